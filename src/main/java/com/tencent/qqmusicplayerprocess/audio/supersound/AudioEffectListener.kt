/*
 * Runs a SuperSound effect over the player's PCM. doOnPlayerReady builds a native instance for the
 * song's sample rate and channel count, destroying any earlier one, and updateEffect switches
 * rangeId on. Each doOnPcm copies src into dest and processes dest in place. A completed seek
 * flushes the instance, and doOnPlayerStopped destroys it. Every use of the native handle happens
 * under lock, so processing never meets an instance that is being destroyed or replaced.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni

/**
 * The SuperSound sound effect of the player chain: one SuperSound instance per prepared song, with
 * the effect rangeId switched on. type is the effect category the service stored with it.
 */
class AudioEffectListener(val type: Int, val rangeId: Int) : AudioListenerBase() {

    companion object {
        private const val TAG = "AudioEffectListener"

        @JvmStatic
        fun getAudioEffectKey(): String = TAG
    }

    /**
     * Native instance handle; 0 means none, and then every native call is skipped or reported as
     * failed.
     */
    @Volatile
    private var inst = 0L
    /**
     * Guards inst and each native call; seek, ready, updateEffect, stop and both doOnPcm methods
     * all take it.
     */
    private val lock = Any()
    /**
     * Out-array handed to each process call; it is reused across calls and not read here.
     */
    private val processed = IntArray(1)

    override fun getKey(): String = getAudioEffectKey()

    /**
     * A negative type or rangeId turns the effect off.
     */
    override fun isEnabled(): Boolean = type >= 0 && rangeId >= 0

    override fun isTerminal(): Boolean = false

    override fun getActualTime(time: Long): Long = time

    override fun onPlayerSeekComplete(seekPosition: Long) {
        synchronized(lock) {
            if (inst != 0L) SuperSoundJni.supersound_flush_out(inst)
        }
    }

    override fun doOnPlayerReady(audioInformation: AudioInformation, totalTimeMs: Long): Pair<Long, String> {
        synchronized(lock) {
            // Destroys the previous song's instance first, so preparing again does not leave one
            // behind.
            release()
            inst = SuperSoundJni.supersound_create_inst(audioInformation.sampleRate.toInt(), audioInformation.channels)
            if (inst == 0L) return Pair(-1L, "supersound_create_inst failed")
        }
        return updateEffect()
    }

    /** Applies rangeId to the running instance again, e.g. after the effect data changed. */
    fun updateEffect(): Pair<Long, String> {
        synchronized(lock) {
            if (inst == 0L) return Pair(-1L, "no instance")
            val ret = SuperSoundJni.supersound_set_effect(inst, rangeId, 1)
            // A native result of 0 means success; any other code is returned as the first value
            // and also put in the message.
            return if (ret == 0) Pair(0L, SUCCESS) else Pair(ret.toLong(), "supersound_set_effect failed: $ret")
        }
    }

    override fun doOnPlayerStopped() {
        synchronized(lock) { release() }
    }

    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, totalTimeMs: Long): Pair<Boolean, String> {
        synchronized(lock) {
            // dest gets the raw input before the instance check, so without an instance the
            // untouched PCM still goes on, with a false result.
            dest.ensureCapacity(src.bufferSize)
            System.arraycopy(src.byteArray, 0, dest.byteArray, 0, src.bufferSize)
            dest.bufferSize = src.bufferSize
            if (inst == 0L) return Pair(false, "no instance")
            // Passes half the byte count, e.g. 4096 bytes give 2048; the float version below
            // passes bufferSize unchanged.
            val ret = SuperSoundJni.supersound_process_all(inst, dest.byteArray, dest.bufferSize / 2, processed)
            return Pair(ret == 0, if (ret == 0) SUCCESS else "supersound_process_all failed: $ret")
        }
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, totalTimeMs: Long): Pair<Boolean, String> {
        synchronized(lock) {
            dest.ensureCapacity(src.bufferSize)
            System.arraycopy(src.floatArray, 0, dest.floatArray, 0, src.bufferSize)
            dest.bufferSize = src.bufferSize
            if (inst == 0L) return Pair(false, "no instance")
            val ret = SuperSoundJni.supersound_processf_all(inst, dest.floatArray, dest.bufferSize, processed)
            return Pair(ret == 0, if (ret == 0) SUCCESS else "supersound_processf_all failed: $ret")
        }
    }

    private fun release() {
        if (inst != 0L) {
            SuperSoundJni.supersound_destory_inst(inst)
            inst = 0L
        }
    }
}
