/*
 * Adapts the player's IAudioListener callbacks so that subclasses only fill in doOnPlayerReady,
 * doOnPcm and doOnPlayerStopped. The final callbacks check for null input, log, turn each subclass
 * result into success or failure, and hand that result back to the player. Each outcome goes
 * through notifyPlayAudioEffectChange to PlayEventListenerBridge as a bundle tagged with a
 * readable name, the key and the step. The flag mNotifyDoOnPcmResult is shared between the steps:
 * a reported ready or stop arms it, and the next reported PCM result disarms it. As a result, only
 * one per-buffer result reaches the bridge between those steps.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound

import android.os.Bundle
import com.tencent.qqmusic.mediaplayer.AudioDataFormat
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusicplayerprocess.audio.supersound.filter.SuperSoundGlobalEffect
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffect
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomListenerImpl
import com.tencent.qqmusicsdk.player.playlist.PlayEventListenerBridge
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 音效基础监听器
 * 封装了部分音效监听回调的方法
 */
abstract class AudioListenerBase : IAudioListener {

    companion object {
        private const val TAG = "AudioListenerBase"

        // 音效步骤分类
        const val READY = "onAudioEffectReady"
        /**
         * Step values go into the bundle under KEY_STEP, and only EXECUTE is limited by
         * mNotifyDoOnPcmResult.
         */
        const val EXECUTE = "onExecuteAudioEffect"
        const val STOP = "onAudioEffectStopped"

        // 自带成功失败提示语
        const val SUCCESS = "success"

        // 具体音效类型
        const val KEY_TYPE_NAME = "KEY_TYPE_NAME"
        const val KEY_TYPE = "KEY_TYPE"
        // 表述当前音效所在音效步骤
        const val KEY_STEP = "KEY_STEP"
    }

    /**
     * Filled from AudioInformation in onPlayerReady just before doOnPlayerReady runs, so
     * subclasses see the current sample rate and channel count; until then it is a default
     * AudioDataFormat.
     */
    var mOutputDataFormat: AudioDataFormat = AudioDataFormat()

    // 是否通知到容器
    open fun needNotify(): Boolean = true

    // 附加到通知中的参数
    open fun getParam(): Bundle? = null

    override fun getOutputAudioDataFormat(): AudioDataFormat {
        return mOutputDataFormat
    }

    /**
     * Any key not listed gives an empty string, and notifyPlayAudioEffectChange then sends nothing
     * for that listener.
     */
    open fun keyToReadability(key: String): String {
        return when {
            key == AudioEffectListener.getAudioEffectKey() -> "银河音效"
            key == PlaySpeedListenerImpl.getTag() -> "播放倍速"
            key == SuperSoundGlobalEffect.getEffectKey() -> "臻品2.0"
            key == SuperSoundEffect.getAudioEffectKey() -> "效果器"
            key == SuperSoundGalaxyAEPFileEffect.getTag() -> "臻品全景声"
            key == VocalAccomListenerImpl.getListenerKey() -> "伴唱"
            else -> ""
        }
    }

    /**
     * True means the next EXECUTE result may be reported. It starts true, is cleared by each
     * reported EXECUTE, and is set again by any reported READY or STOP.
     */
    var mNotifyDoOnPcmResult = AtomicBoolean(true)

    /**
     * 将音效结果回调告诉音效容器
     * 不可重写方法
     */
    fun notifyPlayAudioEffectChange(step: String, result: Pair<Boolean, String>) {
        if (!needNotify()) {
            return
        }

        val keyReadable = keyToReadability(key)
        if (keyReadable.isEmpty()) {
            return
        }

        // 执行步骤的结果在下一次其他步骤通知前只通知一次
        val isExecuteStep = step == EXECUTE
        // Example: ready is reported (flag true), the first buffer succeeds and is reported (flag
        // false), and later buffers, even failing ones, are dropped here until a stop or the next
        // ready.
        if (isExecuteStep && !mNotifyDoOnPcmResult.get()) {
            return
        }
        SDKLog.info(TAG, "notifyPlayAudioEffectChange step = $step, key = $key")

        // Reached only after the checks above, so a listener with needNotify false or an unmapped
        // key never changes the flag.
        mNotifyDoOnPcmResult.set(!isExecuteStep)

        // Copies the subclass bundle so the three keys below go into the copy, not into the bundle
        // getParam returned; with no params an empty bundle is used.
        val bundle = getParam()?.let { Bundle(it) } ?: Bundle()
        bundle.putString(KEY_TYPE_NAME, keyReadable)
        bundle.putString(KEY_TYPE, key)
        bundle.putString(KEY_STEP, step)
        PlayEventListenerBridge.notifyPlaySoundEffectChange(result, bundle)
    }

    /**
     * 音效准备初始化
     * audioInformation: 播放信息
     * 返回值 first 非 0 表示初始化失败
     */
    abstract fun doOnPlayerReady(
        audioInformation: AudioInformation,
        totalTimeMs: Long
    ): Pair<Long, String>

    /**
     * 音效停止
     */
    abstract fun doOnPlayerStopped()

