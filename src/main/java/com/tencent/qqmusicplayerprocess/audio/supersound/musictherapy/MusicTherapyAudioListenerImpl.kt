/*
 * Applies the music-therapy effect to PCM through a native SuperSound instance. doOnPlayerReady
 * first records the sample rate, bitDepth and channel count. It then creates the instance through
 * initInstance, builds two effect instances, passes whiteNoiseListStr to the first, attaches both,
 * and applies each volumeArray entry through setVolume. Both doOnPcm overloads process the source
 * buffer in place and grow the output only when the native call reports more samples than went in.
 * A nonzero native result sets mProcessFailed, which stops processing and seek flushing until
 * initInstance succeeds again. Access to the instance handle and the failure flag is serialised on
 * lock, but setVolume does not take that lock.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.musictherapy

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicsdk.sdklog.SDKLog

class MusicTherapyAudioListenerImpl(private val whiteNoiseListStr: String,
                                    private val volumeArray: FloatArray) : AudioListenerBase() {
    /**
     * Native instance handle, where 0 means none; it is set in initInstance and cleared in
     * doOnPlayerStopped.
     */
    private var mSuperSoundInstance: Long = 0
    private var mSampleRate: Int = 0
    private var mChannel = 0
    private var mProcessFailed: Boolean = false

    private val lock = Any()

    /**
     * Effect instance handle that setVolume targets; -1 means none, which is a different sentinel
     * from mSuperSoundInstance's 0.
     */
    private var mAEInst: Long = -1
    /**
     * Holds audioInformation.bitDepth and is used as the divisor that turns byte sizes into sample
     * counts in the byte doOnPcm.
     */
    private var mBytePerSample = 1

    /**
     * Returns 1000 for a non-positive rate or channel count and 0 when an instance already exists
     * or was created. It returns -1 when native creation yields 0 or anything throws, because
     * result starts at -1 and the catch leaves it unchanged. doOnPlayerReady calls this while
     * holding lock, and Java monitors are reentrant, so the inner synchronized does not block.
     */
    private fun initInstance(sampleRate: Int, channel: Int): Long {
        var result: Long = -1
        if (sampleRate <= 0 || channel <= 0) {
            result = 1000
            return result
        }
        try {
            synchronized(lock) {
                if (mSuperSoundInstance != 0L) {
                    SDKLog.warn(TAG, "[initInstance] instance has been initiated before!")
                    result = 0
                    return result
                }
                // The handle is stored before it is checked, so the zero case below has to reset
                // it.
                val ssRef = SuperSoundJni.supersound_create_inst(sampleRate, channel).also { mSuperSoundInstance = it }
                if (0L == ssRef) {
                    mSuperSoundInstance = 0L
                    SDKLog.error(TAG, "initInstance() SuperSound实例初始化失败！ mSuperSoundInstance:$ssRef")
                    result = -1
                    return result
                }
                // Clearing the flag here re-enables doOnPcm and the seek flush after an earlier
                // processing failure.
                mProcessFailed = false
                result = 0
            }
        } catch (ex: Throwable) {
            MethodCallLogger.logException(ex,
                    "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                    "initInstance")
            SDKLog.d(TAG, ex)
        }
        return result
    }

    fun dbToGain(db: Float): Double {
        return Math.pow(10.0, db / 20.0)
    }

    /**
     * Maps 0..50 linearly to -50..-15 dB and 50..100 to -15..0 dB, with no clamp above 100. For
     * example, 25 gives -32.5 dB (about 0.024), 50 gives -15 dB (about 0.178), and 100 gives 0 dB
     * (1.0). Any value at or below 0 gives silence.
     */
    fun volumeToGain(volume: Float): Double {
        val db: Float
        if (volume <= 0) {
            return 0.0
        } else if (volume <= 50) {
            db = 35 * (volume / 50.0f) - 50
        } else {
            db = 15 * ((volume - 50) / 50.0f) - 15
        }
        return dbToGain(db)
    }

    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, time: Long): Pair<Boolean, String> {
        try {
            synchronized(lock) {
                if (mSuperSoundInstance == 0L || mProcessFailed) {
                    return Pair(false, "mSSPointer = $mSuperSoundInstance or processFailed = $mProcessFailed is invalid")
                }

                // With src.bufferSize = 4096 and mBytePerSample = 2, 2048 samples go to the native call.
                val sampleCount: Int = src.bufferSize / mBytePerSample
                if (sampleCount <= 0) {
                    return Pair(false, "sampleCount = $sampleCount is invalid src.bufferSize = ${src.bufferSize}, mBytePerSample = $mBytePerSample")
                }
                // The native call writes the number of output samples into outLen[0].
                val outLen = IntArray(1)
                // A nonzero return marks the instance failed for later calls, but this buffer is
                // still handed to dest and the method reports success.
                mProcessFailed = SuperSoundJni.supersound_process_all(mSuperSoundInstance, src.byteArray, sampleCount, outLen) != 0

                // Unless the output is longer than the input, dest shares src.byteArray, so it carries
                // whatever the native call left there.
                var outByte: ByteArray = src.byteArray
                // For sampleCount 2048, outLen 2100 and 2 bytes per sample, this allocates a new
                // 4200-byte array and copies the first 4096 bytes, leaving the last 104 as zero.
                if (outLen[0] > sampleCount) {
                    val largerBuffer = ByteArray(outLen[0] * mBytePerSample)
                    System.arraycopy(outByte, 0, largerBuffer, 0, sampleCount * mBytePerSample)
                    outByte = largerBuffer
                }

                dest.byteArray = outByte
                // The size follows the native output even when it is shorter. For example, outLen
                // 2000 exposes only 4000 bytes of the shared array.
                dest.bufferSize = outLen[0] * mBytePerSample
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(t,
                    "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                    "doOnPcm")
            SDKLog.exception(TAG, "doOnPcm", t)
            return Pair(false, "throw exception t = ${t.message}")
        }
        return Pair(true, "success")
    }

    override fun doOnPlayerReady(audioInformation: AudioInformation, time: Long): Pair<Long, String> {
        // If this runs again without doOnPlayerStopped, initInstance returns 0 for the existing
        // instance, and fresh effect instances are created and attached to it.
        return synchronized(lock) {
            mSampleRate = audioInformation.sampleRate.toInt()
            mBytePerSample = audioInformation.bitDepth
            mChannel = audioInformation.channels
            val result: Long = initInstance(mSampleRate, mChannel)
            if (result != 0L) {
                SDKLog.info(TAG, "[init] failed: $result")
                Pair(result, "[init] failed: $result")
            } else {
                mAEInst = SuperSoundJni.supersound_create_ae_inst(55)
                val superclassVolumeAEInst = SuperSoundJni.supersound_create_ae_inst(6)
                SuperSoundJni.ae_dispatcher(mAEInst, 6, 5, 0, whiteNoiseListStr.toByteArray(), 0f)
                SuperSoundJni.supersound_set_ae_effect(mSuperSoundInstance, longArrayOf(mAEInst, superclassVolumeAEInst))
                // Runs after mAEInst is set, so each entry reaches the native effect; the array
                // index is passed as setVolume's index.
                for ((index, value) in volumeArray.withIndex()) {
                    setVolume(index, value)
                }
                Pair(0L, "success")
            }
        }
    }

    /**
     * Resetting mAEInst to -1 makes later setVolume calls fail until doOnPlayerReady runs again.
     * mProcessFailed is left as it is and is cleared on the next successful initInstance.
     */
    override fun doOnPlayerStopped() {
        try {
            synchronized(lock) {
                if (0L != mSuperSoundInstance) {
                    SuperSoundJni.supersound_destory_inst(mSuperSoundInstance)
                    mSuperSoundInstance = 0L
                    mAEInst = -1
                }
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(t,
                    "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                    "doOnPlayerStopped")
            SDKLog.exception(TAG, "onPlayerStopped failed", t)
        }
        SDKLog.info(TAG, "onPlayerStopped exit")
    }

    /**
     * Returns true only when an effect instance exists and the dispatch does not throw. The volume
     * is converted to a linear gain through volumeToGain before it is sent.
     */
    fun setVolume(index: Int, volume: Float) : Boolean {
        try {
            if (mAEInst != -1L) {
                val percent: Float = volumeToGain(volume).toFloat()
                SDKLog.info(TAG, "setVolume index = $index, volume = $volume, percent = $percent")
                SuperSoundJni.ae_dispatcher(mAEInst, 26, 0, index + 100, null, percent)
                return true
            } else {
                SDKLog.error(TAG, "setVolume error mAEInst = $mAEInst")
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(t,
                    "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                    "setVolume")
            SDKLog.error(TAG, "setVolume t = $t")
        }
        return false
    }

    override fun getKey(): String {
        return TAG
    }

    override fun getActualTime(time: Long): Long {
        return time
    }

    /**
     * True exactly while a native instance exists, whether or not processing has failed.
     */
    override fun isEnabled(): Boolean {
        return synchronized(lock) {
            mSuperSoundInstance != 0L
        }
    }

    override fun onPlayerSeekComplete(time: Long) {
        synchronized(lock) {
            if (mSuperSoundInstance == 0L || mProcessFailed) {
                return
            }

            // Discards output the native instance still holds, so audio from before the seek does
            // not follow it.
            SuperSoundJni.supersound_flush_out(mSuperSoundInstance)
        }
    }

    override fun isTerminal(): Boolean {
        return false
    }

    companion object {
        const val TAG = "MusicTherapyAudioListenerImpl"
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, time: Long): Pair<Boolean, String> {
        try {
            synchronized(lock) {
                if (mSuperSoundInstance == 0L || mProcessFailed) {
                    return Pair(false, "mSSPointer = $mSuperSoundInstance or processFailed = $mProcessFailed is invalid")
                }

                // The float path uses src.bufferSize directly as the sample count, with no division by
                // sample width.
                val sampleCount: Int = src.bufferSize
                if (sampleCount <= 0) {
                    return Pair(false, "sampleCount = $sampleCount is invalid src.bufferSize = ${src.bufferSize}, mBytePerSample = $mBytePerSample")
                }

                val outLen = IntArray(1)
                // A nonzero result sets the same failure flag as the byte path and blocks later
                // calls of both overloads.
                mProcessFailed = SuperSoundJni.supersound_processf_all(mSuperSoundInstance, src.floatArray, sampleCount, outLen) != 0

                val calSampleCount: Int = outLen[0]
                var outByte: FloatArray = src.floatArray
                // For sampleCount 1024 and outLen 1100, this allocates a new 1100-float array,
                // copies 1024 floats and leaves the last 76 as zero.
                if (calSampleCount > sampleCount) {
                    val tempArray = FloatArray(calSampleCount)
                    System.arraycopy(outByte, 0, tempArray, 0, sampleCount)
                    outByte = tempArray
                }

                dest.floatArray = outByte
                // Measured in samples, not bytes, unlike the byte overload.
                dest.bufferSize = calSampleCount
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(t,
                    "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                    "doOnPcm")
            SDKLog.exception(TAG, "doOnPcm float", t)
            return Pair(false, "throw exception t = ${t.message}")
        }
        return Pair(true, "success")
    }
}
