package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The background of a player or lyric style. type 1 is the colourful light effect, 2 a video and
 * 3 an image; anything else shows no background.
 */
@Keep
data class BG(
    @SerializedName("type") val type: Int? = null
)
