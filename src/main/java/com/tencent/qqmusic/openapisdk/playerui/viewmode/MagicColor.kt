/*
 * Holds player UI colors read from a string-keyed map. Each property is looked up once, when the
 * object is built, under its companion key, and falls back to Color.WHITE when the key is absent.
 * The open progress bar colors let a subclass supply its own values instead of the map's.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode

import android.graphics.Color

/**
 * description player ui colors, looked up by the KEY_* constants;
 * a missing entry falls back to white
 *
 */
open class MagicColor(
    val colorMap: Map<String, Int> = emptyMap()
) {

    /**
     * Read once here, so a map changed after construction does not change this value.
     */
    val backgroundColor: Int = colorMap[BACKGROUND_COLOR_KEY] ?: Color.WHITE
    val backgroundColor2: Int = colorMap[BACKGROUND_COLOR2_KEY] ?: Color.WHITE

    val highlightColor: Int = colorMap[HIGHLIGHT_COLOR_KEY] ?: Color.WHITE

    val foregroundColor: Int = colorMap[FOREGROUND_COLOR_KEY] ?: Color.WHITE

    open val progressBarColor: Int = colorMap[PROGRESSBAR_COLOR_KEY] ?: Color.WHITE

    open val progressBarBgColor: Int = colorMap[PROGRESSBAR_BG_COLOR_KEY] ?: Color.WHITE

    open val progressBarBufferColor: Int = colorMap[PROGRESSBAR_BUFFER_COLOR_KEY] ?: Color.WHITE

    val fillBackground: Int = colorMap[FILL_BACKGROUND_KEY] ?: Color.WHITE

    val playBtnBgColor: Int = colorMap[PLAY_BTN_BG_COLOR_KEY] ?: Color.WHITE

    val playBtnIconColor: Int = colorMap[PLAY_BTN_ICON_COLOR_KEY] ?: Color.WHITE


    companion object {
        const val BACKGROUND_COLOR_KEY = "KEY_BACKGROUND_COLOR"
        const val BACKGROUND_COLOR2_KEY = "KEY_BACKGROUND_COLOR2"
        const val FILL_BACKGROUND_KEY = "KEY_FILL_BACKGROUND"
        const val HIGHLIGHT_COLOR_KEY = "KEY_HIGHLIGHT_COLOR"
        const val FOREGROUND_COLOR_KEY = "KEY_FOREGROUND_COLOR"
        const val PROGRESSBAR_COLOR_KEY = "KEY_PROGRESSBAR_COLOR"
        const val PROGRESSBAR_BUFFER_COLOR_KEY = "KEY_PROGRESSBAR_BUFFER_COLOR"
        const val PROGRESSBAR_BG_COLOR_KEY = "KEY_PROGRESSBAR_BG_COLOR"
        const val DISC_BASE_COLOR_KEY = "KEY_DISC_BASE_COLOR"
        const val DISC_TOP_COLOR_KEY = "KEY_DISC_TOP_COLOR"
        const val PLAY_BTN_BG_COLOR_KEY = "KEY_PLAY_BTN_BG_COLOR"
        const val PLAY_BTN_ICON_COLOR_KEY = "KEY_PLAY_BTN_ICON_COLOR"
    }

    /**
     * Prints the raw map, so keys with no entry do not show their white fallback.
     */
    override fun toString(): String {
        return colorMap.toString()
    }
}
