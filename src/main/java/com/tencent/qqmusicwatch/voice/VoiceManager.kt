/*
 * Connects a speech SDK's media-player interfaces to the app's own player. Two facades,
 * internalMediaPlayer and voiceMediaPlayer, take commands from the SDK and forward them to
 * mVoiceCallback, some also posting EventBus events. The SDK hands back a listener through each
 * facade's addListener, and the public on* notifiers pick one of these by
 * MusicListManager.playFrom: 1 selects the internal listener, 0 the voice listener, and any other
 * value notifies neither. setVoiceCallback must run before any command or control callback
 * arrives, because mVoiceCallback is lateinit and reading it unset throws.
 */
package com.tencent.qqmusicwatch.voice

import com.tencent.ai.tvs.api.MediaPlayerManager
import com.tencent.ai.tvs.tvsinterface.MediaPlayerControl
import com.tencent.ai.tvs.tvsinterface.SpeechCallback
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener
import com.tencent.qqmusicwatch.event.CollectSongEvent
import com.tencent.qqmusicwatch.event.CycleSongEvent
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.NextInternalSongEvent
import com.tencent.qqmusicwatch.event.PrevInternalSongEvent
import com.tencent.qqmusicwatch.event.RePlaySongEvent
import com.tencent.qqmusicwatch.event.StopSongEvent
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.PlayManager

object VoiceManager {
    private const val TAG = "VoiceManager"

    /**
     * Set by internalMediaPlayer.addListener and cleared by its release; it receives the state
     * notifications while playFrom is 1.
     */
    private var mInnerMediaPlayerListener: IMediaPlayerListener? = null
    /**
     * Set by voiceMediaPlayer.addListener and cleared by removeListener, whatever listener is
     * passed in; it receives the state notifications while playFrom is 0.
     */
    private var mVoiceMediaPlayerListener: IMediaPlayerListener? = null
    /**
     * Every forwarding method below reads this, so a command or control callback arriving before
     * setVoiceCallback throws UninitializedPropertyAccessException.
     */
    private lateinit var mVoiceCallback: IVoiceCallback

    /**
     * Only reachable by the SDK after addMediaCtrlListener registers it; it relays play mode,
     * collect state and text to mVoiceCallback.
     */
    private var mMediaCtrlListener: SpeechCallback = object : SpeechCallback {
        /**
         * 音乐播放模式改变
         *
         * ListMode 与 ListCycleMode 按列表循环处理，SingleCycleMode 为单曲循环
         *
         * @param mode 播放模式
         */
        override fun onResult(mode: String) {
            Logger.d(TAG, "onPlayModeChanged()->$mode")
            // Mode strings become the codes passed to onPlayModeChanged: both list modes give 0
            // and single cycle gives -1. An unrecognised mode calls nothing on the callback, but
            // CycleSongEvent is still posted below.
            when (mode) {
                "ListCycleMode", "ListMode" -> {
                    mVoiceCallback.onPlayModeChanged(0)
                    Logger.d(TAG, "onPlayModeChanged()->\u5217\u8868\u5faa\u73af")
                }
                "SingleCycleMode" -> {
                    mVoiceCallback.onPlayModeChanged(-1)
                    Logger.d(TAG, "onPlayModeChanged()->\u5355\u66f2\u5faa\u73af")
                }
            }
            EventBusUtil.post(CycleSongEvent())
        }

        /**
         * 音乐收藏状态改变
         *
         * @param collect 收藏状态
         */
        override fun onFinal(collect: Boolean, mediaId: String) {
            Logger.d(TAG, "onCollectShowChanged()->$collect")
            // The callback takes the media id first and the flag second, the reverse of this
            // method's parameters.
            mVoiceCallback.onCollectChanged(mediaId, collect)
            EventBusUtil.post(CollectSongEvent())
        }

        /**
         * 将回传的文本交给 mVoiceCallback
         */
        override fun onPartial(text: String?) {
            // The text may be null and is passed through unchanged.
            mVoiceCallback.onVoiceText(text)
        }
    }

