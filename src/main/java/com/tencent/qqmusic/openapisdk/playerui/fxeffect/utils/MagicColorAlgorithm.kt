/*
 * Picks theme colors from a bitmap by sorting its pixels into hue buckets and turning the biggest
 * buckets into ARGB colors with a caller-chosen alpha. getHueGroup and getHueGroupDefined read
 * every pixel and return their buckets ordered from most to fewest pixels. The generate methods
 * take the first one or two buckets. From each they take either the pixel nearest a target
 * saturation/value (then clamped) or an averageHsv summary. The distance and clamping helpers hold
 * no state, but clampSatAndValue rewrites the HSV array it is given in place.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object MagicColorAlgorithm {

    const val TARGET_SATURATION = 0.6f
    const val TARGET_VALUE = 0.6f
    const val DEFAULT_ALPHA = 255

    /**
     * Opaque fallback color with zero saturation and value 0.25; getMagicColor relies on it being
     * non-null so its `!!` cannot fail.
     */
    val DEFAULT_COLOR = Color.HSVToColor(floatArrayOf(0f, 0f, 0.25f))
    /**
     * Euclidean distance from a pixel's (saturation, value) to (0.6, 0.6), ignoring hue; e.g.
     * saturation 0.9 and value 0.2 give sqrt(0.09 + 0.16) = 0.5.
     */
    val distance: (FloatArray) -> Float = {
        sqrt(
            (it[1] - TARGET_SATURATION) * (it[1] - TARGET_SATURATION) +
                    (it[2] - TARGET_VALUE) * (it[2] - TARGET_VALUE)
        )
    }
    /**
     * Linearly maps 0..1 into 0.5..0.7, e.g. 0.9 → 0.68 and 0 → 0.5.
     */
    val calculate: (Float) -> Float = { (it * 0.2 + 0.5).toFloat() }

    /**
     * Mutates the caller's array rather than copying it, so the pixel HSV inside the bucket list
     * is changed too; a null array is ignored.
     */
    fun clampSatAndValue(hsv: FloatArray?) {
        hsv?.let {
            // The min/max pair bounds the mapped result to 0.5..0.7 even if the input lies outside
            // 0..1.
            it[1] = max(min(calculate(it[1]), 0.7f), 0.5f)
            it[2] = max(min(calculate(it[2]), 0.7f), 0.5f)
        }
    }

    /**
     * 生成单主题色，并将其设置到背景透明度的[alpha]
     */
    fun getMagicColor(bitmap: Bitmap?, alpha: Int = DEFAULT_ALPHA): Int {
        return generateMagicColor(bitmap, alpha, DEFAULT_COLOR)!!
    }

    /**
     * 生成单主题色，并将其设置到背景透明度的[alpha]
     */
    fun generateMagicColor(
        bitmap: Bitmap?,
        alpha: Int = DEFAULT_ALPHA,
        defaultColor: Int?
    ): Int? {
        // A null bitmap returns defaultColor as given, which may itself be null.
        return if (bitmap == null) {
            defaultColor
        } else {
            val colorGenerator = { hsv: FloatArray? ->
                Color.HSVToColor(alpha, hsv)
            }
            val group = getHueGroup(bitmap)
            // After the descending sort, group[0] is the most populous bucket; if it is empty,
            // every bucket is empty.
            if (group[0].isNotEmpty()) {
                // Within the dominant hue bucket, the pixel closest to the target saturation/value
                // wins; its hue is kept unchanged.
                group[0].minByOrNull(distance)?.let {
                    clampSatAndValue(it)
                    colorGenerator(it)
                } ?: defaultColor
            } else {
                defaultColor
            }
        }
    }

    /**
     * 生成多主题色，并将其设置到背景透明度的[alpha]
     */
    fun generateMultiMagicColor(
        bitmap: Bitmap?,
        alpha: Int = DEFAULT_ALPHA
    ): Pair<Int?, Int?> {
        return if (bitmap == null) {
            Pair(null, null)
        } else {
            val colorPairGenerator = { first: FloatArray?, second: FloatArray? ->
                val firstColor = Color.HSVToColor(alpha, first)
                val secondColor = Color.HSVToColor(alpha, second)
                Pair(firstColor, secondColor)
            }
            val group = getHueGroup(bitmap)

            when {
                // Uses the two most populous buckets; when only one bucket has pixels, the second
                // color is null.
                group[0].isNotEmpty() && group[1].isNotEmpty() -> {
                    val first = group[0].minByOrNull(distance)
                    val second = group[1].minByOrNull(distance)
                    clampSatAndValue(first)
                    clampSatAndValue(second)
                    colorPairGenerator(first, second)
                }
                group[0].isNotEmpty() -> {
                    Pair(
                        group[0].minByOrNull(distance)?.let {
                            clampSatAndValue(it)
                            Color.HSVToColor(alpha, it)
                        },
                        null
                    )
                }
                else -> Pair(null, null)
            }
        }
    }

    /**
     * 生成多主题色，并将其设置到背景透明度的[alpha]
     */
    fun generateMultiMagicColorDefiend(
        bitmap: Bitmap?,
        alpha: Int = DEFAULT_ALPHA
    ): Pair<Int?, Int?> {
        return if (bitmap == null) {
            Pair(null, null)
        } else {
            val colorPairGenerator = { first: FloatArray?, second: FloatArray? ->
                val firstColor = Color.HSVToColor(alpha, first)
                val secondColor = Color.HSVToColor(alpha, second)
                Pair(firstColor, secondColor)
            }
            val group = getHueGroupDefined(bitmap)

            when {
                group[0].isNotEmpty() && group[1].isNotEmpty() -> {
                    // Unlike generateMultiMagicColor, each bucket is summarised by averageHsv and
                    // not clamped, so grays, black and white can be returned.
                    colorPairGenerator(averageHsv(group[0]), averageHsv(group[1]))
                }
                group[0].isNotEmpty() -> {
                    Pair(
                        averageHsv(group[0])?.let {
                            Color.HSVToColor(alpha, it)
                        },
                        null
                    )
                }
                else -> Pair(null, null)
            }
        }
    }

    /**
     * 将图片进行颜色分类
     */
    fun getHueGroup(source: Bitmap): List<List<FloatArray>> {
        val mainColorGroup = arrayListOf<MutableList<FloatArray>>()
        repeat(8) { mainColorGroup.add(arrayListOf()) }
        // Reads every pixel through getPixel, so the cost grows with width × height; callers
        // usually pass a scaled-down bitmap.
        for (x in 0 until source.width) {
            for (y in 0 until source.height) {
                val hsv = FloatArray(3)
                Color.colorToHSV(source.getPixel(x, y), hsv)
                // Drops pixels with saturation below 0.12 or value below 0.18, so grays and dark
                // pixels never reach a bucket.
                if (hsv[1] >= 0.12f && hsv[2] >= 0.18f) {
                    // Hue is normalised to 0..1; e.g. 350° → 0.972 falls through to the last case
                    // and joins bucket 0 with hues below 0.06, keeping red together across the
                    // wrap.
                    val hue = hsv[0] / 360
                    when {
                        hue < 0.06f -> mainColorGroup[0].add(hsv)
                        hue < 0.11f -> mainColorGroup[1].add(hsv)
                        hue < 0.21f -> mainColorGroup[2].add(hsv)
                        hue < 0.43f -> mainColorGroup[3].add(hsv)
                        hue < 0.53f -> mainColorGroup[4].add(hsv)
                        hue < 0.71f -> mainColorGroup[5].add(hsv)
                        hue < 0.82f -> mainColorGroup[6].add(hsv)
                        hue < 0.91f -> mainColorGroup[7].add(hsv)
                        hue <= 1f -> mainColorGroup[0].add(hsv)
                    }
                }
            }
        }
        // sortBy is stable, but the reverse that follows puts equal-sized buckets in the opposite
        // order to their index, so ties favour the later hue range.
        mainColorGroup.sortBy { it.size }
        mainColorGroup.reverse() //将颜色按数量最多到最少进行排列返回
        return mainColorGroup
    }

    /**
     * 将图片进行颜色分类
     */
    fun getHueGroupDefined(source: Bitmap): List<List<FloatArray>> {
        val mainColorGroup = arrayListOf<MutableList<FloatArray>>()
        // Buckets 0–4 hold white, light, mid and dark gray and black; buckets 5–12 hold hue
        // ranges. Bucket indices lose their meaning once sorted.
        repeat(13) { mainColorGroup.add(arrayListOf()) }
        for (x in 0 until source.width) {
            for (y in 0 until source.height) {
                val hsv = FloatArray(3)
                Color.colorToHSV(source.getPixel(x, y), hsv)
                when {
                    // The order of the cases matters. isBlack tests only value, so a saturated
                    // pixel with value ≤ 0.1 still counts as black. Shared range ends go to the
                    // first match, e.g. hue 40° lands in bucket 6, not 7.
                    isWhite(hsv) -> mainColorGroup[0].add(hsv)
                    isLightGray(hsv) -> mainColorGroup[1].add(hsv)
                    isMidGray(hsv) -> mainColorGroup[2].add(hsv)
                    isDarkGray(hsv) -> mainColorGroup[3].add(hsv)
                    isBlack(hsv) -> mainColorGroup[4].add(hsv)
                    isRed(hsv) -> mainColorGroup[5].add(hsv)
                    // A pixel with saturation just above 0.05 but below 0.06 (e.g. 0.055 at value
                    // 0.5) fits no case and is not counted.
                    hsv[0] in 20.0..40.0 && hsv[1] >= 0.06f &&
                            hsv[2] in 0.1f..1f -> mainColorGroup[6].add(hsv)
                    hsv[0] in 40.0..75.0 && hsv[1] >= 0.06f &&
                            hsv[2] in 0.1f..1f -> mainColorGroup[7].add(hsv)
                    hsv[0] in 75.0..155.0 && hsv[1] >= 0.06f &&
                            hsv[2] in 0.1f..1f -> mainColorGroup[8].add(hsv)
                    hsv[0] in 155.0..190.0 && hsv[1] >= 0.06f &&
                            hsv[2] in 0.1f..1f -> mainColorGroup[9].add(hsv)
                    hsv[0] in 190.0..256.0 && hsv[1] >= 0.06f &&
                            hsv[2] in 0.1f..1f -> mainColorGroup[10].add(hsv)
                    hsv[0] in 256.0..295.0 && hsv[1] >= 0.06f &&
                            hsv[2] in 0.1f..1f -> mainColorGroup[11].add(hsv)
                    hsv[0] in 295.0..330.0 && hsv[1] >= 0.06f &&
                            hsv[2] in 0.1f..1f -> mainColorGroup[12].add(hsv)
                }
            }
        }
        mainColorGroup.sortBy { it.size }
        mainColorGroup.reverse() //将颜色按数量最多到最少进行排列返回
        return mainColorGroup
    }

    /**
     * 计算一组颜色的代表色：黑白灰取出现次数最多的色相，红色处理跨越360度的色相，其余取平均值
     */
    fun averageHsv(hsv: List<FloatArray>): FloatArray? {
        return if (hsv.size == 0) {
            null
        } else {
            val average = FloatArray(3)
            when {
                isWhite(hsv[0]) || isBlack(hsv[0]) || isMidGray(hsv[0]) ||
                        isDarkGray(hsv[0]) || isLightGray(hsv[0]) -> {
                    // The most frequent exact hue wins; because the test uses a strict `>`, a tie
                    // keeps the hue that reached that count first. Saturation and value are still
                    // plain means.
                    val numGroup = LinkedHashMap<Float, Int>()
                    var mostHue: Float? = null
                    var mostCount = 0
                    var saturationSum = 0f
                    var valueSum = 0f
                    for (item in hsv) {
                        saturationSum += item[1]
                        valueSum += item[2]
                        val count = (numGroup[item[0]] ?: 0) + 1
                        numGroup[item[0]] = count
                        if (count > mostCount) {
                            mostHue = item[0]
                            mostCount = count
                        }
                    }
                    if (mostHue != null) {
                        average[0] = mostHue
                        average[1] = saturationSum / hsv.size
                        average[2] = valueSum / hsv.size
                        average
                    } else {
                        null
                    }
                }
                isRed(hsv[0]) -> {
                    var hasHighHue = false
                    var hasLowHue = false
                    for (item in hsv) {
                        if (item[0] in 330f..360f) {
                            hasHighHue = true
                        } else {
                            hasLowHue = true
                        }
                        // Once both ends of the red range are seen, the answer is known, so the
                        // scan stops early.
                        if (hasHighHue && hasLowHue) {
                            break
                        }
                    }
                    // 色相同时落在两端时，低端色相加360后再求平均
                    val wrapAround = hasHighHue && hasLowHue
                    average[0] = hsv.map {
                        // With wrap-around, e.g. hues 350° and 10° become 350° and 370°, averaging
                        // 360°; the line below then brings that back to 0°.
                        if (it[0] !in 330f..360f && wrapAround) {
                            it[0] + 360f
                        } else {
                            it[0]
                        }
                    }.fold(0f) { acc, fl -> acc + fl } / hsv.size
                    if (average[0] >= 360f) average[0] -= 360f
                    average[1] = hsv.map { it[1] }.fold(0f) { acc, fl -> acc + fl } / hsv.size
                    average[2] = hsv.map { it[2] }.fold(0f) { acc, fl -> acc + fl } / hsv.size
                    average
                }
                else -> {
                    // Plain arithmetic means suffice here because these hue ranges do not cross
                    // 0°/360°.
                    average[0] = hsv.map { it[0] }.fold(0f) { acc, fl -> acc + fl } / hsv.size
                    average[1] = hsv.map { it[1] }.fold(0f) { acc, fl -> acc + fl } / hsv.size
                    average[2] = hsv.map { it[2] }.fold(0f) { acc, fl -> acc + fl } / hsv.size
                    average
                }
            }
        }
    }

    fun isBlack(hsv: FloatArray): Boolean {
        // Value alone decides, so any saturation or hue is black at value ≤ 0.1.
        return hsv[2] in 0.0f..0.1f
    }

    fun isDarkGray(hsv: FloatArray): Boolean {
        // Gray checks need saturation ≤ 0.05 and split by value: dark (0.1, 0.25), mid [0.25,
        // 0.5), light [0.5, 0.75), white ≥ 0.75.
        return hsv[1] <= 0.05f && hsv[2] < 0.25f && hsv[2] > 0.1f
    }

    fun isMidGray(hsv: FloatArray): Boolean {
        return hsv[1] <= 0.05f && hsv[2] < 0.5f && hsv[2] >= 0.25f
    }

    fun isLightGray(hsv: FloatArray): Boolean {
        return hsv[1] <= 0.05f && hsv[2] < 0.75f && hsv[2] >= 0.5f
    }

    fun isRed(hsv: FloatArray): Boolean {
        // Red covers hue 0–20° and 330–360°, so it spans the 0°/360° wrap; averageHsv handles that
        // span.
        return (hsv[0] in 0.0..20.0 || hsv[0] in 330.0..360.0) && hsv[1] >= 0.06f &&
                hsv[2] in 0.1f..1f
    }

    fun isWhite(hsv: FloatArray): Boolean {
        return hsv[1] <= 0.05f && hsv[2] >= 0.75f
    }
}
