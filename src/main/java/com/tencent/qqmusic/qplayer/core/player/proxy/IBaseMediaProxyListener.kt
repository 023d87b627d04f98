/*
 * Defines optional hooks through which a host app shapes the player's media session, media
 * buttons, seeking, auto-play and TV mode. Every member has a default, so an implementer overrides
 * only what it needs. Media-button intents go through dispatchMediaButton, which builds the
 * default receiver only while isMediaButtonEnabled returns true.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusicsdk.player.listener.MediaButtonListenerForTv
import com.tencent.qqmusicsdk.player.listener.MediaButtonReceiver
import com.tencent.qqmusicsdk.threadcache.PlayerScope

interface IBaseMediaProxyListener {
    /**
     * 是否允许自动播放
     */
    val isAutoPlayEnabled: Boolean
        get() = true

    /**
     * 支持外部 seek 到指定位置
     */
    fun seekTo(position: Long) {}

    /**
     * 屏蔽 seek
     */
    val isSeekDisabled: Boolean
        get() = false

    /**
     * 获取 [MediaSessionCompat] 实例
     */
    val mediaSession: MediaSessionCompat?
        get() = null

    /**
     * 是否屏蔽默认 [MediaSessionCompat] 实例
     */
    fun isDefaultDisabled(): Boolean {
        return false
    }

    /**
     * 播放状态有变化
     */
    fun onPlayStateChanged() {}

    /**
     * 要播放下一首歌
     */
    fun onNextSong() {}

    /**
     * 是否启用默认 [MediaButtonReceiver]
     */
    fun isMediaButtonEnabled(): Boolean {
        return true
    }

    /**
     * 默认 [MediaButtonReceiver]
     */
    private fun getMediaButtonReceiver(): MediaButtonReceiver? {
        // A new receiver is created on each call, and returning false from isMediaButtonEnabled
        // makes this null, so dispatch does nothing.
        return if (isMediaButtonEnabled()) {
            MediaButtonReceiver()
        } else null
    }

    /**
     * 默认 [MediaButtonReceiver] 的类名
     */
    fun getReceiverClassName(): String {
        return MediaButtonReceiver::class.java.name
    }

    /**
     * 事件分发
     * @param context
     * @param intent
     */
    fun dispatchMediaButton(context: Context?, intent: Intent?) {
        // The receiver is created and invoked inside PlayerScope.doOnPlaySupport rather than
        // directly on the calling thread.
        PlayerScope.doOnPlaySupport {
            val mediaButtonReceiver = getMediaButtonReceiver()
            mediaButtonReceiver?.onReceive(context, intent)
        }
    }

    fun onAudioFocusChange() {}

    /**
     * Marks the TV media-button listener alive; disableTvMode marks it dead again.
     */
    fun enableTvMode() {
        MediaButtonListenerForTv.setMediaAlive()
    }

    fun disableTvMode() {
        MediaButtonListenerForTv.setMediaDead()
    }

    /**
     * MediaMetadata 处理
     */
    fun updateMetadata(metadata: MediaMetadataCompat?) {}

    /**
     * 释放
     */
    fun release() {}
}
