/*
 * Drives a TekEngine shader by building, on each getParamMap call, a map of uniform values from
 * audio loudness, the song's curve and the magic lyric colors. Once start has registered the
 * shader with EffectAudioFeatureManager, onAudioFeature sets targetLevel and peakLevel, and
 * getParamMap later reads and smooths them. When songInfo carries a curve, getParamMap walks it
 * forward against the engine's audio timestamp. Each time an item is passed, it restarts one of
 * five ripple circles, whose t then advances by v every frame. Without a curve it uses an idle
 * level, and after stop it sends fixed circle radii and curve values.
 */
package com.tencent.qqmusic.openapisdk.playerui.render

import TekEngineLib.Interface.ITekEffectInterface
import TekEngineLib.Render.TekBaseShader

import androidx.core.math.MathUtils

import com.tencent.qqmusic.openapisdk.playerui.EffectUIConfig
import com.tencent.qqmusic.openapisdk.playerui.PlayerEffectLog
import com.tencent.qqmusic.openapisdk.playerui.data.EffectMagicColor
import com.tencent.qqmusic.openapisdk.playerui.data.MHCurveItem
import com.tencent.qqmusic.openapisdk.playerui.data.MHSongInfo
import com.tencent.qqmusic.openapisdk.playerui.visualizer.EffectAudioFeature
import com.tencent.qqmusic.openapisdk.playerui.visualizer.EffectAudioFeatureManager
import com.tencent.qqmusic.openapisdk.playerui.visualizer.IEffectAudioFeatureListener

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.max
import kotlin.math.min

class TekAIWaveTemplateShader(val tekEffect: ITekEffectInterface) : TekBaseShader(), IEffectAudioFeatureListener {
    /**
     * Five slots (CIRCLE_COUNT + 2), one for each entry in circleNames; getParamMap indexes both
     * arrays with the same index, so their sizes must stay equal.
     */
    private val waterCircles = Array(CIRCLE_COUNT + 2) { QMWaterCicleInfo() }
    private val circleNames = arrayOf("WaveCircle1", "WaveCircle2", "WaveCircle3", "WaveCircle4", "WaveCircle5")
    private var running = false

    /**
     * The defaults assume landscape: width takes the larger screen side and height the smaller,
     * until updateCanvasSize replaces them.
     */
    var canvasWidth: Float = max(EffectUIConfig.screenWidth.toFloat(), EffectUIConfig.screenHeight.toFloat())
    var canvasHeight: Float = min(EffectUIConfig.screenWidth.toFloat(), EffectUIConfig.screenHeight.toFloat())

    /**
     * lastAudioTime is the audio time at which a curve item was last passed, currentIndex is that
     * item's index and passedCount is how many items have been consumed; getParamMap resumes its
     * scan at passedCount.
     */
    private var lastAudioTime: Float = 0f
    private var currentIndex: Int = 0
    private var passedCount: Int = 0
    var songInfo: MHSongInfo? = null

    private var curveIntensity = 0.3f
    private var curveSharpness = 0.3f

    private var time = 0f
    private var circleIndex = 0
    private var idleLevel = 0.0f
    private var peakLevel = 0f
    var pending = AtomicBoolean(false)
    /**
     * Held atomically so setMagicColor can swap colors while getParamMap reads them; getParamMap
     * reads it once into a local, so both lyric colors come from the same object.
     */
    private val magicColorRef = AtomicReference<EffectMagicColor?>(null)
    val magicColor: EffectMagicColor? get() = magicColorRef.get()
    fun setMagicColor(data: EffectMagicColor) {
        magicColorRef.set(data)
    }
    var targetLevel = 0f
    /**
     * Follows targetLevel with a lerp factor of 0.6 per frame: moving from 0 toward 1 it reads
     * 0.6, 0.84, then 0.936.
     */
    private var smoothedLevel = 0f
    private val smoothFactor = SMOOTH_FACTOR

    var waveScale = DEFAULT_SCALE
    var bottomCircleR = BOTTOM_RADIUS_BASE

