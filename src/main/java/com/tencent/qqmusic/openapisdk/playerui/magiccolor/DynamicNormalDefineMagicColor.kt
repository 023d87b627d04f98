/*
 * Maps a background color to a pair of colors through a list of hue ranges. The first ColorRange
 * is kept for greys and near-blacks. The remaining entries are checked in order against the
 * background hue, and the first one whose inclusive range contains that hue supplies its two
 * parsed colors. Any exception hands the work to a DefineDarkColorfulMagicColor, such as one from
 * an empty list or from a range with fewer than two bounds.
 */
package com.tencent.qqmusic.openapisdk.playerui.magiccolor

import android.graphics.Color
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.ColorRange
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerDefineMagicColorUtils

/**
 * 动态色加兜底色
 */
class DynamicNormalDefineMagicColor(private val colorRanges: MutableList<ColorRange>) : IDefineMagicColor {

    private val fallbackMagicColor = DefineDarkColorfulMagicColor()

    /**
     * Falls back to DefineDarkColorfulMagicColor on any exception, including an empty colorRanges
     * list, which makes colorRanges[0] throw.
     */
    override fun getMagicColors(bgColor: Int): Pair<Int, Int> {
        try {
            val hsvColor = FloatArray(3)

            Color.colorToHSV(bgColor, hsvColor)
            val s = hsvColor[1]
            val v = hsvColor[2]
            //去除s<0.06的灰色，v<0.1的黑色
            val defaultColorRange = colorRanges[0]
            // Both bounds are inclusive, so a saturation of 0.05 or a value of exactly 0.1 takes
            // this branch whatever the hue.
            if (s <= 0.06f || v <= 0.1f) {
                return Pair(
                    PlayerDefineMagicColorUtils.parseColor(defaultColorRange.color.getOrNull(0)),
                    PlayerDefineMagicColorUtils.parseColor(defaultColorRange.color.getOrNull(1))
                )
            }
            // colorToHSV gives hue from 0 to 360, and truncating to Int makes 12.9 compare as 12
            // against the integer bounds.
            val hue = hsvColor[0].toInt()
            // Entry 0 is skipped here and order decides overlaps: with ranges 0-30 and 20-60, a
            // hue of 25 takes the first.
            for (item in colorRanges.drop(1)) {
                val startHue = item.range[0].toInt()
                val endHue = item.range[1].toInt()
                if (hue <= endHue && startHue <= hue) {
                    val startColor = PlayerDefineMagicColorUtils.parseColor(item.color.getOrNull(0))
                    val endColor = PlayerDefineMagicColorUtils.parseColor(item.color.getOrNull(1))
                    return Pair(startColor, endColor)
                }
            }
            MLog.info(TAG, "no match color")
            // Reached when no later range covers the hue; both colors are 0 in that case, not the
            // fallback pair.
            return Pair(0, 0)
        } catch (e: Exception) {
            MLog.info(TAG, "getMagicColorByColor error ,use defineDarkColorfulMagicColor")
            fallbackMagicColor.getMagicColors(bgColor)
            return fallbackMagicColor.getMagicColors(bgColor)
        }
    }

    companion object {
        private const val TAG = "DynamicNormalDefineMagicColor"
    }
}
