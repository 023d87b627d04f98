package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.net.Uri
import android.os.Bundle
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import dordara.wave.AndroidMediaPlayer
import dordara.wave.IMediaPlayer
import dordara.wave.MediaPlayerListener
import dordara.wave.PlaybackException
import dordara.wave.PlayerListener

/**
 * Plays one uri at a time: uris the system can play go to the system player, the others (the
 * schema's song uris, local files) to a [PlaybackSession] of the app's own player. States as
 * [playbackState] reports them: 0 idle or loading, 1 prepared (playing or paused), 2 completed.
 */
open class CompositeAudioPlayer(private val context: IModularContext, private val schema: AudioSchema) {
    private var listener: PlayerListener? = null
    private var systemPlayer: IMediaPlayer? = null
    private var session: PlaybackSession? = null

    /** Forwards to the listener set last, so a player's events outlive a change of listener. */
    private val forward = object : MediaPlayerListener {
        override fun onEvent(event: Int) = Unit
        override fun onError(error: PlaybackException) { listener?.onError(error) }
        override fun onLoadingChanged(isLoading: Boolean) { listener?.onLoadingChanged(isLoading) }
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) { listener?.onPlayerStateChanged(playWhenReady, playbackState) }
        override fun onPlayingChanged(isPlaying: Boolean) { listener?.onPlayingChanged(isPlaying) }
        override fun onExtrasChanged(extras: Bundle?) { listener?.onExtrasChanged(extras) }
        override fun onPositionChanged(position: Long) { listener?.onPositionChanged(position) }
        override fun onBufferChanged(position: Long, bufferedPosition: Long) { listener?.onBufferChanged(position, bufferedPosition) }
    }

    /** The uris outside the schema (http, files, content) are the system player's. */
    open fun canSystemPlay(uri: Uri): Boolean = uri.scheme != schema.schema

    fun setListener(l: PlayerListener) {
        listener = l
    }

    /** Makes the system player ready for the next [open]. */
    fun prepare() {
        if (systemPlayer == null) {
            systemPlayer = AndroidMediaPlayer(context.rootContext).also { it.addListener(forward) }
        }
    }

    /** Stops what plays and opens uri; the play starts with [setPlaying]. */
    fun open(uri: Uri) {
        stopCurrent()
        if (canSystemPlay(uri)) {
            prepare()
            systemPlayer!!.play(uri)
            systemPlayer!!.playWhenReady = false
        } else {
            val args = if (uri.scheme == schema.schema) schema.createPlayArgs(context.rootContext, uri, false) else null
            session = PlaybackSession(context.rootContext, args, forward, null).also { it.open(uri) }
        }
    }

    fun setPlaying(play: Boolean) {
        session?.setPlaying(play) ?: systemPlayer?.let { it.playWhenReady = play }
    }

    fun seekTo(ms: Int) {
        session?.seekTo(ms) ?: systemPlayer?.seekTo(ms.toLong())
    }

    /** Stops and lets go of both players. */
    fun stop() {
        stopCurrent()
        systemPlayer?.release()
        systemPlayer = null
    }

    private fun stopCurrent() {
        session?.stop()
        session = null
        systemPlayer?.takeIf { it.currentUri != null }?.stop()
    }

    fun position(): Long = session?.position ?: systemPlayer?.currentPosition ?: 0L

    fun duration(): Long = session?.duration ?: systemPlayer?.playDuration ?: 0L

    fun playbackState(): Int = session?.playbackState ?: systemPlayer?.playbackState ?: 0

    val playing: Boolean
        get() = session?.isPlaying ?: systemPlayer?.playWhenReady ?: false
}