    var circleOffset = 0.275f
    var colorIndex = -1
    var opacity = 0.6f
    var speed = 1.0f
    var intensityScale = 0.0f
    var sharpnessScale = 0.45f
    var waveSpeed = 5.0f


    data class QMWaterCicleInfo(
        var t: Float = 0f,
        var v: Float = 0f,
        var r: Float = 0f
    )

    override fun onAudioFeature(feature: EffectAudioFeature?) {
        if (feature != null) {
            // Averages both channels' loudness and maps it into 0.005..1 through
            // normalizeDecibelToLinear.
            targetLevel = normalizeDecibelToLinear((feature.leftLoundess + feature.rightLoudness) / 2)
            val spectrumArray = feature.leftSpectrumValues ?: return
            val soundByteArrayLength = spectrumArray.size
            if (soundByteArrayLength == 0) return
            var currentSoundStrength = Float.MIN_VALUE
            // Keeps the largest of the first spectrumBands entries as peakLevel.
            for (i in 0 until feature.spectrumBands) {
                if (currentSoundStrength < spectrumArray[i]) {
                    currentSoundStrength = spectrumArray[i]
                }
            }
            peakLevel = currentSoundStrength
        }
    }


    // 将 -90~0 dB 映射到 0~1，再在 -38~-3 dB 区间内做平方曲线
    fun normalizeDecibelToLinear(dB: Float): Float {
        // dB is not clamped here; smoothCurve clamps the normalized value instead. For example,
        // -20.5 dB gives 69.5/90 = 0.772, which lies between lower 52/90 and upper 87/90, so base
        // = 17.5/35 = 0.5 and the result is 0.005 + 0.995 * 0.25 = 0.254. At or below -38 dB it
        // returns 0.005, and at or above -3 dB it returns 1.
        val minDb = MIN_ANGLE
        val maxDb = 0f
        val clampedDb = dB

        val normalized = (clampedDb - minDb) / (maxDb - minDb)
        val startRatio = ROTATION_START / 90f   // -3/90 = -0.0333
        val endRatio   = ROTATION_END / 90f     // -38/90 = -0.4222

        return smoothCurve(normalized, 1f + endRatio, 1f + startRatio)
    }

