/*
 * Reduces a raw spectrum to 16 bands. Each band reads the single bin at an evenly spaced frequency
 * between 20 and 700 Hz, then passes it through AudioFeature.clampRatio with the 0 to -90 dB
 * range. The base class sets the bins with computeBandIndexes before processFeature runs.
 */
package com.tencent.qqmusic.openapisdk.soundfix.spectrumstrategy

import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeature
import com.tencent.qqmusic.openapisdk.core.player.visualizer.IAudioFeatureListener
import kotlin.math.floor
import kotlin.math.min

class SimpleSpectrumStrategy(
    listener: IAudioFeatureListener
) : SpectrumStrategy(listener) {

    companion object {
        const val TAG = "SimpleSpectrumStrategy"
        const val DEFAULT_BAND_COUNT = 16
        const val DEFAULT_MAX_DB = 0
        const val DEFAULT_MIN_DB = -90
    }

    init {
        configure(
            bands = DEFAULT_BAND_COUNT,
            minFreqHz = 20f,
            maxFreqHz = 700f,
            minDb = DEFAULT_MIN_DB,
            maxDb = DEFAULT_MAX_DB,
            thresholdValue = 0.05f
        )
    }

    override fun processFeature(feature: AudioFeature?): Boolean {
        if (feature == null) return false

        val leftBands = FloatArray(bandCount)
        val rightBands = FloatArray(bandCount)

        for (i in 0 until bandCount) {
            // There is no averaging or peak search: each band is one sample, so the bins between
            // the chosen ones are ignored.
            leftBands[i] = AudioFeature.clampRatio(feature.leftSpectrumValues[bandIndexes[i]], maxDb, minDb)
            rightBands[i] = AudioFeature.clampRatio(feature.rightSpectrumValue[bandIndexes[i]], maxDb, minDb)
        }

        feature.leftSpectrumValues = leftBands
        feature.rightSpectrumValue = rightBands
        feature.spectrumBands = bandCount

        return true
    }

    override fun computeBandIndexes(binWidthHz: Float) {
        // The step is 680 / 16 = 42.5 Hz, so bands start at 20, 62.5 and so on up to 657.5 Hz.
        // Only the first 16 of the 17 index slots are filled.
        val step = (maxFreq - minFreq) / bandCount

        for (i in 0 until bandCount) {
            val freq = minFreq + i * step
            val bin = floor((freq / binWidthHz).toDouble())
            bandIndexes[i] = min(bin, (AudioFeature.defaultBufferSize - 1).toDouble()).toInt()
        }
    }
}
