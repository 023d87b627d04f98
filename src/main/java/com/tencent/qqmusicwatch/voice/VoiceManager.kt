package com.tencent.qqmusicwatch.voice

import com.tencent.ai.tvs.api.MediaPlayerManager
import com.tencent.ai.tvs.tvsinterface.IExternalMediaPlayer
import com.tencent.ai.tvs.tvsinterface.IMediaCtrlListener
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

/**
 * Routes player callbacks to one of two listeners chosen by MusicListManager.playFrom.
 * setVoiceCallback must run before any control callback arrives, or reading the lateinit
 * mVoiceCallback throws UninitializedPropertyAccessException.
 */
object VoiceManager {
    private const val TAG = "VoiceManager"

    private var mInnerMediaPlayerListener: IMediaPlayerListener? = null
    private var mVoiceMediaPlayerListener: IMediaPlayerListener? = null
    private lateinit var mVoiceCallback: IVoiceCallback

    private var mMediaCtrlListener: IMediaCtrlListener = object : IMediaCtrlListener {
        /**
         * 音乐播放模式改变
         *
         * ListMode 与 ListCycleMode 按列表循环处理，SingleCycleMode 为单曲循环
         *
         * @param mode 播放模式
         */
        override fun a(mode: String) {
            Logger.d(TAG, "onPlayModeChanged()->$mode")
            // Modes other than these three skip onPlayModeChanged, but CycleSongEvent is still
            // posted below.
            when (mode) {
                "ListCycleMode", "ListMode" -> {
                    // The callback gets 0 for list cycling and -1 for single-song cycling.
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
        override fun a(collect: Boolean, mediaId: String) {
            Logger.d(TAG, "onCollectShowChanged()->$collect")
            mVoiceCallback.onCollectChanged(mediaId, collect)
            EventBusUtil.post(CollectSongEvent())
        }

        /**
         * 将回传的文本交给 mVoiceCallback
         */
        override fun b(text: String?) {
            mVoiceCallback.onVoiceText(text)
        }
    }

    private val internalMediaPlayer = object : IExternalMediaPlayer {
        /**
         * 获取当前播放列表
         */
        override fun a(): Array<String> {
            return MusicListManager.playMediaIds
        }

        /**
         * 播放器继续播放
         */
        override fun e() {
            Logger.d(TAG, "InternalMediaPlayer->resume()")
            mVoiceCallback.resume()
        }

        /**
         * 播放上一首
         */
        override fun g() {
            Logger.d(TAG, "InternalMediaPlayer->prev()")
            mVoiceCallback.prev()
            EventBusUtil.post(PrevInternalSongEvent())
        }

        /**
         * 播放器停止
         */
        override fun d() {
            Logger.d(TAG, "InternalMediaPlayer->stop()")
            mVoiceCallback.stop()
            EventBusUtil.post(StopSongEvent())
        }

        /**
         * 播放器播放
         */
        override fun b() {
            Logger.d(TAG, "InternalMediaPlayer->play()")
            mVoiceCallback.resume()
            EventBusUtil.post(RePlaySongEvent())
        }

        /**
         * 播放器暂停
         */
        override fun c() {
            Logger.d(TAG, "InternalMediaPlayer->pause()")
            mVoiceCallback.pause()
        }

        /**
         * 获取播放器播放进度
         * @return 播放进度，单位为毫秒
         */
        override fun f(): Long {
            // The 1000L factor makes the product a Long, so songTime = 75 gives 75000 and a large
            // Int value cannot overflow.
            return PlayManager.songTime * 1000L
        }

        /**
         * 播放下一首
         */
        override fun h() {
            Logger.d(TAG, "InternalMediaPlayer->next()")
            mVoiceCallback.next()
            EventBusUtil.post(NextInternalSongEvent())
        }

        /**
         * 播放器释放
         */
        override fun i() {
            if (mInnerMediaPlayerListener != null) {
                mInnerMediaPlayerListener = null
            }
        }

        /**
         * 获取播放器播放状态
         * @return 始终为 true
         */
        override fun j(): Boolean {
            return true
        }

        /**
         * 设置播放器监听，并把当前播放状态同步过去
         * @param listener 监听对象
         */
        override fun a(listener: IMediaPlayerListener?) {
            Logger.d(TAG, "InternalMediaPlayer->setExternalMediaPlayerListener()")
            // Only this listener is notified while playFrom == 1. The state push right after lets
            // a newly set listener see the current song without waiting for the next event.
            mInnerMediaPlayerListener = listener
            setPlayerStateToVoice()
        }
    }

    private val voiceMediaPlayer = object : IMediaPlayer {

        /**
         * 获取当前播放音频的播放进度
         *
         * @return 播放进度，以毫秒为单位
         */
        override fun b(): Long {
            return PlayManager.songTime * 1000L
        }

        /**
         * 获取当前播放音频的时长
         *
         * @return 时长，以毫秒为单位
         */
        override fun a(): Long {
            // Same scaling as the progress getter, so a currentSongTime of 200 is reported as
            // 200000.
            return PlayManager.currentSongTime * 1000L
        }

        /**
         * 播放器继续播放
         */
        override fun d(mediaId: String) {
            Logger.d(TAG, "VoiceMediaPlayer->resume()")
            mVoiceCallback.resume()
        }

        /**
         * 播放器暂停
         */
        override fun b(mediaId: String) {
            Logger.d(TAG, "VoiceMediaPlayer->pause()")
            mVoiceCallback.pause()
        }

        /**
         * 播放器停止
         */
        override fun c(mediaId: String) {
            Logger.d(TAG, "VoiceMediaPlayer->stop()")
            mVoiceCallback.stop()
            EventBusUtil.post(StopSongEvent())
        }

        /**
         * 移除播放器监听
         */
        override fun b(iMediaPlayerListener: IMediaPlayerListener) {
            if (mVoiceMediaPlayerListener != null) {
                mVoiceMediaPlayerListener = null
            }
        }

        /**
         * 获取播放器播放状态
         * @return 始终为 true
         */
        override fun c(): Boolean {
            return true
        }

        /**
         * 播放器播放
         */
        override fun a(mediaId: String) {
            Logger.d(TAG, "VoiceMediaPlayer->play()")
            mVoiceCallback.play(mediaId)
        }

        /**
         * 跳转到指定播放位置
         *
         * @param milliseconds 毫秒数
         */
        override fun a(mediaId: String, milliseconds: Int) {
            Logger.d(TAG, "VoiceMediaPlayer->seekTo()\uff1amilliseconds=$milliseconds")
            mVoiceCallback.seekTo(milliseconds)
        }

        /**
         * @param mediaResource 音频资源，取其地址
         */
        override fun a(mediaResource: IMediaPlayer.a) {
            Logger.d(TAG, "VoiceMediaPlayer->setSource()")
            // Only the url is copied from the resource; its other fields do not reach setSource.
            val mediaSource = MediaSource()
            mediaSource.url = mediaResource.url
            mVoiceCallback.setSource(mediaSource)
        }

        /**
         * 设置播放器监听
         *
         * @param iMediaPlayerListener 监听对象
         */
        override fun a(iMediaPlayerListener: IMediaPlayerListener) {
            Logger.d(TAG, "VoiceMediaPlayer->setMediaPlayerListener()")
            // Only this listener is notified while playFrom == 0.
            mVoiceMediaPlayerListener = iMediaPlayerListener
        }
    }

    fun getVoiceMediaPlayer(): IMediaPlayer {
        return voiceMediaPlayer
    }

    fun getInternalMediaPlayer(): IExternalMediaPlayer {
        return internalMediaPlayer
    }

    fun addMediaCtrlListener(mediaPlayerManager: MediaPlayerManager) {
        mediaPlayerManager.a(mMediaCtrlListener)
    }

    // playFrom：1 为内部播放，0 为语音播放
    fun onInit(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onInit()->internal")
                mInnerMediaPlayerListener?.d(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onInit()->voice")
                mVoiceMediaPlayerListener?.d(mediaId)
            }
        }
    }

    private fun onRelease(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onRelease()->internal")
                mInnerMediaPlayerListener?.h(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onRelease()->voice")
                mVoiceMediaPlayerListener?.h(mediaId)
            }
        }
    }

    private fun onPaused(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onPaused()->internal")
                mInnerMediaPlayerListener?.e(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onPaused()->voice")
                mVoiceMediaPlayerListener?.e(mediaId)
            }
        }
    }

