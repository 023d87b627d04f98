/*
 * Helpers for haptic intensity data. parsePoints turns space-separated time,intensity tokens into
 * MHPair values and can reshape each intensity, first with computeIntensity's sigmoid curve and
 * then with applyDeadband's compression around a center. The constant strings are ready-made JSON
 * haptic event patterns.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils

import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog
import com.tencent.qqmusic.openapisdk.playerui.data.MHPair
import kotlin.math.min

object MHUtils {
    const val TAG = "MHUtils"

    const val SCALE = 100.0
    const val VIBRATOR_PACKAGE = "com.zui.dual.vibrator"

    /**
     * Dividing by sigmoid(1) maps x = 1 to 1 and x = 0 to 0. With steepness 4, x = 0.5 gives 0.381
     * / 0.482 ≈ 0.79.
     */
    fun normalizedSigmoid(x: Double, steepness: Double): Double {
        val raw = sigmoid(x, steepness)
        val minY = sigmoid(1.0, steepness)
        return raw / minY
    }

    /**
     * Logistic curve shifted down by 0.5, so it gives 0 at x = 0 and stays between -0.5 and 0.5.
     */
    fun sigmoid(x: Double, steepness: Double): Double {
        return 1 / (1 + Math.exp(-steepness * x)) - 0.5
    }

    fun computeIntensity(x: Double, steepness: Double = 4.0): Double {
        // 曲线
        val baseIntensity = normalizedSigmoid(x, steepness)
        // 振动值增加 0.1，最大为 1
        val finalIntensity = min(1.0, baseIntensity + 0.1)
        // With steepness 5, x = 0 gives 0.1, and x = 1 gives 1.1, which is capped to 1.0.
        return finalIntensity
    }

    /**
     * 应用振幅死区：偏离中心超过死区的部分按比例压缩，死区内的值原样返回
     */
    fun applyDeadband(value: Double, center: Double): Double {
        // With center 0.7 the dead zone runs from 0.5 to 0.9. So 0.95 becomes (0.95 - 0.9) * 0.5 +
        // 0.9 = 0.925, 0.3 becomes (0.3 - 0.5) * 0.3 + 0.5 = 0.44, and 0.8 is returned unchanged.
        val deadband = 0.2
        val compressionFactor = 0.5
        val nonlinearBase = 0.3

        val a = value - center
        return when {
            // 阶段1：线性压缩（对死区以上的区域）
            a > deadband -> {
                val threshold = center + deadband
                (value - threshold) * compressionFactor + threshold
            }
            // 阶段2：线性压缩（对死区以下的区域）
            a < -deadband -> {
                val threshold = center - deadband
                (value - threshold) * nonlinearBase + threshold
            }
            // 阶段3：原封不动返回（即值在死区内）
            else -> value
        }
    }

    /////////////////////MagicHaptic Pattern String//////////////////////////

    const val HAPTIC_PATTERN_CLICK = // 强脉冲点击
        """[{"Event":{"Time":0,"EventType":"HapticTransient","EventParameters":[{"ParameterID":"HapticIntensity","ParameterValue":1},{"ParameterID":"HapticSharpness","ParameterValue":0.8}]}}]"""

    const val HAPTIC_PATTERN_MEDIUM = // 中脉冲 + 持续震感
        """[{"Event":{"Time":0,"EventType":"HapticTransient","EventParameters":[{"ParameterID":"HapticIntensity","ParameterValue":1},{"ParameterID":"HapticSharpness","ParameterValue":0.6}]}},{"Event":{"Time":0,"EventType":"HapticContinuous","EventDuration":0.1,"EventParameters":[{"ParameterID":"HapticIntensity","ParameterValue":0.5},{"ParameterID":"HapticSharpness","ParameterValue":0.7},{"ParameterID":"AttackTime","ParameterValue":0},{"ParameterID":"Sustained","ParameterValue":1},{"ParameterID":"ReleaseTime","ParameterValue":0.2}]}}]"""

    const val HAPTIC_PATTERN_SOFT = // 低锐度脉冲 + 持续震感
        """[{"Event":{"Time":0,"EventType":"HapticTransient","EventParameters":[{"ParameterID":"HapticIntensity","ParameterValue":1},{"ParameterID":"HapticSharpness","ParameterValue":0.4}]}},{"Event":{"Time":0,"EventType":"HapticContinuous","EventDuration":0.1,"EventParameters":[{"ParameterID":"HapticIntensity","ParameterValue":0.7},{"ParameterID":"HapticSharpness","ParameterValue":0.4},{"ParameterID":"AttackTime","ParameterValue":0},{"ParameterID":"Sustained","ParameterValue":1},{"ParameterID":"ReleaseTime","ParameterValue":0.2}]}}]"""

    /**
     * @param pointsData 格式为 "0,0.6132785 37,0.861824715 56,0.9791805"
     */
    fun parsePoints(pointsData: String, needComputeIntensity: Boolean = false, needDeadBand: Boolean = false): MutableList<MHPair> {
        val list = mutableListOf<MHPair>()
        // One try covers the whole loop, so a bad token stops parsing and the pairs read so far
        // are returned, possibly none.
        try {
            val pointsArray = pointsData.split(" ")
            pointsArray.forEach { pointData ->
                val points = pointData.split(",")
                // A lone token must be numeric. A single 0 becomes (0, 0), while other single
                // values and tokens with three or more parts are skipped. An empty token from a
                // double space throws and ends the parse.
                if (points.size == 1 && points[0].toFloat() == 0f) {
                    // 单个 0 记为 (0, 0)
                    list.add(MHPair(0f, 0f))
                } else if (points.size == 2) {
                    // Negative values are clamped to 0 before reshaping, and the deadband then
                    // acts on the sigmoid output rather than the raw value.
                    var intensity = points[1].toDouble().let { if (it < 0.0) 0.0 else it }
                    if (needComputeIntensity) {
                        intensity = computeIntensity(x = intensity, steepness = 5.0)
                    }
                    if (needDeadBand) {
                        intensity = applyDeadband(value = intensity, center = 0.7)
                    }
                    list.add(MHPair(points[0].toFloat(), intensity.toFloat()))
                }
            }
        } catch (e: Exception) {
            PlayerEffectLog.debug(TAG, e.toString())
        }
        return list
    }
}
