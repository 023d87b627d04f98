/*
 * Changes playback speed by passing PCM through a native play-speed control instance, which exists
 * only while a speed other than 1 has taken effect. doOnPlayerReady saves the audio format and
 * creates the instance at the given time when the speed differs from 1. Otherwise setSpeed creates
 * it later from the saved format. doOnPcm pushes input and then pulls output, getActualTime maps
 * positions through the instance, seeks are forwarded, and doOnPlayerStopped destroys it. All uses
 * of the handle and currentTime go under lock.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed

import android.os.Bundle

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.sdklog.SDKLog

class PlaySpeedListenerImpl(private val source: PlaySpeedSource,
                            private var speed: Float) : AudioListenerBase() {
    companion object {
        const val TAG = "PlaySpeedListenerImpl"
        const val SPEED_KEY = "KEY_SPEED"
        const val CUR_TIME_KEY = "KEY_CUR_TIME"

        fun getTag() : String {
            return TAG
        }
    }

    private var playSpeedInst: Long = 0
    private var bytesPerSample: Int = 0
    /**
     * Saved in doOnPlayerReady so that setSpeed can create the instance later; while it is null,
     * setSpeed creates nothing.
     */
    private var audioInformation: AudioInformation? = null
    /**
     * Set only when setSpeed creates the instance for SONG_PLAY, so getParam reports 0 when
     * doOnPlayerReady created it instead.
     */
    private var currentTime: Long = 0L

    private val lock = Any()

    /**
     * The speed is assigned before taking the lock. Returning to 1 keeps an existing instance and
     * sets its multiple to 1. The result is true only when an instance exists and set_multiple
     * returns 0, and it is also stored in mNotifyDoOnPcmResult.
     */
    fun setSpeed(newSpeed: Float) : Boolean {
        this.speed = newSpeed

        var result = false
        synchronized(lock) {
            if (playSpeedInst == 0L && newSpeed != 1f) {
                audioInformation?.let {
                    if (source == PlaySpeedSource.SONG_PLAY) {
                        // For song playback the native instance starts from the playlist manager's
                        // current position, which getParam then reports.
                        currentTime = PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).currentTime
                    }
                    playSpeedInst = SuperSoundJni.ss_psctrl_create_inst(
                            it.sampleRate.toInt(), it.channels, newSpeed, currentTime.toInt())
                }
            }

            if (playSpeedInst != 0L) {
                result = SuperSoundJni.ss_psctrl_set_multiple(playSpeedInst, newSpeed) == 0
            }
            mNotifyDoOnPcmResult.set(result)
            SDKLog.info(TAG, "setSpeed speed = $newSpeed, result = $result")
        }
        return result
    }

    override fun isTerminal(): Boolean {
        return false
    }

    override fun getKey(): String {
        return getTag()
    }

    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, time: Long): Pair<Boolean, String> {
        var result = false
        var param = "success"
        synchronized(lock) {
            if (playSpeedInst != 0L) {
                // An instance exists only after doOnPlayerReady has set bytesPerSample, so this
                // divisor is set. With src.bufferSize = 4096 and 2 bytes per sample, 2048 samples go in.
                val inputSampleCount = src.bufferSize / bytesPerSample
                // The same one-element array first receives the count from process_input, which
                // sizes dest and is passed to process_output. It then receives process_output's
                // count, which sets dest.bufferSize.
                val inputProcessedCount = IntArray(1)
                SuperSoundJni.ss_psctrl_process_input(playSpeedInst, src.byteArray, inputSampleCount, inputProcessedCount)
                dest.ensureCapacity(inputProcessedCount[0] * bytesPerSample)
                SuperSoundJni.ss_psctrl_process_output(playSpeedInst, dest.byteArray, inputProcessedCount[0], inputProcessedCount)
                dest.bufferSize = inputProcessedCount[0] * bytesPerSample
                result = true
            } else {
                param = "init error inst == 0"
            }
        }
        return Pair(result, param)
    }

    /**
     * With no instance the time passes through unchanged.
     */
    override fun getActualTime(time: Long): Long {
        var actualTime = time
        synchronized(lock) {
            if (playSpeedInst != 0L) {
                actualTime = SuperSoundJni.ss_psctrl_get_actual_time(playSpeedInst, time)
            }
        }
        return actualTime
    }

    override fun doOnPlayerReady(info: AudioInformation, time: Long): Pair<Long, String> {
        // Recorded before the speed check so that a later setSpeed can build the instance from
        // this format.
        bytesPerSample = info.bitDepth
        audioInformation = info
        if (speed == 1f) {
            return Pair(0L, "ignore speed == 1F")
        }
        val inst = synchronized(lock) {
            // The time is narrowed to Int for the native start position.
            SuperSoundJni.ss_psctrl_create_inst(info.sampleRate.toInt(), info.channels, speed, time.toInt())
                    .also { playSpeedInst = it }
        }
        return if (inst == 0L) {
            Pair(-1L, "init error inst == 0")
        } else {
            Pair(0L, "success")
        }
    }

    override fun doOnPlayerStopped() {
        synchronized(lock) {
            SuperSoundJni.ss_psctrl_destroy_inst(playSpeedInst)
            playSpeedInst = 0
            // Clearing currentTime makes getParam report 0 until setSpeed reads the position
            // again.
            currentTime = 0
        }
    }

    /**
     * True only while a native instance exists, that is, after a speed other than 1 has taken
     * effect.
     */
    override fun isEnabled(): Boolean {
        return synchronized(lock) {
            playSpeedInst != 0L
        }
    }

    override fun getParam(): Bundle? {
        return Bundle().apply {
            putFloat(SPEED_KEY, speed)
            putLong(CUR_TIME_KEY, currentTime)
        }
    }

    override fun onPlayerSeekComplete(time: Long) {
        synchronized(lock) {
            if (playSpeedInst != 0L) {
                SuperSoundJni.ss_psctrl_seek(playSpeedInst, time)
            }
        }
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, time: Long): Pair<Boolean, String> {
        var result = false
        var param = "success"
        synchronized(lock) {
            if (playSpeedInst != 0L) {
                val inputSampleCount = src.bufferSize
                val inputProcessedCount = IntArray(1)
                SuperSoundJni.ss_psctrl_processf_input(playSpeedInst, src.floatArray, inputSampleCount, inputProcessedCount)
                // Capacity is the larger of the input count and the count from process_input. For
                // example, 1024 in with 900 reported gives a capacity of 1024, and 1024 is also
                // passed to process_output.
                val newSize = if (inputSampleCount > inputProcessedCount[0]) inputSampleCount else inputProcessedCount[0]
                dest.ensureCapacity(newSize)
                SuperSoundJni.ss_psctrl_processf_output(playSpeedInst, dest.floatArray, newSize, inputProcessedCount)
                // Measured in samples: it is whatever count process_output wrote back.
                dest.bufferSize = inputProcessedCount[0]
                result = true
            } else {
                param = "init error inst == 0"
            }
        }
        return Pair(result, param)
    }
}
