/*
 * Drives a spectrum shader from audio features using a SimpleSpectrumStrategy configured with
 * SMOOTHING. Each spectrum value is reshaped by clamping it and applying a quadratic curve.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader

import com.tencent.qqmusic.openapisdk.core.player.visualizer.IAudioFeatureListener
import com.tencent.qqmusic.openapisdk.soundfix.spectrumstrategy.SimpleSpectrumStrategy
import com.tencent.qqmusic.openapisdk.soundfix.spectrumstrategy.SpectrumStrategy

/**
 * @Desc: 定制播放器频谱
 */
open class DefinedPlayerSpectrumShader(fragmentShader: String): SpectrumShader(fragmentShader),
    IAudioFeatureListener
{
    companion object {
        const val TAG = "DefinedPlayerSpectrumShader"
        const val MIN_DB2 = -10f
        const val MIN_LEVEL = -38.8f
        const val SMOOTHING = 0.05f
    }

    override var strategy: SpectrumStrategy = SimpleSpectrumStrategy(this).also {
        it.configure(16, 20f, 700f, 0, -90, SMOOTHING)
    }

    override fun scaleSpectrumValue(value: Float): Float {
        val min = 0.5688889f
        val r = 0.8888889f
        // 剪裁
        val v =
            when {
                value < min -> min
                value > r -> r
                else -> value
            }

        // The clamp range is 0.32 wide, so newMax runs from 0 to 1 and the result from 0.005 to 1.
        // For example, 0.7288889 gives newMax 0.5 and returns 0.25375.
        val newMax = (v - min) / 0.32f
        return 0.995f * newMax * newMax + 0.005f
    }
}
