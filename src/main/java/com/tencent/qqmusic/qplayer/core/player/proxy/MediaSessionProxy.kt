/*
 * Fans media-session calls out to two optional targets: a TV media-button listener and a proxy
 * listener found through ServiceLoader. Most playback calls go first to the button listener and
 * then to the proxy. Either target may be absent, so every call is null-safe. The proxy decides at
 * construction whether the button listener exists at all, and at unregister whether it is torn
 * down.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusicsdk.player.listener.BaseMediaListener
import com.tencent.qqmusicsdk.player.listener.MediaButtonListenerForTv
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.util.ServiceLoader

class MediaSessionProxy : BaseMediaListener {
    /**
     * Takes the first IBaseMediaProxyListener provider that ServiceLoader finds, or null when
     * there is none; the choice is fixed for the object's lifetime.
     */
    private val proxyListener = ServiceLoader.load(IBaseMediaProxyListener::class.java).firstOrNull()

    /**
     * The button listener is left null only when a proxy exists and isDefaultDisabled() returns
     * true. With no proxy, it is always created.
     */
    private var mediaButtonListener: BaseMediaListener? = if (proxyListener?.isDefaultDisabled() == true) {
        null
    } else {
        MediaButtonListenerForTv(UtilContext.e())
    }

    override fun register() {
        mediaButtonListener?.register()
        proxyListener?.enableTvMode()
    }

    override fun unregister() {
        // With no proxy, the button listener is always unregistered. With a proxy, this happens
        // only when isMediaButtonEnabled() returns true.
        if (proxyListener == null || proxyListener.isMediaButtonEnabled()) {
            mediaButtonListener?.unregister()
        }
        proxyListener?.release()
    }

    override fun updateMetadata(metadataCompat: MediaMetadataCompat?) {
        mediaButtonListener?.updateMetadata(metadataCompat)
        proxyListener?.updateMetadata(metadataCompat)
    }

    override fun play() {
        mediaButtonListener?.play()
        proxyListener?.onPlayStateChanged()
    }

    override fun getMediaSession(): MediaSessionCompat? {
        // Returns null whenever the button listener was not created; the proxy is never asked for
        // a session.
        return mediaButtonListener?.getMediaSession()
    }

    override fun seekTo(pos: Long) {
        mediaButtonListener?.seekTo(pos)
        proxyListener?.seekTo(pos)
    }

    override fun pause() {
        mediaButtonListener?.pause()
        proxyListener?.onPlayStateChanged()
    }

    override fun sendCustomAction(action: String?, extras: Bundle?) = Unit

    /**
     * Calls isDefaultDisabled() again, so this is true while the answer that left the button
     * listener null still holds; with no proxy it is false.
     */
    fun isProxyActive() = proxyListener?.isDefaultDisabled() ?: false

    override fun playSong(infomation: SongInfomation?, url: String?) {
        mediaButtonListener?.playSong(infomation, url)
    }
}