    /**
     * Both buffers must be non-null; a null one is reported as a failed EXECUTE and false is
     * returned without calling doOnPcm.
     */
    final override fun onPcm(src: BufferInfo?, dest: BufferInfo?, totalTimeMs: Long): Boolean {
        if (src == null) {
            SDKLog.error(TAG, "onPcm BufferInfo src is null")
            notifyPlayAudioEffectChange(EXECUTE, Pair(false, "onPcm BufferInfo src is null"))
            return false
        }
        if (dest == null) {
            SDKLog.error(TAG, "onPcm BufferInfo dest is null")
            notifyPlayAudioEffectChange(EXECUTE, Pair(false, "onPcm BufferInfo dest is null"))
            return false
        }

        var error: Pair<Boolean, String>? = doOnPcm(src, dest, totalTimeMs)

        // doOnPcm signals success with first == true; clearing error sends control to the success
        // report below.
        if (error?.first == true) {
            error = null
        }

        error?.apply {
            if (second.isNotEmpty()) {
                SDKLog.error(TAG, "onPcm BufferInfo error msg >>> $second >>> key = ${key}")
            }
            // The false goes back to the player whether or not the failure report is let through
            // by the EXECUTE flag.
            notifyPlayAudioEffectChange(EXECUTE, Pair(false, "onPcm BufferInfo error msg >>> $second"))
            return false
        }

        notifyPlayAudioEffectChange(EXECUTE, Pair(true, SUCCESS))
        return true
    }

    abstract fun doOnPcm(
        src: BufferInfo,
        dest: BufferInfo,
        totalTimeMs: Long
    ): Pair<Boolean, String>

    /**
     * Same flow as the BufferInfo overload, for float PCM; only the log text differs, and this one
     * omits the key.
     */
    final override fun onPcm(
        src: FloatBufferInfo?,
        dest: FloatBufferInfo?,
        totalTimeMs: Long
    ): Boolean {
        if (src == null) {
            SDKLog.error(TAG, "onPcm FloatBufferInfo src is null")
            notifyPlayAudioEffectChange(EXECUTE, Pair(false, "onPcm FloatBufferInfo src is null"))
            return false
        }
        if (dest == null) {
            SDKLog.error(TAG, "onPcm FloatBufferInfo dest is null")
            notifyPlayAudioEffectChange(EXECUTE, Pair(false, "onPcm FloatBufferInfo dest is null"))
            return false
        }

        var error: Pair<Boolean, String>? = doOnPcm(src, dest, totalTimeMs)

        if (error?.first == true) {
            error = null
        }

        error?.apply {
            if (second.isNotEmpty()) {
                SDKLog.error(TAG, "onPcm FloatBufferInfo error msg >>> $second")
            }
            notifyPlayAudioEffectChange(EXECUTE, Pair(false, "onPcm FloatBufferInfo error msg >>> $second"))
            return false
        }

        notifyPlayAudioEffectChange(EXECUTE, Pair(true, SUCCESS))
        return true
    }

    abstract fun doOnPcm(
        src: FloatBufferInfo,
        dest: FloatBufferInfo,
        totalTimeMs: Long
    ): Pair<Boolean, String>

    /**
     * Returns 0 on success, -1 when audioInformation is null, and otherwise the nonzero code from
     * doOnPlayerReady.
     */
    final override fun onPlayerReady(
        audioInformation: AudioInformation?,
        totalTimeMs: Long
    ): Long {
        return if (audioInformation == null) {
            SDKLog.error(getLogTag(), "onPlayerReady error audioInformation is null")
            notifyPlayAudioEffectChange(READY, Pair(false, "onPlayerReady error audioInformation is null"))
            -1L
        } else {
            mOutputDataFormat.sampleRate = audioInformation.sampleRate.toInt()
            mOutputDataFormat.channels = audioInformation.channels
            var error: Pair<Long, String>? = doOnPlayerReady(audioInformation, totalTimeMs)

            // A zero code means success. Example: doOnPlayerReady returns (-1, "init error"), so
            // error is kept, logged, reported as a failed READY with that message, and -1 is
            // returned.
            if (error?.first == 0L) {
                error = null
            }

            error?.run {
                SDKLog.error(getLogTag(), "onPlayerReady error msg >>> $second")
                notifyPlayAudioEffectChange(READY, Pair(false, second))
                first
            } ?: run {
                notifyPlayAudioEffectChange(READY, Pair(true, SUCCESS))
                SDKLog.info(getLogTag(), "onPlayerReady success for key = $key")
                0L
            }
        }
    }

    /**
     * Combines the class tag with getKey, e.g. "AudioListenerBase-SuperSoundGlobalEffect".
     */
    fun getLogTag(): String {
        return "$TAG-${key}"
    }

    /**
     * Subclass cleanup runs before the STOP report, and that report re-arms the EXECUTE flag for
     * the next playback.
     */
    final override fun onPlayerStopped() {
        doOnPlayerStopped()
        notifyPlayAudioEffectChange(STOP, Pair(true, SUCCESS))
        SDKLog.info(getLogTag(), "onPlayerStopped for key = $key")
    }
}
