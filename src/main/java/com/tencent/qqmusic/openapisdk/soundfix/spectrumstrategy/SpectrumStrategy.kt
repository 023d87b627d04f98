/*
 * Paces spectrum frames for a visualizer listener so that its bars move smoothly. onAudioFeature
 * feeds offerFeature, which recomputes band edges when the sample rate changes, runs the
 * subclass's processFeature, and shifts the current frame into previous. A Handler on a background
 * thread, started by resetOrSchedule(false), emits a decayed frame every 100 ms plus the one-third
 * and two-thirds in-between frames in 33 ms steps. Both paths share previousFeature,
 * currentFeature and the two interpolated copies, and resetOrSchedule(true) clears them all.
 */
package com.tencent.qqmusic.openapisdk.soundfix.spectrumstrategy

import android.os.Handler
import android.os.Message
import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeature
import com.tencent.qqmusic.openapisdk.core.player.visualizer.IAudioFeatureListener
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.core.player.visualizer.AudioFeatureKt.copyFeature
import com.tencent.qqmusic.openapisdk.soundfix.AudioFeatureManager
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory
import kotlin.math.max

abstract class SpectrumStrategy(
    val listener: IAudioFeatureListener
) : VisualizerStrategy() {

    companion object {
        const val TAG = "SpectrumStrategy"
        const val MSG_FRAME = 1
        const val MSG_INTERPOLATE = 2

        const val DEFAULT_BAND_COUNT = 16
        const val DEFAULT_MAX_DB_BASE = 0
        const val DEFAULT_MIN_DB_BASE = -90
        const val THRESHOLD_DEFAULT = 0.05f
    }

    var bandCount = DEFAULT_BAND_COUNT
    var minFreq = 150f
    var maxFreq = 15_000f
    var minDb = DEFAULT_MIN_DB_BASE
    var maxDb = DEFAULT_MAX_DB_BASE
    private var threshold = THRESHOLD_DEFAULT

    /**
     * Holds the sample rate of the last accepted frame. A value of 0 forces the band edges to be
     * recomputed on the next frame.
     */
    private var lastFeatureSize = 0
    private var previousFeature: AudioFeature? = null
    private var currentFeature: AudioFeature? = null
    private var interpolatedFeature: AudioFeature? = null
    private var fallbackFeature: AudioFeature? = null

    /**
     * Set only after band edges are computed for the current sample rate. While it is false,
     * processFeature is skipped.
     */
    private var hasPendingFeature = false

    private var interpolationStep = 0

    var isEnabled = true
    private var isIdle = true

    /**
     * It is lazy so that its size uses the bandCount set by the subclass's configure call. It
     * holds bandCount + 1 edges.
     */
    val bandIndexes by lazy { IntArray(bandCount + 1) }

    private val frameHandler: Handler = object : Handler(
        HandlerThreadFactory.getOrStartThread("RealTime_HandlerThread").looper
    ) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_FRAME -> {
                    // Both queues are cleared first, so an early frame posted by resetOrSchedule
                    // does not leave a second 100 ms chain running.
                    removeMessages(MSG_INTERPOLATE)
                    removeMessages(MSG_FRAME)
                    emitFrame()
                    if (isIdle) {
                        resetOrSchedule(true)
                    } else {
                        // Resetting the step count lets the messages at 33 and 66 ms send the
                        // one-third and two-thirds frames before the next frame at 100 ms.
                        interpolationStep = 0
                        sendEmptyMessageDelayed(MSG_FRAME, 100)
                        sendEmptyMessageDelayed(MSG_INTERPOLATE, 33)
                    }
                }
                MSG_INTERPOLATE -> {
                    removeMessages(MSG_INTERPOLATE)
                    interpolationStep += 1
                    when (interpolationStep) {
                        1 -> {
                            flushPending()
                            sendEmptyMessageDelayed(MSG_INTERPOLATE, 33)
                        }
                        2 -> flushPending()
                    }
                }
            }
        }
    }

    abstract fun processFeature(feature: AudioFeature?): Boolean

    abstract fun computeBandIndexes(binWidthHz: Float)

    fun offerFeature(feature: AudioFeature): Boolean {
        // This also runs on the first frame, because lastFeatureSize starts at 0.
        // resetOrSchedule(true) zeroes lastFeatureSize and hasPendingFeature, so both must be set
        // after it.
        if (lastFeatureSize != feature.sampleRate) {
            resetOrSchedule(true)
            lastFeatureSize = feature.sampleRate
            computeBandIndexes(feature.spectrumFreqs[0])
            hasPendingFeature = true
        }

        if (!hasPendingFeature || !processFeature(feature)) return false

        // The first frame is only stored. Later frames emit the previous frame, so output trails
        // input by one frame while the newer frame drives interpolation.
        if (previousFeature == null) {
            previousFeature = feature
            currentFeature = feature
            isIdle = true
        } else {
            previousFeature = currentFeature
            currentFeature = feature
            interpolateFeatures()
            isIdle = false
            notifyListener(previousFeature!!)
        }

        return true
    }

    fun clearState() {
        resetOrSchedule(true)
        lastFeatureSize = 0
        hasPendingFeature = false
        isIdle = true
    }

    fun resetOrSchedule(clearPayload: Boolean) {
        frameHandler.removeMessages(MSG_FRAME)
        frameHandler.removeMessages(MSG_INTERPOLATE)

        if (clearPayload) {
            // The last frame is cleared with AudioFeatureManager.resetBuffers and sent to the
            // listener once more before all frame state is dropped.
            currentFeature?.let {
                AudioFeatureManager.resetBuffers(it)
                notifyListener(it)
            }
            previousFeature = null
            currentFeature = null
            interpolatedFeature = null
            fallbackFeature = null
            lastFeatureSize = 0
            isIdle = true
            hasPendingFeature = false
        } else if (!isIdle) {
            frameHandler.sendEmptyMessage(MSG_FRAME)
        } else {
            // When idle there is nothing to animate, so this falls back to a full clear.
            resetOrSchedule(true)
        }
    }

    fun notifyListener(feature: AudioFeature) {
        listener.onAudioFeature(feature)
    }

    override fun onStop() {
        super.onStop()
        resetOrSchedule(true)
    }

    override fun onAudioFeature(audioFeature: AudioFeature?) {
        // A null or rejected frame still moves the animation forward by one decayed step.
        if (audioFeature == null || !offerFeature(audioFeature)) {
            emitFrame()
        }
    }

    override fun onReset() {
        flushPending()
    }

    private fun emitFrame() {
        val latest = currentFeature ?: return
        if (isIdle) return
        // A copy is sent, so the decay below, which edits currentFeature in place, cannot change
        // the frame just delivered.
        previousFeature = copyFeature(latest)
        notifyListener(previousFeature!!)
        decayFeature()
        if (!isIdle) {
            interpolateFeatures()
        }
    }

    fun configure(
        bands: Int,
        minFreqHz: Float,
        maxFreqHz: Float,
        maxDb: Int,
        minDb: Int,
        thresholdValue: Float
    ) {
        bandCount = bands
        minFreq = minFreqHz
        maxFreq = maxFreqHz
        this.maxDb = maxDb
        this.minDb = minDb
        threshold = thresholdValue
    }

    // Builds the two in-between frames at one third and two thirds of the way from previous to current.
    fun interpolateFeatures() {
        // Falling bands may drop by at most threshold per step: previous 0.8, current 0.3 and
        // threshold 0.05 make current 0.75. Rising bands are left as they are. This edits
        // currentFeature in place.
        val current = currentFeature ?: return
        val previous = previousFeature ?: return

        val size = current.spectrumBands

        for (i in 0 until size) {
            if (current.leftSpectrumValues[i] < previous.leftSpectrumValues[i]) {
                current.leftSpectrumValues[i] = max(previous.leftSpectrumValues[i] - threshold, 0f)
            }
            if (current.rightSpectrumValue[i] < previous.rightSpectrumValue[i]) {
                current.rightSpectrumValue[i] = max(previous.rightSpectrumValue[i] - threshold, 0f)
            }
        }

        interpolatedFeature = copyFeature(current)
        fallbackFeature = copyFeature(current)

        val interpolated = interpolatedFeature
        val fallback = fallbackFeature
        if (interpolated == null || fallback == null) return

        for (i in 0 until size) {
            val divisor = 3f

            // For example, previous 0.2 and current 0.5 give a delta of 0.1, so the two frames
            // hold 0.3 and 0.4.
            var delta = (current.leftSpectrumValues[i] - previous.leftSpectrumValues[i]) / divisor
            interpolated.leftSpectrumValues[i] = previous.leftSpectrumValues[i] + delta * 1
            fallback.leftSpectrumValues[i] = previous.leftSpectrumValues[i] + delta * 2

            delta = (current.rightSpectrumValue[i] - previous.rightSpectrumValue[i]) / divisor
            interpolated.rightSpectrumValue[i] = previous.rightSpectrumValue[i] + delta * 1
            fallback.rightSpectrumValue[i] = previous.rightSpectrumValue[i] + delta * 2
        }
    }

    fun isSilent(): Boolean {
        // A band counts as sound above 0.005 on either channel. Having no current frame counts as
        // silent.
        val feature = currentFeature ?: return true
        for (value in 0 until feature.spectrumBands) {
            if (feature.leftSpectrumValues[value] > 0.005f || feature.rightSpectrumValue[value] > 0.005f) {
                return false
            }
        }
        return true
    }

    fun flushPending() {
        // The first call sends the one-third frame and the next sends the two-thirds frame. After
        // that it sends nothing until interpolateFeatures runs again.
        val pending = interpolatedFeature
        if (pending != null) {
            notifyListener(pending)
            interpolatedFeature = null
        } else {
            fallbackFeature?.let {
                notifyListener(it)
                fallbackFeature = null
            }
        }
    }

    fun decayFeature() {
        if (isIdle) return
        // Silence sets the idle flag. When this is reached from MSG_FRAME, the handler then does a
        // full reset.
        if (isSilent()) {
            isIdle = true
            return
        }
        val feature = currentFeature ?: return
        for (bandIndex in 0 until feature.spectrumBands) {
            // Each band drops by threshold and stops at 0. With a threshold of 0.05, 0.30 becomes
            // 0.25 and 0.03 becomes 0.
            feature.leftSpectrumValues[bandIndex] = if (feature.leftSpectrumValues[bandIndex] > threshold) {
                feature.leftSpectrumValues[bandIndex] - threshold
            } else {
                0f
            }
            feature.rightSpectrumValue[bandIndex] = if (feature.rightSpectrumValue[bandIndex] > threshold) {
                feature.rightSpectrumValue[bandIndex] - threshold
            } else {
                0f
            }
        }
    }
}
