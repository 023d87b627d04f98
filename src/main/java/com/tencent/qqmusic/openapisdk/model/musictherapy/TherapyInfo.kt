/*
 * One titled category with a numeric classId, holding TherapyItem entries that Gson reads from key
 * item.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TherapyInfo(
    @SerializedName("title") val title: String,
    @SerializedName("classid") val classId: Int,
    @SerializedName("item") val therapyItemList: List<TherapyItem>
)
