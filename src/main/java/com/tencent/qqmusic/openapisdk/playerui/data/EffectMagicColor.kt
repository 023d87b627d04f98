package com.tencent.qqmusic.openapisdk.playerui.data

import android.graphics.Color

/**
 * Each lookup that misses its key falls back to a fixed color rather than returning null.
 */
data class EffectMagicColor(
    private val colorMap: Map<String, Int> = emptyMap()
) {
    companion object {
        const val textFirstColorKey = "textFirstColor"
        const val textSecondColorKey = "textSecondColor"
        const val bgFirstColorKey = "bgFirstColor"
        const val bgSecondColorKey = "bgSecondColor"
    }

    /**
     * Returns the whole map, including any keys beyond the four named ones.
     */
    fun getColors() = colorMap

    fun getTextFirstColor(): Int {
        return colorMap[textFirstColorKey] ?: Color.WHITE
    }

    fun getTextSecondColor(): Int {
        return colorMap[textSecondColorKey] ?: Color.BLACK
    }

    fun getBgFirstColor(): Int {
        // HSV with zero hue and saturation and value 0.25 gives an opaque gray at a quarter of
        // full brightness, used for both backgrounds.
        return colorMap[bgFirstColorKey] ?: Color.HSVToColor(floatArrayOf(0f, 0f, 0.25f))
    }

    fun getBgSecondColor(): Int {
        return colorMap[bgSecondColorKey] ?: Color.HSVToColor(floatArrayOf(0f, 0f, 0.25f))
    }
}
