package com.tencent.qqmusic.openapisdk.business_common.utils

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * This algorithm takes a bitmap as a parameter and returns (generates) a Magic Color.
 *
 * The following describes how the algorithm works:
 *
 * 1. Group the pixels by hue and sort the groups by size, the largest group first.
 * 2. In the largest group(s), pick the color whose saturation and value are closest (Euclidean distance) to the target values.
 * 3. Map the saturation and value of the picked color linearly and clamp them to a fixed range.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
object MagicColorAlgorithm {
    // Target saturation and value used by [distance]
    const val targetSaturation = 60f / 100f
    const val targetBrightness = 60f / 100f

    const val defaultAlpha = 255
    /**
     * Saturation 0 and value 0.25 give a dark gray.
     */
    val defaultColor : Int = Color.HSVToColor(floatArrayOf(0f, 0f, 0.25f))

    /**
     * Generates the Magic Color for a bitmap.
     * @param bitmap an input bitmap
     * @param alpha an alpha value to attach into the generated Magic Color. The 0 is completely transparent, while 255 is completely opaque.
     * @param defaultColor the value returned if no color could be generated
     * @return an [Int] value representing the generated Magic Color, or [defaultColor] if failed.
     */
    fun generateMagicColor(bitmap: Bitmap?, alpha: Int = defaultAlpha, defaultColor: Int?): Int? {
        if (bitmap == null) return defaultColor

        val colorGenerator: (FloatArray?) -> Int = { Color.HSVToColor(alpha, it) }

        val samples = getHueGroup(bitmap)
        // Groups are sorted largest first, so an empty first group means every pixel was filtered
        // out.
        if (samples[0].isNotEmpty()) {
            samples[0].minByOrNull { distance(it) }?.also { clampSaturationValue(it) }?.let { return colorGenerator(it) }
        }
        return defaultColor
    }

    fun magicColorInt(bitmap: Bitmap?, alpha: Int = defaultAlpha): Int {
        // This is non-null because a non-null default is passed and every other return is a
        // computed color.
        return generateMagicColor(bitmap, alpha, defaultColor)!!
    }

    fun generateMultiMagicColor(bitmap: Bitmap?, alpha: Int = defaultAlpha): Pair<Int?, Int?> {
        if (bitmap == null) return null to null

        val colorPairGenerator: (FloatArray?, FloatArray?) -> Pair<Int, Int> = { first, second ->
            val color1 = Color.HSVToColor(alpha, first)
            val color2 = Color.HSVToColor(alpha, second)
            color1 to color2
        }

        val samples = getHueGroup(bitmap)
        // The two colors come from the two largest hue groups. If the second is empty, only the
        // first is returned and the second is null.
        if (samples[0].isNotEmpty() && samples[1].isNotEmpty()) {
            val h1 = samples[0].minByOrNull { distance(it) }
            val h2 = samples[1].minByOrNull { distance(it) }
            clampSaturationValue(h1)
            clampSaturationValue(h2)
            return colorPairGenerator(h1, h2)
        } else if (samples[0].isNotEmpty()) {
            return samples[0].minByOrNull { distance(it) }
                ?.also { clampSaturationValue(it) }
                ?.let { Color.HSVToColor(alpha, it) to null }
                ?: return -0x1000000 to -0x1000000
        }
        // Reached only when every group is empty; this fixed value does not use [alpha].
        return -0x1000000 to -0x1000000
    }

    fun generateMultiMagicColorDefiend(bitmap: Bitmap?, alpha: Int = defaultAlpha): Pair<Int?, Int?> {
        if (bitmap == null) return null to null

        val colorPairGenerator: (FloatArray?, FloatArray?) -> Pair<Int, Int> = { first, second ->
            val color1 = Color.HSVToColor(alpha, first)
            val color2 = Color.HSVToColor(alpha, second)
            color1 to color2
        }

        val samples = getHueGroupDefined(bitmap)
        if (samples[0].isNotEmpty() && samples[1].isNotEmpty()) {
            // Groups here are averaged and not clamped, so white, gray or black can be returned.
            return colorPairGenerator(averageHsv(samples[0]), averageHsv(samples[1]))
        } else if (samples[0].isNotEmpty()) {
            return averageHsv(samples[0])
                ?.let { Color.HSVToColor(alpha, it) to null }
                ?: return null to null
        }
        return null to null
    }

    fun clampSaturationValue(hsv: FloatArray?) {
        hsv?.let {
            // [calculate] maps 0..1 onto 0.5..0.7, so the clamp only changes inputs outside 0..1.
            // For example, saturation 0.8 becomes 0.5 + 0.16 = 0.66. The array is changed in
            // place, and the hue is left as it was.
            it[1] = max(min(calculate.invoke(it[1]), 0.7f), 0.5f)
            it[2] = max(min(calculate.invoke(it[2]), 0.7f), 0.5f)
        }
    }