    /**
     * Returned by getInternalMediaPlayer. previous, next, stop and play also post an event after
     * calling the callback, while rewind and pause only call the callback.
     */
    private val internalMediaPlayer = object : MediaPlayerControl {
        /**
         * 获取当前播放列表
         */
        override fun getPlaylist(): Array<String> {
            // The playlist is taken directly from MusicListManager's list of media ids.
            return MusicListManager.getPlayMediaIds()
        }

        /**
         * 播放器继续播放
         */
        override fun rewind() {
            Logger.d(TAG, "InternalMediaPlayer->resume()")
            mVoiceCallback.resume()
        }

        /**
         * 播放上一首
         */
        override fun previous() {
            Logger.d(TAG, "InternalMediaPlayer->prev()")
            mVoiceCallback.prev()
            EventBusUtil.post(PrevInternalSongEvent())
        }

        /**
         * 播放器停止
         */
        override fun stop() {
            Logger.d(TAG, "InternalMediaPlayer->stop()")
            mVoiceCallback.stop()
            EventBusUtil.post(StopSongEvent())
        }

        /**
         * 播放器播放
         */
        override fun play() {
            Logger.d(TAG, "InternalMediaPlayer->play()")
            mVoiceCallback.resume()
            EventBusUtil.post(RePlaySongEvent())
        }

        /**
         * 播放器暂停
         */
        override fun pause() {
            Logger.d(TAG, "InternalMediaPlayer->pause()")
            mVoiceCallback.pause()
        }

        /**
         * 获取播放器播放进度
         * @return 播放进度，单位为毫秒
         */
        override fun getPosition(): Long {
            // songTime is scaled by 1000 to give milliseconds, so a stored 42 is reported as
            // 42000.
            return PlayManager.songTime * 1000L
        }

        /**
         * 播放下一首
         */
        override fun next() {
            Logger.d(TAG, "InternalMediaPlayer->next()")
            mVoiceCallback.next()
            EventBusUtil.post(NextInternalSongEvent())
        }

        /**
         * 播放器释放
         */
        override fun release() {
            // Only the internal listener is dropped; the voice listener keeps its value.
            if (mInnerMediaPlayerListener != null) {
                mInnerMediaPlayerListener = null
            }
        }

        /**
         * 获取播放器播放状态
         * @return 始终为 true
         */
        override fun isPlaying(): Boolean {
            return true
        }

        /**
         * 设置播放器监听，并把当前播放状态同步过去
         * @param listener 监听对象
         */
        override fun addListener(listener: IMediaPlayerListener?) {
            Logger.d(TAG, "InternalMediaPlayer->setExternalMediaPlayerListener()")
            // The listener is stored before setPlayerStateToVoice runs because that method
            // notifies through this field. In the other order the new listener would miss the
            // initial state.
            mInnerMediaPlayerListener = listener
            setPlayerStateToVoice()
        }
    }

    /**
     * Returned by getVoiceMediaPlayer. Commands go to mVoiceCallback, and state goes back through
     * mVoiceMediaPlayerListener when playFrom is 0.
     */
    private val voiceMediaPlayer = object : IMediaPlayer {

        /**
         * 获取当前播放音频的播放进度
         *
         * @return 播放进度，以毫秒为单位
         */
        override fun getPosition(): Long {
            return PlayManager.songTime * 1000L
        }

        /**
         * 获取当前播放音频的时长
         *
         * @return 时长，以毫秒为单位
         */
        override fun getDuration(): Long {
            // currentSongTime is scaled in the same way as the position, so 180 becomes 180000.
            return PlayManager.currentSongTime * 1000L
        }

        /**
         * 播放器继续播放
         */
        override fun prepare(mediaId: String) {
            // The mediaId is not used; only resume is requested.
            Logger.d(TAG, "VoiceMediaPlayer->resume()")
            mVoiceCallback.resume()
        }

        /**
         * 播放器暂停
         */
        override fun cancelPlay(mediaId: String) {
            Logger.d(TAG, "VoiceMediaPlayer->pause()")
            mVoiceCallback.pause()
        }

        /**
         * 播放器停止
         */
        override fun setUrl(mediaId: String) {
            Logger.d(TAG, "VoiceMediaPlayer->stop()")
            mVoiceCallback.stop()
            EventBusUtil.post(StopSongEvent())
        }

        /**
         * 移除播放器监听
         */
        override fun removeListener(iMediaPlayerListener: IMediaPlayerListener) {
            if (mVoiceMediaPlayerListener != null) {
                mVoiceMediaPlayerListener = null
            }
        }

        /**
         * 获取播放器播放状态
         * @return 始终为 true
         */
        override fun isPlaying(): Boolean {
            return true
        }

        /**
         * 播放器播放
         */
        override fun play(mediaId: String) {
            Logger.d(TAG, "VoiceMediaPlayer->play()")
            mVoiceCallback.play(mediaId)
        }

        /**
         * 跳转到指定播放位置
         *
         * @param milliseconds 毫秒数
         */
        override fun playFrom(mediaId: String, milliseconds: Int) {
            Logger.d(TAG, "VoiceMediaPlayer->seekTo()\uff1amilliseconds=$milliseconds")
            // The value is forwarded as milliseconds without scaling, unlike the position and
            // duration values read above.
            mVoiceCallback.seekTo(milliseconds)
        }

        /**
         * @param mediaResource 音频资源，取其地址
         */
        override fun setSource(mediaResource: IMediaPlayer.MediaSource) {
            Logger.d(TAG, "VoiceMediaPlayer->setSource()")
            // Only the resource's text is copied, into the app's own MediaSource as its url. No
            // other field is carried over.
            val mediaSource = MediaSource()
            mediaSource.url = mediaResource.text
            mVoiceCallback.setSource(mediaSource)
        }

        /**
         * 设置播放器监听
         *
         * @param iMediaPlayerListener 监听对象
         */
        override fun addListener(iMediaPlayerListener: IMediaPlayerListener) {
            Logger.d(TAG, "VoiceMediaPlayer->setMediaPlayerListener()")
            // Replaces any earlier listener. Unlike the internal addListener, no current state is
            // sent to it here.
            mVoiceMediaPlayerListener = iMediaPlayerListener
        }
    }

