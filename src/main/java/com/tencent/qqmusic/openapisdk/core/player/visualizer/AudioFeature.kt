/*
 * Carries one frame of audio analysis: per-channel spectrum values and loudness.
 */
package com.tencent.qqmusic.openapisdk.core.player.visualizer

import java.io.Serializable

class AudioFeature(
    var time: Long = 0,
    var sampleRate: Int = 0,
    var spectrumBands: Int = 0,
    var spectrumFreqs: FloatArray,
    var leftSpectrumValues: FloatArray,
    var rightSpectrumValue: FloatArray,
    var leftLoundess: Float = 0f,
    var rightLoudness: Float = 0f
) : Serializable {

    companion object {
        @JvmStatic
        var defaultBufferSize = 1024

        /**
         * Clamps n into [low, high], then maps it linearly to 0..1; e.g. low 0, high 10, n 5 gives
         * (5-10)/10+1 = 0.5.
         */
        fun clampRatio(n: Float, high: Int, low: Int): Float {
            val clampN = if (n <= low) low.toFloat() else if (n > high) high.toFloat() else n
            return (clampN - high) / (high - low) + 1
        }
    }
}
