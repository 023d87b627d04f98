/*
 * Holds a player style whose fields map to JSON keys through Gson's @SerializedName: an Int style
 * defaulting to 1, optional color ranges grouped under string keys, optional vinyl and lyric
 * settings, and a DiyConfig that is never null.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.playerui.data.DiyConfig
import java.io.File
import java.util.LinkedHashMap

@Keep
data class StyleConfig(
    @SerializedName("style")
    val style: Int = 1,
    @SerializedName("colorRange")
    var colorRange: Map<String, List<ColorRange>>? = null,
    @SerializedName("vinyl")
    var vinyl: Vinyl? = null,
    @SerializedName("lyric")
    var lyric: Lyric? = null,
    @SerializedName("diyConfig")
    var diyConfig: DiyConfig = DiyConfig()
) {
    /**
     * Gson skips transient fields, so this File map starts empty and is filled after parsing;
     * LinkedHashMap keeps insertion order.
     */
    @Transient
    var files: MutableMap<String, File> = LinkedHashMap()
}
