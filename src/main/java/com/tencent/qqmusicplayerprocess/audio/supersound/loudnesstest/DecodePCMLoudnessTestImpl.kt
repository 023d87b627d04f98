/*
 * Measures a track's loudness by passing decoded PCM into a native SuperSound instance with an
 * attached effect, leaving the audio itself unchanged. doOnPlayerReady creates the native handles
 * for tracks with a duration of at least 60000. The two doOnPcm overloads push each buffer through
 * those handles and count the samples. doOnPlayerStopped reads the measured loudness only if the
 * counted playback nearly matches the track length, then frees the handles. Creating, processing
 * and tearing down the handles all happen under lock, so processing and teardown cannot
 * interleave.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import kotlin.math.abs

class DecodePCMLoudnessTestImpl : AudioListenerBase() {

    companion object {
        const val TAG = "DecodePCMLoudnessTestImpl"
    }

    /**
     * Guards superSoundInst and aeInst, which both doOnPcm overloads, destroyInst and isEnabled
     * read or reset.
     */
    private val lock: Any = Object()

    private var superSoundInst: Long = 0
    private var aeInst: Long = 0
    private var bitDepth: Int = 0
    private var audioInfo: AudioInformation? = null
    /**
     * Running count of samples fed to the native instance since doOnPlayerReady; doOnPlayerStopped
     * converts it into milliseconds.
     */
    private var playedSamples: Long = 0

    override fun isEnabled(): Boolean {
        synchronized(lock) {
            return superSoundInst != 0L
        }
    }

    override fun getKey(): String {
        return TAG
    }

    override fun isTerminal(): Boolean {
        return false;
    }

    override fun getActualTime(time: Long): Long {
        return time;
    }

    /**
     * Only reads inputBuffer; outputBuffer is never written. Every path returns false as the first
     * element, with the second holding either an error text or an empty string.
     */
    override fun doOnPcm(inputBuffer: BufferInfo, outputBuffer: BufferInfo, position: Long): Pair<Boolean, String> {
        try {
            val inputPCM = inputBuffer.byteArray
                    ?: return Pair(false, "inputPCM is null")
            val dataCount = inputBuffer.bufferSize
            if (dataCount <= 0) {
                return Pair(false, "dataCount = $dataCount is invalid")
            }
            // The sample count is the byte count divided by bitDepth; for example, 4096 bytes with
            // bitDepth 2 gives 2048. This count covers all channels together, which is why the
            // stop path divides by sampleRate * channels.
            val samples = dataCount / bitDepth
            synchronized(lock) {
                // Buffers that arrive before the handles exist, or after they are destroyed, pass
                // through without being counted.
                if (superSoundInst != 0L && aeInst != 0L) {
                    playedSamples += samples;
                    val processResult = SuperSoundJni.supersound_process_all(superSoundInst, inputPCM, samples, IntArray(1))
                    // A nonzero result tears down the handles, so later buffers are skipped and
                    // the stop path records nothing.
                    if (processResult != 0) {
                        destroyInst()
                        return Pair(false, "supersound_process_all error processResult = $processResult")
                    }
                }
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/loudnesstest/DecodePCMLoudnessTestImpl", "doOnPcm")
            MLog.k(TAG, "doOnPcm", e)
            return Pair(false, "throw exception message = ${e.message}")
        }
        return Pair(false, "")
    }

    /**
     * Float variant: bufferSize is already used as the sample count, so there is no division by
     * bitDepth.
     */
    override fun doOnPcm(inputBuffer: FloatBufferInfo, outputBuffer: FloatBufferInfo, position: Long): Pair<Boolean, String> {
        try {
            val inputPCM = inputBuffer.floatArray
                    ?: return Pair(false, "inputPCM is null")
            val dataCount = inputBuffer.bufferSize
            if (dataCount <= 0) {
                return Pair(false, "dataCount = $dataCount is invalid")
            }
            synchronized(lock) {
                if (superSoundInst != 0L && aeInst != 0L) {
                    val samples = dataCount
                    playedSamples += samples;
                    val processResult = SuperSoundJni.supersound_processf_all(superSoundInst, inputPCM, samples, IntArray(1))
                    if (processResult != 0) {
                        destroyInst()
                        return Pair(false, "supersound_processf_all error processResult = $processResult")
                    }
                }
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/loudnesstest/DecodePCMLoudnessTestImpl", "doOnPcm")
            MLog.k(TAG, "doOnPcm", e)
            return Pair(false, "throw exception message = ${e.message}")
        }
        return Pair(false, "")
    }


    override fun doOnPlayerReady(info: AudioInformation, currentPos: Long): Pair<Long, String> {
        MLog.f(TAG, "doOnPlayerReady, info: $info, currentPos: $currentPos")
        // These are stored before the duration check, so the byte path and the stop path have the
        // track format even when no instance is created.
        bitDepth = info.bitDepth
        this.audioInfo = info
        // Reset for each track so the time measured at stop covers only this playback.
        playedSamples = 0
        // Shorter tracks get no native instance, so they are neither processed nor measured.
        if (info.duration >= 60000) {
            synchronized(lock) {
                superSoundInst = SuperSoundJni.supersound_create_inst(info.sampleRate.toInt(), info.channels)
                aeInst = SuperSoundJni.supersound_create_ae_inst(87)
                // Attaches the effect instance to the SuperSound instance, so processing in
                // doOnPcm runs through it.
                SuperSoundJni.supersound_set_ae_effect(superSoundInst, longArrayOf(aeInst))
                MLog.f(TAG, "doOnPlayerReady, supersound_set_ae_effect")
            }
        }
        // Also reached for short tracks, whose handles stay zero; this gives -1 and puts the
        // duration in the message.
        if (superSoundInst == 0L || aeInst == 0L) {
            return Pair(-1, "mSSInst = $superSoundInst or mAEInst = $aeInst is invalid, and duration = ${info.duration}")
        }
        return Pair(0, "success")
    }

    override fun onPlayerSeekComplete(seekPosition: Long) {
    }

    override fun doOnPlayerStopped() {
        MLog.f(TAG, "onPlayerStopped")
        if (superSoundInst != 0L) {
            if (audioInfo != null) {
                val sampleRate = audioInfo!!.sampleRate.toInt()
                val channels = audioInfo!!.channels
                val duration = audioInfo!!.duration;
                val denominator = sampleRate * channels;
                if (denominator != 0 && duration != 0L) {
                    // Converts counted samples to milliseconds: 26,460,000 samples at 44100 Hz
                    // stereo gives 26,460,000 * 1000 / 88200 = 300000.
                    val playTime = playedSamples * 1000 / denominator;
                    MLog.r(TAG, "onPlayerStopped playTime = $playTime songDuration = $duration")
                    // The track counts as played through when the measured time is within 5000 of
                    // the duration; for example, 300000 against 302000 differs by 2000, so a
                    // result is recorded. Skipping or stopping early makes playTime smaller, so
                    // nothing is stored.
                    if (abs(playTime - duration) < 5 * 1000) {//认为是播放完成了
                        val loudnessBytes = ByteArray(4) { 0 }
                        // Fills the 4-byte buffer, which is then read as a little-endian float and
                        // added to the test results through DolbyUtil.
                        SuperSoundJni.ae_dispatcher(aeInst, 26, 0, 0, loudnessBytes, 0f)
                        val testFileLoudness = DolbyUtil.readFloatLittleEndian(loudnessBytes, 0);
                        DolbyUtil.addLoudnessTestResult(testFileLoudness)
                        MLog.f(TAG, "onPlayerStopped, testFileLoudness = $testFileLoudness")
                    }
                }
            }
            // Runs whether or not a result was recorded, so every stop with a live instance
            // releases it.
            destroyInst();
        }
    }

    /**
     * Only the first call after creation frees the native instance. Both handles are zeroed, so
     * isEnabled and doOnPcm treat the instance as gone.
     */
    private fun destroyInst() {
        synchronized(lock) {
            if (superSoundInst != 0L) {
                SuperSoundJni.supersound_destory_inst(superSoundInst)
                superSoundInst = 0L
                aeInst = 0
            }
        }
    }
}