    fun onCompletion(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onCompletion()->internal")
                mInnerMediaPlayerListener?.b(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onCompletion()->voice")
                mVoiceMediaPlayerListener?.b(mediaId)
            }
        }
    }

    fun onError(mediaId: String?, error: String?, errorType: IMediaPlayerListener.ErrorType?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onError()->internal")
                mInnerMediaPlayerListener?.a(mediaId, error, errorType)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onError()->voice")
                mVoiceMediaPlayerListener?.a(mediaId, error, errorType)
            }
        }
    }

    fun onStopped(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onStopped()->internal")
                mInnerMediaPlayerListener?.c(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onStopped()->voice")
                mVoiceMediaPlayerListener?.c(mediaId)
            }
        }
    }

    fun onDuration(mediaId: String?, milliseconds: Long) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onDuration()->internal")
                mInnerMediaPlayerListener?.a(mediaId, milliseconds)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onDuration()->voice")
                mVoiceMediaPlayerListener?.a(mediaId, milliseconds)
            }
        }
    }

    fun onPlaying(mediaId: String?) {
        when {
            MusicListManager.playFrom == 1 -> {
                Logger.d(TAG, "onPlaying()->internal")
                mInnerMediaPlayerListener?.a(mediaId)
            }
            MusicListManager.playFrom == 0 -> {
                Logger.d(TAG, "onPlaying()->voice")
                mVoiceMediaPlayerListener?.a(mediaId)
            }
        }
    }

    fun setVoiceCallback(callback: IVoiceCallback) {
        mVoiceCallback = callback
    }

    private fun setPlayerStateToVoice() {
        // With no current song nothing is sent, so the listener keeps its previous state.
        val song = MusicListManager.getCurrentSong()
        if (song != null) {
            onInit(song.songId.toString())
            onDuration(song.songId.toString(), song.dataSize)
            // 播放状态：4 为播放中，5 为已暂停
            when {
                // The current song is read again here, so an empty id is sent if it became null
                // after the check above.
                PlayManager.getPlayState() == 4 -> onPlaying(MusicListManager.getCurrentSong()?.songId?.toString() ?: "")
                PlayManager.getPlayState() == 5 -> {
                    Logger.d(TAG, "setPlayerStateToVoice()->PAUSED")
                    onStopped(MusicListManager.getCurrentSong()?.songId?.toString() ?: "")
                    onPaused(MusicListManager.getCurrentSong()?.songId?.toString() ?: "")
                }
            }
        }
    }

}
