/*
 * Holds a title and picture string that Gson reads from JSON keys title and pic.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AiElement(
    @SerializedName("title") val title: String,
    @SerializedName("pic") val pic: String,
)
