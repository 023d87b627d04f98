/*
 * Turns a raw per-bin spectrum into 80 display bands spaced logarithmically from 150 Hz to 15 kHz.
 * The base class calls computeBandIndexes to fix the band edges, then calls processFeature on each
 * frame. Each frame goes through linear A-weighted amplitude, a per-band peak, Gaussian smoothing
 * across bands, a blend with the last frame, and normalized dB.
 */
package com.tencent.qqmusic.openapisdk.soundfix.spectrumstrategy

import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeature
import com.tencent.qqmusic.openapisdk.core.player.visualizer.IAudioFeatureListener
import com.tencent.qqmusic.openapisdk.soundfix.AudioFeatureManager
import com.tencent.qqmusic.supersound.SSAudioFeature
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class RealEffectSpectrumStrategy(
    listener: IAudioFeatureListener
) : SpectrumStrategy(listener) {

    companion object {
        const val DEFAULT_BAND_COUNT = 80
        const val DEFAULT_MIN_DB = -70
        const val DEFAULT_MAX_DB = -25
        const val BAND_MERGE_SPAN = 3
        const val SMOOTH_PASSES = 2
    }

    /**
     * These are the Gaussian weights filled by initKernel. kernelSum is their total; dividing by
     * it makes the weights add up to 1, so a flat spectrum stays flat.
     */
    private val kernel = FloatArray(5)
    private var kernelSum = 0f
    private val smoothFactor = 0.5f

    private val leftLastSpectrums by lazy { FloatArray(DEFAULT_BAND_COUNT) }
    private val rightLastSpectrums by lazy { FloatArray(DEFAULT_BAND_COUNT) }

    init {
        configure(
            bands = DEFAULT_BAND_COUNT,
            minFreqHz = 150f,
            maxFreqHz = 15_000f,
            minDb = DEFAULT_MIN_DB,
            maxDb = DEFAULT_MAX_DB,
            thresholdValue = 0.05f
        )
        initKernel()
    }

    override fun processFeature(feature: AudioFeature?): Boolean {
        if (feature == null) return false

        // dB to linear amplitude, then A-weighted
        for (i in 0 until SSAudioFeature.ORG_SPECTRUM_BANDS) {
            // The raw arrays are overwritten in place. For example, -40 dB becomes 10^(-2) = 0.01.
            feature.leftSpectrumValues[i] = 10.0.pow((feature.leftSpectrumValues[i] / 20).toDouble()).toFloat()
            feature.leftSpectrumValues[i] *= aWeight(feature.spectrumFreqs[i])

            feature.rightSpectrumValue[i] = 10.0.pow((feature.rightSpectrumValue[i] / 20).toDouble()).toFloat()
            feature.rightSpectrumValue[i] *= aWeight(feature.spectrumFreqs[i])
        }

        val leftBands = FloatArray(bandCount)
        val rightBands = FloatArray(bandCount)

        for (i in 0 until bandCount) {
            // The ranges are inclusive, so an edge bin counts toward both neighbouring bands. When
            // two edges share a bin, the band is that one bin.
            leftBands[i] = (bandIndexes[i]..bandIndexes[i + 1]).fold(0f) { acc, index ->
                max(acc, feature.leftSpectrumValues[index])
            }
            rightBands[i] = (bandIndexes[i]..bandIndexes[i + 1]).fold(0f) { acc, index ->
                max(acc, feature.rightSpectrumValue[index])
            }
        }

        feature.leftSpectrumValues = leftBands
        feature.rightSpectrumValue = rightBands

        // With five taps, start is 2, so bands 0 and 1 and the last two bands keep their
        // unsmoothed values.
        val start = BAND_MERGE_SPAN - 1

        // Gaussian smoothing across neighbouring bands, applied in place
        for (i in start until bandCount - start) {
            var leftAccum = 0f
            var rightAccum = 0f
            for (weightIdx in kernel.indices) {
                // The feature arrays now point at leftBands and rightBands, so bands i-2 and i-1
                // are read after this pass has already smoothed them.
                val idx = i + weightIdx - start
                leftAccum += leftBands[idx] * kernel[weightIdx]
                rightAccum += rightBands[idx] * kernel[weightIdx]
            }
            feature.leftSpectrumValues[i] = leftAccum / kernelSum
            feature.rightSpectrumValue[i] = rightAccum / kernelSum
        }

        // Blend with the previous frame
        for (i in 0 until bandCount) {
            // With a factor of 0.5 this gives the mean of the two frames: current 0.4 and last 0.2
            // give 0.3.
            feature.leftSpectrumValues[i] +=
                smoothFactor * (leftLastSpectrums[i] - feature.leftSpectrumValues[i])
            feature.rightSpectrumValue[i] +=
                smoothFactor * (rightLastSpectrums[i] - feature.rightSpectrumValue[i])
        }

        for (i in 0 until bandCount) {
            // The last frame is kept in linear form, before the dB conversion, so the next blend
            // mixes linear values.
            leftLastSpectrums[i] = feature.leftSpectrumValues[i]
            rightLastSpectrums[i] = feature.rightSpectrumValue[i]

            feature.leftSpectrumValues[i] =
                AudioFeatureManager.normalize(20 * log10(feature.leftSpectrumValues[i]), maxDb, minDb)
            feature.rightSpectrumValue[i] =
                AudioFeatureManager.normalize(20 * log10(feature.rightSpectrumValue[i]), maxDb, minDb)
        }

        feature.spectrumBands = bandCount

        return true
    }

    // A-weighting gain for the given frequency
    private fun aWeight(freq: Float): Float {
        // Here frequency already holds f², so squared * squared is f⁴. The gain is a constant
        // times f⁴, divided by a product of f²-plus-constant terms.
        val frequency = freq * freq
        val squared = frequency.toDouble()

        val result = 1.8737416994399998E8 * squared * squared /
            ((424.36 + squared) *
                sqrt((11599.29 + squared) * (squared + 544496.41)) *
                (frequency + 148840000))

        return result.toFloat()
    }

    private fun initKernel() {
        val mu = 3f
        val sigma = 2f
        kernelSum = 0f

        for (x in 1..5) {
            // With mu 3 and sigma 2, the raw weights are about 0.121, 0.176, 0.199, 0.176 and
            // 0.121, with a sum near 0.79. After dividing by kernelSum, the centre band gets about
            // a quarter of the total.
            kernel[x - 1] = (exp(-(x - mu).pow(2) / (2.0 * sigma * sigma)) / (sigma * sqrt(2 * PI))).toFloat()
            kernelSum += kernel[x - 1]
        }
    }

    // Logarithmically spaced band edges between minFreq and maxFreq
    override fun computeBandIndexes(binWidthHz: Float) {
        // Edges grow by a fixed ratio. log2(15000/150)/80 is about 0.083 octaves per band, a
        // multiplier of about 1.059, so edge k sits near 150 × 1.059^k Hz. Each edge is capped at
        // maxFreq and at the last raw bin.
        val ratio = (ln((maxFreq / minFreq).toDouble()) / ln(2.0) / bandCount).toFloat()
        val multiplier = 2f.pow(ratio)

        var startFrequency = minFreq

        bandIndexes[0] = floor((minFreq / binWidthHz).toDouble()).toInt()

        for (i in 0 until bandCount) {
            startFrequency = min(startFrequency * multiplier, maxFreq)
            bandIndexes[i + 1] = min(
                floor((startFrequency / binWidthHz).toDouble()),
                (SSAudioFeature.ORG_SPECTRUM_BANDS - 1).toDouble()
            ).toInt()
        }
    }
}