    override fun getParamMap(): MutableMap<String, Any> {
        val paramMap = mutableMapOf<String, Any>()
        // Time grows by 1/30 per call, independent of real elapsed time, and wraps to 0 once it
        // reaches MAX_TIME.
        time += 0.03333333f
        if (time >= MAX_TIME) {
            time = 0f
        }
        var seek = false
        val curve = songInfo?.curve
        smoothedLevel = lerp(smoothFactor, smoothedLevel, targetLevel)
        val curveItem: MHCurveItem? = if (curve == null || curve.size == 0) {
            // With ZERO_OFFSET 0 and MAX_SCALE 1, the target is max(0.1, idleLevel), so idleLevel
            // only rises. After reset it goes from 0 to 0.07, 0.091, then 0.0973 toward 0.1, and a
            // value already at or above 0.1 stays put.
            val idleTarget = maxOf(0.1f, (idleLevel - ZERO_OFFSET) / (MAX_SCALE - ZERO_OFFSET))
            idleLevel = lerp(0.7f, idleLevel, idleTarget)
            null
        } else {
            // The timestamp is divided by 1000 before it is compared with item.time.
            val audioTime = tekEffect.audioTimestamp / 1000f
            // 播放进度回退时从头重新匹配曲线
            if (lastAudioTime > audioTime) {
                lastAudioTime = 0f
                currentIndex = 0
                passedCount = 0
            }
            var found = false
            var latest: MHCurveItem? = null
            // Consumes every item whose time is already behind audioTime, and seek becomes true
            // only if at least one passes this frame. latest is set before the test, so after a
            // break it holds the first item not yet reached, and if all remaining items pass it
            // holds the last one. When nothing passes, it falls back to the item at currentIndex.
            for (i in passedCount until curve.size) {
                val item = curve[i]
                latest = item
                if (item.time < audioTime) {
                    found = true
                    lastAudioTime = audioTime
                    currentIndex = i
                    passedCount++
                } else {
                    break
                }
            }
            if (!found) {
                latest = curve[currentIndex]
            }
            seek = found
            // Any curve pins idleLevel, and with it vloumeScale, at 0.3.
            idleLevel = 0.3f
            latest
        }
        var vloumeScale = maxOf(idleLevel, 0.1f)
        // Only one circle restarts per frame even if several items passed, and the ring overwrites
        // the oldest slot. r lands in 0.37..1 and v in 0.1..1; for example, an intensity of 0.5
        // gives r = 0.65.
        if (seek) {
            circleIndex++
            if (circleIndex >= waterCircles.size) {
                circleIndex = 0
            }
            val circleInfo = waterCircles[circleIndex]
            val intensity = curveItem?.intensityList?.get(0)?.value ?: 0f
            circleInfo.r = 0.3f + 0.7f * MathUtils.clamp(intensity, 0.1f, 1f)
            val sharpness = curveItem?.sharpnessList?.get(0)?.value ?: 0f
            circleInfo.v = MathUtils.clamp(sharpness, 0.1f, 1.0f)
            circleInfo.t = 0f
        }
        // With a curve, vloumeScale is 0.3, so bottomCircleR = 0.0924 * 1.3 ≈ 0.120 and waveScale
        // = 0.3 + 0.7 * 0.3 = 0.51. At the idle floor of 0.1 they are ≈ 0.102 and 0.37.
        bottomCircleR = BOTTOM_RADIUS_STEP * vloumeScale + BOTTOM_RADIUS_STEP
        waveScale = DEFAULT_SCALE + (UNIT_SCALE - DEFAULT_SCALE) * vloumeScale
        // Recomputed every frame, so a later updateCanvasSize takes effect on the next call.
        aspectRatio = canvasWidth / canvasHeight
        paramMap["Time"] = time
        paramMap["AspectRatio"] = aspectRatio
        paramMap["CanvasSize"] = floatArrayOf(canvasWidth, canvasHeight, 0f, 0f)
        paramMap["MagicColor"] = toColorFloats(magicColorPair.first)
        paramMap["LeftWaveHeight"] = 0.2f
        paramMap["LeftWaveWidth"] = 0.4f
        paramMap["LeftWaveSpeed"] = 4f
        paramMap["LeftWaveRadius"] = 0.4f
        paramMap["RightWaveHeight"] = 1f
        paramMap["RightWaveWidth"] = 0.4f
        paramMap["RightWaveSpeed"] = 2f
        paramMap["RightWaveRadius"] = 0.4f
        val magicColor = magicColor
        if (magicColor != null) {
            val firstColor = toColorFloats(magicColor.getTextFirstColor())
            paramMap["&magiclyric1"] = firstColor
            paramMap["LyricsColor"] = firstColor
            paramMap["&magiclyric2"] = firstColor
            val secondColor = toColorFloats(magicColor.getTextSecondColor())
            paramMap["&magiclyric3"] = secondColor
            paramMap["LyricsColorDeep"] = secondColor
            paramMap["&magiclyric4"] = secondColor
        }
        paramMap["FullBlackMask"] = 0f
        paramMap["BottomCircleR"] = bottomCircleR
        paramMap["ShowLyric"] = 1f
        paramMap["TopOfSongName"] = 0.65f
        paramMap["WaveHeight"] = floatArrayOf(waveScale, 0.2f, 0f, 0f)
        paramMap["WaveSpeed"] = 5.0f
        // 推进每个波纹圈
        waterCircles.forEachIndexed { index, circle ->
            val circleInfo = circleNames[index]
            // t grows by v every frame and resets only when a seek reuses the slot; a slot never
            // restarted keeps v = 0 and t = 0.
            circle.t += circle.v
            paramMap[circleInfo] = floatArrayOf(circle.t, circle.v, circle.r, 0f)
        }
        if (running) {
            // The target is 0.3 + 0.7 * peak, so a peak of 1 pulls curveIntensity from 0.3 to 0.51
            // in one frame; without a curve item the target is 0.3.
            curveIntensity = lerp(0.3f, curveIntensity, 0.3f + (curveItem?.intensityPeak ?: 0f) * (1 - 0.3f))
            curveSharpness = lerp(0.3f, curveSharpness, 0.3f + (curveItem?.sharpnessPeak ?: 0f) * (1 - 0.3f))
            paramMap["CurveIntensity"] = curveIntensity
            paramMap["CurveSharpness"] = curveSharpness
            // MIN_LEVEL 0 and MAX_SCALE 1 reduce this to smoothedLevel * 0.4 + 0.15; for example,
            // a level of 0.5 gives 0.35.
            val value: Float = (((smoothedLevel - MIN_LEVEL) / (MAX_SCALE - MIN_LEVEL))) * 0.4f + 0.15f
            paramMap["LeftCircleR"] = value
            paramMap["RightCircleR"] = value
        } else {
            // While stopped, these are the values the running path settles at for zero peaks and
            // zero level; the smoothed state is left untouched.
            paramMap["CurveIntensity"] = 0.3f
            paramMap["CurveSharpness"] = 0.3f
            paramMap["LeftCircleR"] = 0.15f
            paramMap["RightCircleR"] = 0.15f
        }
        return paramMap
    }