    /**
     * First group all colors by their hue value (into 8 groups), then sort the groups by size, the largest first
     */
    fun getHueGroup(source: Bitmap): List<List<FloatArray>> {
        val populations = MutableList(8) { mutableListOf<FloatArray>() }

        // Every pixel is read with getPixel and kept as its own array, so time and memory grow
        // with the pixel count.
        for (w in 0 until source.width) {
            for (h in 0 until source.height) {
                val hsv = FloatArray(3)
                Color.colorToHSV(source.getPixel(w, h), hsv)
                // colorToHSV gives hue in 0..360, and dividing maps it to 0..1 for the bins below.
                // For example, 30 degrees becomes 0.083, which is Orange.
                val hue = hsv[0] / 360
                val sat = hsv[1]
                val vol = hsv[2]
                // Low-saturation or dark pixels are skipped, so a grayscale bitmap leaves every
                // group empty and the callers fall back to their default.
                if (sat < 0.12f || vol < 0.18f) {
                    continue
                }
                when {
                    hue < 0.06f -> populations[0].add(hsv) // Red
                    hue < 0.11f -> populations[1].add(hsv) // Orange
                    hue < 0.21f -> populations[2].add(hsv) // Yellow
                    hue < 0.43f -> populations[3].add(hsv) // Green
                    hue < 0.53f -> populations[4].add(hsv) // Cyan
                    hue < 0.71f -> populations[5].add(hsv) // Blue
                    hue < 0.82f -> populations[6].add(hsv) // Violet
                    hue < 0.91f -> populations[7].add(hsv) // Magenta
                    // Hues from 0.91 up wrap back into the red group.
                    hue <= 1f -> populations[0].add(hsv) // Back to Red
                }
            }
        }

        if (populations.size > 1) {
            // An ascending stable sort followed by reverse puts the largest group first, and
            // equal-sized groups end up in reverse bucket order.
            populations.sortBy { it.size }
        }
        populations.reverse()

        return populations
    }

    /**
     * Groups all colors into white, gray, black, red and further hue ranges (13 groups), sorted by size, the largest first
     */
    fun getHueGroupDefined(source: Bitmap) : List<List<FloatArray>>
    {
        val populations = MutableList(13) { mutableListOf<FloatArray>() }
        for (w in 0 until source.width)
        {
            for (h in 0 until source.height)
            {
                val hsv = FloatArray(3)
                Color.colorToHSV(source.getPixel(w, h), hsv)
                //1. 判断是否为白色
                if (isWhite(hsv)) {
                    populations[0].add(hsv) // White
                } else if (isLightGray(hsv)) {
                    populations[1].add(hsv) // LightGray
                } else if (isMidGray(hsv)) {
                    populations[2].add(hsv) // MidGray
                } else if (isDarkGray(hsv)) {
                    populations[3].add(hsv) // DarkGray
                } else if (isBlack(hsv)) {
                    populations[4].add(hsv) // Black
                } else if (isRed(hsv)) {
                    populations[5].add(hsv) // Red
                } else {
                    val hue = hsv[0].toDouble()//360
                    val sat = hsv[1]//1
                    val vol = hsv[2]//1
                    // Colors with saturation below 0.06 or value outside 0.1..1 are not counted
                    when {
                        // The ranges are closed at both ends, so a boundary hue such as 40 goes to
                        // the earlier branch. Pixels with saturation above 0.05 but below 0.06
                        // match no group and are dropped.
                        hue in 20.0..40.0 && sat >= 0.06f && vol in 0.1f..1f -> populations[6].add(hsv) // Orange
                        hue in 40.0..75.0 && sat >= 0.06f && vol in 0.1f..1f -> populations[7].add(hsv) // Yellow
                        hue in 75.0..155.0 && sat >= 0.06f && vol in 0.1f..1f -> populations[8].add(hsv) // Green
                        hue in 155.0..190.0 && sat >= 0.06f && vol in 0.1f..1f -> populations[9].add(hsv) // Cyan
                        hue in 190.0..256.0 && sat >= 0.06f && vol in 0.1f..1f -> populations[10].add(hsv) // Blue
                        hue in 256.0..295.0 && sat >= 0.06f && vol in 0.1f..1f -> populations[11].add(hsv) // Violet
                        hue in 295.0..330.0 && sat >= 0.06f && vol in 0.1f..1f -> populations[12].add(hsv) // Magenta
                        else -> continue
                    }
                }
            }
        }

        if (populations.size > 1) {
            populations.sortBy { it.size }
        }
        populations.reverse()

        return populations
    }

