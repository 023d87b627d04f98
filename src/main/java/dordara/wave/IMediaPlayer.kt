package dordara.wave

import android.net.Uri

/**
 * A player of one uri at a time that reports its state to [MediaPlayerListener]s; playbackState
 * holds a [PlaybackState] value.
 */
interface IMediaPlayer {
    val playbackState: Int
    val currentUri: Uri?
    var playWhenReady: Boolean
    val playDuration: Long
    val currentPosition: Long
    val audioSessionId: Int
    val playTime: Long

    fun addListener(listener: MediaPlayerListener)
    fun removeListener(listener: MediaPlayerListener)
    fun initPlayer()
    fun play(uri: Uri)
    fun isCached(uri: Uri): Boolean
    fun setVolume(volume: Float, smooth: Boolean)
    fun setLoop(loop: Boolean)
    fun seekTo(positionMs: Long)
    fun stop()
    fun release()
    fun onMessage(what: Int, arg1: Int, arg2: Int, args: Any?)
}
