/*
 * Plays short voice clips over the music player. Each play call first tears down any previous
 * clip, then builds a CommonPlayer, requests audio focus and prepares it; the player's callbacks
 * then start the clip, lower or restore song volume, and end it. All teardown goes through stop(),
 * which releases focus, stops and releases the player, notifies the listener's onStop and clears
 * the shared fields. While a clip is active, this object is registered as an audio focus
 * interceptor.
 */
package com.tencent.qqmusic.qplayer.core.player.voice

import android.media.AudioManager
import android.net.Uri
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer
import com.tencent.qqmusic.mediaplayer.CommonPlayer
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource
import com.tencent.qqmusic.mediaplayer.upstream.ReadWaitEndStatus
import com.tencent.qqmusic.openapisdk.core.player.ai.OnVoicePlayListener
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIVolumeData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import com.tencent.qqmusicsdk.player.mediaplayer.AudioPlayerThread
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.io.IOException

/**
 * Serves as the player callback, as the cache data source listener passed to setDataSource in
 * play(), and as the focus interceptor, so every event for the current clip lands on the methods
 * below.
 */
class VoicePlayer : PlayerListenerCallback,
    CacheDataSource.Listener,
    IQQMusicInternalAudioFocusInterceptor {
    // 短音频播放器
    var player: CommonPlayer? = null

    // 短音频语音提示信息
    var voicePrompts: VoicePrompts? = null
    /**
     * Replaced on each play call and cleared by stop() right after its onStop is called, so later
     * stops do not notify it again.
     */
    var voicePlayListener: OnVoicePlayListener? = null

    // 混音音量
    var volumeData: AIVolumeData = AIVolumeData()

    // 是否请求过音频焦点
    var focusRequested = false

    companion object {
        const val TAG = "VoicePlayer"

        // 播放短音频结束
        const val STOP_COMPLETE = 0

        // 播放短音频失败
        const val STOP_ERROR = 1

        // 播放另外一条短音频
        const val STOP_SWITCH = 2

        const val STOP_RESERVED_3 = 3
        const val STOP_RESERVED_4 = 4
        const val STOP_RESERVED_5 = 5
        const val STOP_RESERVED_6 = 6

        // 播放短音频,获取焦点失败
        const val STOP_FOCUS_DENIED = 7

        // 播放短音频，丢失焦点
        const val STOP_FOCUS_LOSS = 8

        /**
         * Thread factory handed to CommonPlayer in play(). Each call starts a new
         * AudioPlayerThread named voice-player- plus the current millisecond time, with the
         * player's uncaught exception handler attached; runnable must be non-null or the !!
         * throws.
         */
        private fun startPlayerThread(
            runnable: Runnable?,
            handler: Thread.UncaughtExceptionHandler?
        ) {
            val name = "voice-player-" + System.currentTimeMillis()
            val thread: Thread =
                AudioPlayerThread(
                    runnable!!,
                    name
                )
            thread.uncaughtExceptionHandler = handler
            QLogEx.instance.print(TAG, "Thread($name) will start")
            thread.start()
        }
    }

    /**
     * Focus is abandoned only if this class requested it and the main music player is not playing,
     * so music that keeps playing retains focus. The interceptor is removed in every case.
     */
    private fun releaseAudioFocus() {
        if (focusRequested == true && MusicPlayerHelper.getInstance().isPlaying == false) {
            focusRequested = false
            AudioFocusListener.getInstance(UtilContext.getContext()).abandonAudioFocus(UtilContext.getContext())
            MLog.info(TAG, "abandonAudioFocus by voicePlayer")
        }
        AudioFocusListener.getInstance(UtilContext.getContext()).removeInterceptor(this);
    }

    /**
     * Registers this object as interceptor before asking, so focus changes reach onFocusChange. If
     * focus is already granted, it returns true without setting focusRequested. Otherwise it marks
     * the request and returns the system result, so a denied request still leaves focusRequested
     * true for the later release.
     */
    private fun requestAudioFocus(): Boolean {
        AudioFocusListener.getInstance(UtilContext.getContext()).addInterceptor(this);
        if (AudioFocusListener.getInstance(UtilContext.getContext()).isFocusGranted == false) {
            focusRequested = true
            MLog.info(TAG, "requestFocus by voicePlayer")
            if (AudioFocusListener.getInstance(UtilContext.getContext()).requestAudioFocus()) {
                return true
            }
        } else {
            return true
        }
        return false
    }

    // 播放语音提示
    fun play(
        voicePrompts: VoicePrompts,
        aiVolumeData: AIVolumeData?,
        onVoicePlayListener: OnVoicePlayListener?
    ) {
        QLogEx.instance.print(
            TAG,
            "play voicePrompts = $voicePrompts, aiVolumeData = $aiVolumeData, onVoicePlayListener = $onVoicePlayListener"
        )
        // Stopping first notifies and clears the previous clip's listener before the new one is
        // stored; run after the assignments below, stop() would wipe the new prompts and listener.
        // STOP_SWITCH also leaves the song volume ratio unchanged.
        stop(STOP_SWITCH)

        this.voicePrompts = voicePrompts
        voicePlayListener = onVoicePlayListener
        // A null argument keeps the previous volume data, e.g. a voiceVolume of 0.6 from an
        // earlier call stays in use.
        this.volumeData = aiVolumeData ?: this.volumeData
        val musicVolume = this.volumeData.voiceVolume

        val player =
            CommonPlayer(
                this,
                null,
                false,
            ) { runnable, handler ->
                startPlayerThread(
                    runnable,
                    handler
                )
            }
        player.setVolume(musicVolume, musicVolume)
        // Passing this as the third argument makes this object the cache data source listener for
        // the streamed URL.
        player.setDataSource(
            UtilContext.getContext(),
            Uri.parse(voicePrompts.voiceUrl),
            this@VoicePlayer
        )
        this.player = player
        // The player is started from onPrepared, not here. If focus is denied, stop() releases the
        // player just built and notifies the listener's onStop.
        if (requestAudioFocus()) {
            player.prepare()
        } else {
            stop(STOP_FOCUS_DENIED)
        }
    }

    // 播放本地文件或网络地址
    fun playFile(filePath: String, onVoicePlayListener: OnVoicePlayListener?) {
        // Any previous player is stopped, whether it is playing, preparing or paused.
        if (player != null) {
            stop(STOP_SWITCH)
        }

        // Uses the one-argument CommonPlayer constructor, so the voice-player thread factory is
        // not involved, and keeps volumeData from earlier calls.
        this.voicePlayListener = onVoicePlayListener
        val player = CommonPlayer(this)
        player.setVolume(volumeData.voiceVolume, volumeData.voiceVolume)
        QLogEx.instance.e(TAG, "setSource:$filePath")
        // Paths starting with http, which includes https, are parsed as a Uri; anything else is
        // passed on as a local file path.
        if (filePath.startsWith("http")) {
            player.setDataSource(UtilContext.getContext(), Uri.parse(filePath))
        } else {
            player.setDataSource(filePath)
        }
        this.player = player
        if (requestAudioFocus()) {
            player.prepare()
        } else {
            stop(STOP_FOCUS_DENIED)
        }
    }

    // 关闭播放器
    fun stop(reason: Int) {
        // Focus is released and the player stopped and released before the listener hears onStop,
        // and the fields are cleared last. So stop() on an already stopped instance only releases
        // focus, calls no listener and may reset the volume ratio.
        QLogEx.instance.print(TAG, "stop reason = $reason")
        releaseAudioFocus()
        player?.stop()
        player?.release()
        if (voicePlayListener != null) {
            voicePlayListener?.onStop()
        } else {
            QLogEx.instance.print(TAG, "stop warning mOnVoicePlayListener is null")
        }
        player = null
        voicePrompts = null
        voicePlayListener = null

        // 混音功能：在切换短音频播放情况下，暂时不用恢复最初的见解
        if (reason != STOP_SWITCH) {
            // Any reason other than a switch restores full song volume; e.g. STOP_COMPLETE after a
            // clip lowered music to songVolume 0.3 brings it back to 1.0.
            MusicPlayerHelper.getInstance().setVolumeRatio(1.0f)
        }
    }

    override fun getRemainBufferTimeMs(): Int {
        return 0
    }

    /**
     * Lowers music to songVolume whenever the clip's state counts as playing for the UI, and
     * restores 1.0 for every other state, so any non-playing state lifts the reduction.
     */
    override fun onStateChanged(baseMediaPlayer: BaseMediaPlayer?, state: Int) {
        QLogEx.instance.print(TAG, "onStateChanged state = $state")
        // 语音播放中压低歌曲音量，否则恢复
        if (PlayStateHelper.isPlayingForUI(state)) {
            MusicPlayerHelper.getInstance().setVolumeRatio(volumeData.songVolume)
        } else {
            MusicPlayerHelper.getInstance().setVolumeRatio(1.0f)
        }
    }

    override fun onBufferStarted(position: Long) {
    }

    override fun onBufferingUpdate(baseMediaPlayer: BaseMediaPlayer?, percent: Int) {
        QLogEx.instance.print(TAG, "onBufferingUpdate percent = $percent")
    }

    override fun onBytesTransferError(len: Long, dataPosition: Long, downloadPosition: Long) {
    }

    override fun onUpStreamTransfer(endPosition: Long, available: Long) {
    }

    override fun onBufferEnded(
        consumedCount: Long,
        cause: Int,
        readWaitEndStatus: ReadWaitEndStatus?
    ) {
    }

    override fun onStarted(baseMediaPlayer: BaseMediaPlayer?) {
        QLogEx.instance.print(TAG, "onStarted")
    }

    override fun onStreamingFinished() {
    }

    override fun onBufferPending() {
    }

    /**
     * The listener hears onPause and then, through stop(STOP_ERROR), onStop; the -1 is returned to
     * the streaming layer after teardown.
     */
    override fun onStreamingError(exception: IOException?): Long {
        QLogEx.instance.printException(TAG, "onStreamingError e", exception)
        voicePlayListener?.onPause()
        stop(STOP_ERROR)
        return -1
    }

    override fun onBytesTransferred(transferred: Long, transferredSinceLast: Long) {
    }

    override fun onProgress(percent: Long, downloadedSize: Long) {
    }

    /**
     * Same sequence as a streaming error: onPause if a listener is set, then stop(STOP_ERROR),
     * which adds onStop and restores song volume.
     */
    override fun onError(baseMediaPlayer: BaseMediaPlayer?, what: Int, extra: Int, code: Int) {
        QLogEx.instance.print(TAG, "onError what = $what, extra = $extra, code = $code")
        if (voicePlayListener != null) {
            voicePlayListener?.onPause()
        } else {
            QLogEx.instance.v(TAG, "onError mOnVoicePlayListener is null")
        }
        stop(STOP_ERROR)
    }

    /**
     * Any loss, whether permanent, transient or duckable, ends the clip rather than pausing it,
     * and gains are ignored. The method always returns false.
     */
    override fun onFocusChange(focusChange: Int): Boolean {
        QLogEx.instance.print(TAG, "onFocusChange focusChange = $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                stop(STOP_FOCUS_LOSS)
            }
        }
        return false
    }

    override fun onPrepared(baseMediaPlayer: BaseMediaPlayer?) {
        QLogEx.instance.print(
            TAG,
            "onPrepared mVoicePrompts = " + voicePrompts
        )
        // player is null after stop(), so a prepare that completes after the clip was stopped or
        // denied focus starts nothing.
        if (player != null) {
            player?.start()
            if (voicePlayListener != null) {
                voicePlayListener?.onPlay()
            } else {
                QLogEx.instance.i(TAG, "onPrepared error mOnVoicePlayListener is null")
            }
        } else {
            QLogEx.instance.i(TAG, "onPrepared mCommonPlayer is null")
        }
    }

    override fun onSeekComplete(baseMediaPlayer: BaseMediaPlayer?, position: Int) {
        QLogEx.instance.print(TAG, "onSeekComplete position = $position")
    }

    override fun onBufferIdle() {
    }

    /**
     * Natural end: stop(STOP_COMPLETE) releases focus if music is idle, notifies onStop and
     * restores song volume.
     */
    override fun onCompletion(baseMediaPlayer: BaseMediaPlayer?) {
        QLogEx.instance.print(TAG, "onCompletion")
        stop(STOP_COMPLETE)
    }
}
