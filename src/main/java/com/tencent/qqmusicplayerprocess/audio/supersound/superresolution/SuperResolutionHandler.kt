/*
 * Wraps one native super-resolution instance from SuperSoundJni, held as a handle that is 0 when
 * none exists. createInstance must succeed before processing does anything. Until then, and after
 * destroyInstance, processShort and processFloat return false with a message, and the other
 * controls do nothing. Every native call runs under one lock, so creating or destroying the
 * instance cannot overlap a processing call. Processing has two steps: a buffer is pushed in, then
 * whatever output is ready is pulled into the out buffer.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.superresolution

import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni

class SuperResolutionHandler {

    /**
     * 0 means no native instance, and every native-calling method checks it first.
     */
    private var nativeHandle: Long = 0
    private var inputSampleRate: Int = 44100
    private var channels: Int = 2
    private var outputSampleRate: Int = 44100
    private var outputChannels: Int = 2
    private val lock = Any()

    /**
     * Reports 0 when there is no instance, so this value alone cannot tell a missing instance from
     * a network state of 0.
     */
    val nnActiveState: Int
        get() {
            synchronized(lock) {
                return if (nativeHandle == 0L) 0 else SuperSoundJni.supersound_hsr_nn_active(
                    nativeHandle
                )
            }
        }

    /**
     * Unlike nnActiveState, this is false when there is no instance. It is true only for a live
     * instance whose network state is 0.
     */
    val isNnIdle: Boolean
        get() {
            synchronized(lock) {
                return nativeHandle != 0L && SuperSoundJni.supersound_hsr_nn_active(nativeHandle) == 0
            }
        }

    /**
     * Returns values from the last createInstance; resetParam does not change them.
     */
    fun getOutputSampleRate(): Int = outputSampleRate

    fun getOutputChannels(): Int = outputChannels

    val isCreated: Boolean
        get() {
            synchronized(lock) {
                return nativeHandle != 0L
            }
        }

    fun processShort(`in`: BufferInfo, out: BufferInfo): Pair<Boolean, String> {
        var msg = "success"
        var success = false
        synchronized(lock) {
            if (nativeHandle != 0L) {
                // The buffer size is divided by the input channel count; for example, 4096 with 2
                // channels gives 2048.
                val inSamples = `in`.bufferSize / channels
                // One-element array the native side writes a count into. process_in fills it with
                // the samples ready, and process_out then overwrites it with the count produced.
                val inProcessedSamples = IntArray(1)
                SuperSoundJni.supersound_hrs_process_in(
                    nativeHandle,
                    `in`.byteArray,
                    inSamples,
                    inProcessedSamples
                )
                if (inProcessedSamples[0] > 0) {
                    // Both the capacity and the final size use the input channel count, not
                    // outputChannels.
                    out.ensureCapacity(inProcessedSamples[0] * channels)
                    SuperSoundJni.supersound_hrs_process_out(
                        nativeHandle,
                        out.byteArray,
                        inProcessedSamples[0],
                        inProcessedSamples
                    )
                    out.bufferSize = inProcessedSamples[0] * channels
                } else {
                    out.bufferSize = 0
                }
                // The output rate is stamped only when the instance resamples; otherwise out keeps
                // its own rate.
                if (inputSampleRate != outputSampleRate) {
                    out.sampleRate = outputSampleRate
                }
                success = true
            } else {
                msg = "mHiresInst = $nativeHandle is invalid"
            }
        }
        return success to msg
    }

    fun processFloat(`in`: FloatBufferInfo, out: FloatBufferInfo): Pair<Boolean, String> {
        var msg = "success"
        var success = false
        synchronized(lock) {
            if (nativeHandle != 0L) {
                // Unlike processShort, the float size is passed without dividing by channels.
                val inSamples = `in`.bufferSize
                val inProcessedSamples = IntArray(1)
                SuperSoundJni.supersound_hrs_processf_in(
                    nativeHandle,
                    `in`.floatArray,
                    inSamples,
                    inProcessedSamples
                )
                if (inProcessedSamples[0] > 0) {
                    // The out buffer gets the larger of the input size and the ready count; for
                    // example, 2048 in with 4096 ready gives 4096.
                    out.ensureCapacity(if (inSamples > inProcessedSamples[0]) inSamples else inProcessedSamples[0])
                    SuperSoundJni.supersound_hrs_processf_out(
                        nativeHandle,
                        out.floatArray,
                        if (inSamples > inProcessedSamples[0]) inSamples else inProcessedSamples[0],
                        inProcessedSamples
                    )
                    out.bufferSize = inProcessedSamples[0]
                } else {
                    out.bufferSize = 0
                }
                if (inputSampleRate != outputSampleRate) {
                    out.sampleRate = outputSampleRate
                }
                success = true
            } else {
                msg = "mHiresInst = $nativeHandle is invalid"
            }
        }
        return success to msg
    }

    fun createInstance(
        aiLibPath: String, aiModelPath: String,
        ir441Path: String,
        quality: Int, sampleRate: Int, channels: Int, protectParam: Float, rtfMax: Float
    ): Boolean {
        // Empty paths return false before the lock is taken, leaving any existing instance in
        // place.
        if (aiLibPath.isEmpty() || aiModelPath.isEmpty()) {
            return false
        }
        synchronized(lock) {
            if (nativeHandle != 0L) {
                // A second create replaces the old instance. The lock is reentrant, so
                // destroyInstance can take it again here.
                destroyInstance()
            }
            inputSampleRate = sampleRate
            this.channels = channels
            val outputSampleRates = IntArray(1)
            nativeHandle = SuperSoundJni.supersound_hrs_create_inst(
                sampleRate, channels, 1,
                quality, aiModelPath, aiLibPath, ir441Path, rtfMax, outputSampleRates
            )
            // Output settings are written even when creation fails and the handle stays 0.
            outputSampleRate = outputSampleRates[0]
            // Quality 1 with an output rate above 48000, for example 96000, reports 3 output
            // channels; any other case keeps the input channel count.
            if (quality == 1 && outputSampleRates[0] > 48000) {
                outputChannels = 3
            } else {
                outputChannels = channels
            }

            if (nativeHandle != 0L) {
                // Only the protection parameter is supplied; the other two arguments are passed as
                // -1.
                SuperSoundJni.supersound_hsr_set_protection_param(
                    nativeHandle,
                    -1,
                    protectParam,
                    -1
                )
            }

            return nativeHandle != 0L
        }
    }

    /**
     * Once the handle is 0, further calls do nothing, and processing fails until createInstance
     * runs again.
     */
    fun destroyInstance() {
        synchronized(lock) {
            if (nativeHandle != 0L) {
                SuperSoundJni.supersound_hrs_destroy_inst(nativeHandle)
                nativeHandle = 0
            }
        }
    }

    fun resetParam(sampleRate: Int, quality: Int, pchannels: Int) {
        synchronized(lock) {
            // The channel count changes even with no instance, while the sample rates kept in
            // fields stay as they were.
            channels = pchannels
            if (nativeHandle != 0L) {
                SuperSoundJni.supersound_hsr_reset_param(nativeHandle, sampleRate, quality)
            }
        }
    }

    fun flushOutput() {
        synchronized(lock) {
            if (nativeHandle != 0L) {
                SuperSoundJni.supersound_hsr_flush_out(nativeHandle)
            }
        }
    }

    fun setControlFlag(hd: Boolean, updateToMax: Boolean) {
        synchronized(lock) {
            if (nativeHandle != 0L) {
                SuperSoundJni.supersound_hrs_set_control_flag(nativeHandle, hd, updateToMax)
            }
        }
    }
}