    fun getVoiceMediaPlayer(): IMediaPlayer {
        return voiceMediaPlayer
    }

    fun getInternalMediaPlayer(): MediaPlayerControl {
        return internalMediaPlayer
    }

    /**
     * Registers mMediaCtrlListener with the given manager. Without this call, play-mode, collect
     * and text callbacks never arrive.
     */
    fun addMediaCtrlListener(mediaPlayerManager: MediaPlayerManager) {
        mediaPlayerManager.addControlListener(mMediaCtrlListener)
    }

    // playFrom：1 为内部播放，0 为语音播放
    fun onInit(mediaId: String?) {
        // If playFrom is neither 1 nor 0, or the chosen listener is null, nothing is notified.
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onInit()->internal")
                mInnerMediaPlayerListener?.onSwitch(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onInit()->voice")
                mVoiceMediaPlayerListener?.onSwitch(mediaId)
            }
        }
    }

    /**
     * Sends the same onStop notification as onStopped.
     */
    private fun onRelease(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onRelease()->internal")
                mInnerMediaPlayerListener?.onStop(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onRelease()->voice")
                mVoiceMediaPlayerListener?.onStop(mediaId)
            }
        }
    }

    /**
     * Called only from setPlayerStateToVoice in this object.
     */
    private fun onPaused(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onPaused()->internal")
                mInnerMediaPlayerListener?.onPause(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onPaused()->voice")
                mVoiceMediaPlayerListener?.onPause(mediaId)
            }
        }
    }

    fun onCompletion(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onCompletion()->internal")
                mInnerMediaPlayerListener?.onCompletion(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onCompletion()->voice")
                mVoiceMediaPlayerListener?.onCompletion(mediaId)
            }
        }
    }

    fun onError(mediaId: String?, error: String?, errorType: IMediaPlayerListener.ErrorType?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onError()->internal")
                mInnerMediaPlayerListener?.onError(mediaId, error, errorType)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onError()->voice")
                mVoiceMediaPlayerListener?.onError(mediaId, error, errorType)
            }
        }
    }

    fun onStopped(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onStopped()->internal")
                mInnerMediaPlayerListener?.onStop(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onStopped()->voice")
                mVoiceMediaPlayerListener?.onStop(mediaId)
            }
        }
    }

    /**
     * The value reaches the listener as onProgress. setPlayerStateToVoice passes the player's
     * current position here.
     */
    fun onDuration(mediaId: String?, milliseconds: Long) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onDuration()->internal")
                mInnerMediaPlayerListener?.onProgress(mediaId, milliseconds)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onDuration()->voice")
                mVoiceMediaPlayerListener?.onProgress(mediaId, milliseconds)
            }
        }
    }

    fun onPlaying(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onPlaying()->internal")
                mInnerMediaPlayerListener?.onStart(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onPlaying()->voice")
                mVoiceMediaPlayerListener?.onStart(mediaId)
            }
        }
    }

    /**
     * Must be called before any SDK command or control callback, since mVoiceCallback is lateinit.
     */
    fun setVoiceCallback(callback: IVoiceCallback) {
        mVoiceCallback = callback
    }

    /**
     * Replays the current player state in this order: onInit, then progress, then start, or stop
     * followed by pause. With no current song nothing is sent. A play state other than 4 or 5
     * sends only init and progress.
     */
    private fun setPlayerStateToVoice() {
        val song = MusicListManager.getCurrentSong()
        if (song != null) {
            onInit(song.songId.toString())
            onDuration(song.songId.toString(), PlayManager.getCurrentPosition())
            // 播放状态：4 为播放中，5 为已暂停
            when {
                // Each branch reads the current song again, and an empty id is used if the song is
                // gone by then.
                PlayManager.getPlayState() == 4 -> onPlaying(MusicListManager.getCurrentSong()?.songId?.toString() ?: "")
                PlayManager.getPlayState() == 5 -> {
                    Logger.d(TAG, "setPlayerStateToVoice()->PAUSED")
                    // For state 5 the listener gets onStop and then onPause for the same id, for
                    // example "123" twice.
                    onStopped(MusicListManager.getCurrentSong()?.songId?.toString() ?: "")
                    onPaused(MusicListManager.getCurrentSong()?.songId?.toString() ?: "")
                }
            }
        }
    }

}
