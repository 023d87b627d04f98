/*
 * Top-level therapy list response: TherapyInfo groups under key list, plus an optional
 * TherapyMainRes from enter_page_file.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MusicTherapyListData(
    @SerializedName("list") var therapyInfoList : List<TherapyInfo> = emptyList(),
    @SerializedName("enter_page_file") val therapyMainRes: TherapyMainRes? = null,
)