    private fun smoothCurve(normalized: Float, lower: Float, upper: Float): Float {
        // upper - lower must be nonzero; normalizeDecibelToLinear passes 52/90 and 87/90.
        val base = (normalized.coerceIn(lower, upper) - lower) / (upper - lower) // 归一化到 0~1
        return 0.005f + 0.995f * base * base
    }

    fun registerListener() {
        EffectAudioFeatureManager.addListener(this)
    }

    fun lerp(t: Float, a: Float, b: Float): Float {
        // t=0 返回 a，t=1 返回 b
        return a + t * (b - a)
    }

    // 清空歌曲曲线数据与匹配进度
    fun reset() {
        // Clearing songInfo sends getParamMap down the idle branch, where idleLevel climbs from 0
        // back toward 0.1. smoothedLevel, the circles and the curve values are left as they are.
        songInfo = null
        lastAudioTime = 0f
        currentIndex = 0
        passedCount = 0
        idleLevel = 0f
    }

    fun unregisterListener() {
        EffectAudioFeatureManager.removeListener(this)
    }

    fun updateCanvasSize(width: Float, height: Float) {
        canvasWidth = width
        canvasHeight = height
        PlayerEffectLog.info(TAG, "[${hashCode()}]updateCanvasSize: $width, $height")
    }

    override fun start() {
        // Registering and setting running go together here, and stop reverses both.
        super.start()
        registerListener()
        running = true
    }

    override fun stop(force: Boolean) {
        super.stop(force)
        unregisterListener()
        running = false
    }

    companion object {
        const val TAG = "TekAIWaveTemplateShader"
        const val MIN_LEVEL = 0f
        const val MIN_ANGLE = -90f
        const val MAX_ANGLE = 90f
        const val ROTATION_START = -3f
        const val ROTATION_END = -38f
        /**
         * This is in Time units, not frames: at 1/30 per call, the wrap comes after 108000 calls.
         */
        const val MAX_TIME = 3600
        const val CIRCLE_COUNT = 3
        const val SMOOTH_FACTOR = 0.6f
        const val ZERO_OFFSET = 0.0f
        const val MAX_SCALE = 1.0f
        const val BASE_OFFSET = 0.0f
        const val DEFAULT_SCALE = 0.3f
        const val UNIT_SCALE = 1.0f
        const val BOTTOM_RADIUS_BASE = 0.061576355f
        const val BOTTOM_RADIUS_STEP = 0.092364535f
        const val BOTTOM_RADIUS_MAX = 0.18472907f
    }
}
