/*
 * Derives one color from a background color and returns it twice as a pair. Greys and near-blacks
 * get the two parsed colors of the first ColorRange. Otherwise the background hue is kept, and
 * when a later range covers it, that range's two color entries replace saturation and value before
 * converting back. On any exception a DefineDarkColorfulMagicColor computes the result.
 */
package com.tencent.qqmusic.openapisdk.playerui.magiccolor

import android.graphics.Color
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.ColorRange
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerDefineMagicColorUtils

/**
 * 动态色加兜底色
 */
class DynamicNormalMagicColor(private val colorRanges: MutableList<ColorRange>) : IDefineMagicColor {

    private val fallbackMagicColor = DefineDarkColorfulMagicColor()

    override fun getMagicColors(bgColor: Int): Pair<Int, Int> {
        try {
            val hsvColor = FloatArray(3)

            Color.colorToHSV(bgColor, hsvColor)
            val s = hsvColor[1]
            val v = hsvColor[2]
            //去除s<0.06的灰色，v<0.1的黑色
            val defaultColorRange = colorRanges[0]
            if (s <= 0.06f || v <= 0.1f) {
                return Pair(
                    PlayerDefineMagicColorUtils.parseColor(defaultColorRange.color.getOrNull(0)),
                    PlayerDefineMagicColorUtils.parseColor(defaultColorRange.color.getOrNull(1))
                )
            }
            val hue = hsvColor[0].toInt()
            // Ranges are tried in list order after entry 0, and break stops at the first inclusive
            // match.
            for (item in colorRanges.drop(1)) {
                val startHue = item.range[0].toInt()
                val endHue = item.range[1].toInt()
                if (hue <= endHue && startHue <= hue) {
                    //只取s，v用bgColor的，防止很丑
                    hsvColor[1] = item.color[0].toFloat()
                    hsvColor[2] = item.color[1].toFloat()
                    break
                }
            }
            // With no match, hsvColor still holds the background's own HSV, so the result is the
            // background color made fully opaque.
            val qrColor = Color.HSVToColor(hsvColor)
            return Pair(qrColor, qrColor)
        } catch (e: Exception) {
            MLog.info(TAG, "getMagicColorByColor error ,use defineDarkColorfulMagicColor")
            fallbackMagicColor.getMagicColors(bgColor)
            return fallbackMagicColor.getMagicColors(bgColor)
        }
    }

    companion object {
        private const val TAG = "DynamicNormalMagicColor"
    }
}