    /**
     * Averages a group of HSV colors. For white, gray and black groups the most frequent hue is used,
     * for red groups hues below 330 are shifted by 360 when the group spans both ends of the hue circle.
     */
    fun averageHsv(colors: List<FloatArray>): FloatArray? {
        if (colors.size == 0) return null
        val avgHsv = FloatArray(3)
        val firstColor = colors[0]
        // The kind of group is read from its first element only. This holds because
        // [getHueGroupDefined] puts each pixel in exactly one group using these same predicates.
        if (isWhite(firstColor) || isBlack(firstColor) || isMidGray(firstColor) || isDarkGray(firstColor)
            || isLightGray(firstColor)
        ) {
            val countMap = mutableMapOf<Float, Int>()
            var maxColor: Float? = null
            var maxCount = 0
            var satSum = 0f
            var volSum = 0f
            for (color in colors) {
                satSum += color[1]
                volSum += color[2]
                val colorCount = countMap[color[0]]
                val newCount = if (colorCount == null) 1 else colorCount + 1

                countMap[color[0]] = newCount

                // Strict > means that on a tie, the hue that first reached the highest count is
                // kept.
                if (newCount > maxCount) {
                    maxCount = newCount
                    maxColor = color[0]
                }
            }
            maxColor?.let {
                avgHsv[0] = it
                avgHsv[1] = satSum / colors.size
                avgHsv[2] = volSum / colors.size
                return avgHsv
            } ?: return null
        } else if (isRed(firstColor)) {
            // A red group can hold hues from both ends of the circle, and a plain mean of 350 and
            // 10 would give 180. When both ends are present, hues outside 330..360 get 360 added,
            // so 350 and 10 become 350 and 370, with mean 360. A mean past 360 is wrapped back:
            // 350, 10 and 15 give 365, which is stored as 5.
            var containsLessThan20 = false
            var containsGreaterThan330 = false
            for (color in colors) {
                if (color[0] in 330.0..360.0) {
                    containsGreaterThan330 = true
                    if (containsLessThan20)
                        break
                } else {
                    containsLessThan20 = true
                    if (containsGreaterThan330)
                        break
                }
            }
            val containsLess20AndGreater330 = containsLessThan20 && containsGreaterThan330
            var hueSum = 0f
            var satSum = 0f
            var volSum = 0f
            for (color in colors) {
                var hue = color[0]
                if ((color[0] in 330.0..360.0).not() && containsLess20AndGreater330) {
                    hue += 360f
                }
                hueSum += hue
                satSum += color[1]
                volSum += color[2]
            }
            avgHsv[0] = (hueSum / colors.size) % 360f
            avgHsv[1] = satSum / colors.size
            avgHsv[2] = volSum / colors.size
            return avgHsv
        } else {
            var hSum = 0f
            var sSum = 0f
            var lSum = 0f
            for (hsl in colors) {
                hSum += hsl[0]
                sSum += hsl[1]
                lSum += hsl[2]
            }
            avgHsv[0] = hSum / colors.size
            avgHsv[1] = sSum / colors.size
            avgHsv[2] = lSum / colors.size
            return avgHsv
        }
    }
    /**
     * This is the distance from (0.6, 0.6) in the saturation and value plane, with hue ignored.
     * For example, saturation 0.9 and value 0.2 give sqrt(0.09 + 0.16) = 0.5.
     */
    val distance : (FloatArray) -> Float = {
        val saturation = it[1]
        val brightness = it[2]
        sqrt(
            (saturation - targetSaturation) * (saturation - targetSaturation) +
                    (brightness - targetBrightness) * (brightness - targetBrightness))
    }

    val calculate: (Float) -> Float = { (0.5 + 0.2 * it).toFloat() }


    fun isWhite(hsv: FloatArray): Boolean {
        return hsv[1] <= 0.05f && hsv[2] >= 0.75f
    }
    fun isLightGray(hsv: FloatArray):Boolean  {
        return hsv[1] <= 0.05f && hsv[2] < 0.75f && hsv[2] >= 0.5f
    }

    fun isMidGray(hsv: FloatArray):Boolean  {
        return hsv[1] <= 0.05f && hsv[2] < 0.5f && hsv[2] >= 0.25f
    }

    fun isDarkGray(hsv: FloatArray):Boolean  {
        return hsv[1] <= 0.05f && hsv[2] < 0.25f && hsv[2] > 0.1f
    }

    fun isBlack(hsv: FloatArray):Boolean {
        return hsv[2] in 0f..0.1f
    }

    fun isRed(hsv: FloatArray): Boolean {
        val containsLessThan20 = hsv[0] in 0f..20f
        val containsGreaterThan330 = hsv[0] in 330f..360f
        return (containsLessThan20 || containsGreaterThan330) && hsv[1] >= 0.06f && hsv[2] in 0.1f..1f
    }

}
