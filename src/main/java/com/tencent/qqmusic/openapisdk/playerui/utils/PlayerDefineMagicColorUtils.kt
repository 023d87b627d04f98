package com.tencent.qqmusic.openapisdk.playerui.utils

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.annotation.ColorInt
import com.tencent.qqmusic.innovation.common.logging.MLog

object PlayerDefineMagicColorUtils {
    const val TAG = "PlayerDefineMagicColorUtils"

    /**
     * Falls back to white when the string is null, blank, "null" or not a valid color.
     */
    fun parseColor(colorStr: String?): Int {
        return safeParseColor(colorStr, Color.WHITE)
    }

    /**
     * safe parse color string, default value return if error occurs
     *
     * @param colorStr     hex color string, e.g: #FF000000
     * @param defaultColor default color int
     * @return [Int]
     */
    @SuppressLint("ParseXXXLint")
    fun safeParseColor(colorStr: String?, @ColorInt defaultColor: Int): Int {
        try {
            if (isBlankOrNullText(colorStr)) {
                MLog.debug(
                    TAG,
                    "safeParseColor with null or empty"
                )
                return defaultColor
            }
            // Color.parseColor throws IllegalArgumentException on unknown formats; the catch below
            // turns that into defaultColor.
            return Color.parseColor(colorStr)
        } catch (e: Exception) {
            MLog.warn(
                TAG,
                String.format("Color.parse: %s exception", colorStr),
                e
            )
        }
        return defaultColor
    }

    /**
     * check string is blank or null text
     *
     * @param text string source, e.g. " null "
     * @return [Boolean]
     */
    fun isBlankOrNullText(text: String?): Boolean {
        if (text == null) return true
        // Trims every character up to space, control characters included, so " null " counts; the
        // match on "null" is case-sensitive.
        val result = text.trim { it <= ' ' }
        return "" == result || "null" == result
    }

    fun toHsvString(color: Int): String {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return "H = " + hsv[0] + " S = " + hsv[1] + " B = " + hsv[2]
    }
}
