/*
 * Holds JSON-mapped vinyl drawing options: whether to draw the arm pin, an album cover type code,
 * arm angles defaulting to 12 and 20, and optional color, background and layout blocks, the last
 * read from the key "layout".
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Vinyl(
    @SerializedName("needPin")
    val needPin: Boolean = true, // 是否绘制唱臂pin，默认true

    @SerializedName("albumCoverType")
    val albumCoverType: Int = 0,

    @SerializedName("armStartAngle")
    val armStartAngle: Int = 12,

    @SerializedName("armEndAngle")
    val armEndAngle: Int = 20,

    @SerializedName("color")
    val color: Color? = null,

    @SerializedName("bg")
    val bg: BG? = null,

    @SerializedName("layout")
    val vinylLayoutConfig: VinylLayoutConfigInfo? = null,
)
