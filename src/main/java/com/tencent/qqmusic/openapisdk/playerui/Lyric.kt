/*
 * Groups a nullable Color with a nullable BG, both defaulting to null.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Lyric(
    @SerializedName("color") val color: Color? = null,
    @SerializedName("bg") val bg: BG? = null
)
