/*
 * Runs the native vocal/accompaniment mixer on 4-channel PCM and writes 2-channel output, with
 * weights taken from PlayerVocalAccompanyAdjustImpl's ratio methods. doOnPlayerReady creates the
 * native instance for the stream's sample rate, replacing any earlier one. Each doOnPcm call feeds
 * a buffer in and reads the mixed result out; a completed seek triggers the native flush, and a
 * stop destroys the instance. Every read or write of nativeInstance happens under lock, so
 * setVocalScale can change the weights from another thread while PCM is being processed. A zero
 * handle means no mixer: isEnabled then reports false and doOnPcm returns a failure pair.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom

import android.os.Bundle
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog

class VocalAccomListenerImpl(
    private var vocalScale: Int
) : AudioListenerBase() {
    companion object {
        const val logTag = "VocalAccomListenerImpl"

        fun getListenerKey(): String {
            return "VocalAccomListenerImpl"
        }
    }

    private val lock = Object()
    /**
     * 0 means no mixer. The handle is non-zero only between a successful create and the matching
     * destroy.
     */
    private var nativeInstance = 0L
    /**
     * Copied from the stream information on each ready call; the byte-buffer doOnPcm divides by it
     * to get the count passed to the native calls.
     */
    private var bitDepth = 0
    private var audioInformation: AudioInformation? = null

    /**
     * Returns 0L with "success" when a mixer was created, otherwise -1L with the reason.
     */
    override fun doOnPlayerReady(audioInformation: AudioInformation, time: Long): Pair<Long, String> {
        this.audioInformation = audioInformation
        var msg = "success"
        var success = false
        bitDepth = audioInformation.bitDepth
        synchronized(lock) {
            // Destroys any instance left from an earlier ready call before creating a new one, so
            // only one native instance exists per listener.
            if (nativeInstance != 0L) {
                SuperSoundJni.ss_vocal_accomp_mix_destroy_inst(nativeInstance)
                nativeInstance = 0L
            }
            // Only 4-channel streams get a mixer. Any other channel count leaves the handle at 0,
            // so doOnPcm rejects every buffer.
            if (audioInformation.channels == 4) {
                nativeInstance = SuperSoundJni.ss_vocal_accomp_mix_create_inst(audioInformation.sampleRate.toInt(), audioInformation.channels)
                if (nativeInstance != 0L) {
                    // For example, the default scale 140 gives a vocal weight of 0.25 and an
                    // accompaniment weight of 1.0.
                    val vocalRatio = PlayerVocalAccompanyAdjustImpl.getInstance().getVocalRatio(vocalScale)
                    val accomRatio = PlayerVocalAccompanyAdjustImpl.getInstance().getAccomRatio(vocalScale)
                    SDKLog.info(logTag, "doOnPlayerReady mInstance = $nativeInstance vocalRatio = $vocalRatio accomRatio = $accomRatio")
                    SuperSoundJni.ss_vocal_accomp_mix_set_weight(nativeInstance, vocalRatio, accomRatio)
                    success = true
                } else {
                    msg = "mInstance = $nativeInstance is invalid"
                }
                // The output format is declared stereo for every 4-channel stream, matching the
                // dest.channels = 2 that doOnPcm sets.
                mOutputDataFormat?.apply {
                    channels = 2
                }
            } else {
                msg = "audioInformation.channels = ${audioInformation.channels} is invalid"
                success = false
            }
        }
        return if (success) {
            Pair(0L, msg)
        } else {
            Pair(-1L, msg)
        }
    }

    override fun isEnabled(): Boolean = synchronized(lock) {
        nativeInstance != 0L
    }

    override fun doOnPlayerStopped() {
        synchronized(lock) {
            if (nativeInstance != 0L) {
                SuperSoundJni.ss_vocal_accomp_mix_destroy_inst(nativeInstance)
                nativeInstance = 0L
            }
        }
    }

    override fun isTerminal(): Boolean {
        return false
    }

    override fun getActualTime(time: Long): Long {
        return time
    }

    override fun onPlayerSeekComplete(curTime: Long) {
        // Does nothing if no instance exists; otherwise the native flush runs after every
        // completed seek.
        synchronized(lock) {
            if (nativeInstance != 0L) {
                SuperSoundJni.ss_vocal_accomp_mix_flush_out(nativeInstance)
            }
        }
    }

    override fun doOnPcm(
        src: BufferInfo,
        dest: BufferInfo,
        curTime: Long
    ): Pair<Boolean, String> {
        synchronized(lock) {
            if (nativeInstance == 0L) {
                return Pair(false, "mInstance = $nativeInstance is invalid")
            }
            if (src.channels != 4) {
                return Pair(false, "src.channels = ${src.channels} is invalid")
            }
            // The count is the byte size divided by bitDepth. For example, 4096 bytes at bitDepth
            // 2 passes 2048 to the native calls, and an output count of 2048 gives dest.bufferSize
            // 4096.
            var inSizeInBytes = src.bufferSize
            val frames = inSizeInBytes / bitDepth
            // A one-element array acting as an out-parameter. The native calls write a count into
            // it, and after process_out that count sets the output size.
            val pairOfValue = intArrayOf(0)
            SuperSoundJni.ss_vocal_accomp_mix_process_in(nativeInstance, src.byteArray, frames, pairOfValue)
            dest.ensureCapacity(frames * bitDepth)
            SuperSoundJni.ss_vocal_accomp_mix_process_out(nativeInstance, dest.byteArray, frames, pairOfValue)
            dest.bufferSize = pairOfValue[0] * bitDepth
            dest.channels = 2
        }
        return Pair(true, "success")
    }

    override fun doOnPcm(
        src: FloatBufferInfo,
        dest: FloatBufferInfo,
        curTime: Long
    ): Pair<Boolean, String> {
        synchronized(lock) {
            if (nativeInstance == 0L) {
                return Pair(false, "mInstance = $nativeInstance is invalid")
            }
            if (src.channels != 4) {
                return Pair(false, "src.channels = ${src.channels} is invalid")
            }
            val frames = src.bufferSize
            val pairOfValue = intArrayOf(0)
            SuperSoundJni.ss_vocal_accomp_mix_processf_in(nativeInstance, src.floatArray, frames, pairOfValue)
            // Output room is the larger of the input count and the count the native in-call
            // reported. For example, 1024 in and 1500 reported gives 1500.
            val outputFrames = if (frames > pairOfValue[0]) {
                frames
            } else {
                pairOfValue[0]
            }
            dest.ensureCapacity(outputFrames)
            SuperSoundJni.ss_vocal_accomp_mix_processf_out(nativeInstance, dest.floatArray, outputFrames, pairOfValue)
            dest.bufferSize = pairOfValue[0]
            dest.channels = 2
        }
        return Pair(true, "success")
    }

    /**
     * The field is updated before taking the lock, so getParam and the next doOnPlayerReady see
     * the new value even when no instance exists. With an instance, the new weights apply to the
     * native mixer at once.
     */
    fun setVocalScale(vocalScale: Int) {
        SDKLog.info(logTag, "setVocalScale vocalScale = $vocalScale")
        this.vocalScale = vocalScale
        synchronized(lock) {
            if (nativeInstance != 0L) {
                val vocalRatio = PlayerVocalAccompanyAdjustImpl.getInstance().getVocalRatio(this.vocalScale)
                val accomRatio = PlayerVocalAccompanyAdjustImpl.getInstance().getAccomRatio(this.vocalScale)
                SDKLog.info(logTag, "setVocalScale mInstance = $nativeInstance vocalRatio = $vocalRatio accomRatio = $accomRatio")
                mNotifyDoOnPcmResult.set(true)
                SuperSoundJni.ss_vocal_accomp_mix_set_weight(nativeInstance, vocalRatio, accomRatio)
            }
        }
    }

    override fun getKey(): String {
        return logTag
    }

    /**
     * Reports the enabled flag as true only if a mixer exists and the player service does not
     * report the module as disabled. A missing client or missing extras counts as not disabled:
     * for example, a null client with a live instance gives true.
     */
    override fun getParam(): Bundle? {
        val bundle = Bundle()
        bundle.putInt(VocalAccomEffectBuilder.keyVocalScale, vocalScale)
        val playerClient = QQPlayerServiceNew.getPlayerServiceInterface()
        val info = playerClient?.getExtras(VocalAccomEffectBuilder.moduleName, 0)
        val disable = playerClient != null && info != null && !info.getBoolean(VocalAccomEffectBuilder.keyVocalAccomEnabled, true)
        val enable = !disable
        val mEnable = isEnabled()
        SDKLog.info(logTag, "getParam enable = $enable, initSuccess = $mEnable")
        bundle.putBoolean(VocalAccomEffectBuilder.keyVocalAccomEnabled, !disable && mEnable)
        return bundle
    }
}
