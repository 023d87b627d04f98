/*
 * Adapts Android's MediaPlayer to IMediaPlayer by keeping its own state code (0 idle, 1 prepared,
 * 2 completed), a remembered seek and a running total of played time. A play call rebuilds the
 * player and its HandlerThread, sets the source and prepares asynchronously. The onPrepared
 * callback then posts work to that thread, which applies any pending seek and starts playback if
 * playWhenReady is set. Errors and seek results also reach listeners through that thread. Player
 * state is guarded by the instance lock, while the listener list has its own lock.
 */
package dordara.wave

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.tencent.blackkey.component.logging.Logger
import java.io.IOException
import kotlin.math.max

/**
 * Registers itself as all six MediaPlayer callbacks in initPlayer, so every event from the current
 * player arrives here.
 */
class AndroidMediaPlayer(private val context: Context) : Binder(), IMediaPlayer,
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener {
    companion object {
        private const val TAG = "AndroidMediaPlayer"
    }

    /**
     * Replaced on each initPlayer and nulled by release; the getters fall back to 0 while it is
     * null.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var handler: Handler? = null
    /**
     * A new thread is started per player and quit on release, so handler always belongs to the
     * current player.
     */
    private var thread: HandlerThread? = null

    // 0 = idle, 1 = prepared, 2 = completed
    override var playbackState: Int = 0
        @Synchronized get
        private set

    private val listeners = mutableListOf<MediaPlayerListener>()
    override var currentUri: Uri? = null
        private set
    /**
     * Holds a seek requested while idle, until onPrepared applies it; zero also stands for
     * "nothing pending".
     */
    private var pendingSeek = 0L
    /**
     * Accumulates milliseconds of actual playback across pauses, stops and completions; neither
     * release nor initPlayer resets it.
     */
    private var _playTime = 0L
    /**
     * The elapsedRealtime at which the current stretch of playback began, closed off by the pause,
     * stop and completion paths.
     */
    private var playStartTime = 0L
    private var released = false

    /**
     * Adding a listener that is already registered does nothing.
     */
    override fun addListener(listener: MediaPlayerListener) {
        synchronized(this.listeners) {
            if (this.listeners.contains(listener)) return
            this.listeners.add(listener)
        }
    }

    override fun removeListener(listener: MediaPlayerListener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener)
        }
    }

    /**
     * Passes if playbackState equals any of the given codes and throws otherwise.
     */
    private fun assertState(vararg acceptable: Int) {
        for (it in acceptable) {
            if (playbackState == it) return
        }
        throw IllegalStateException("current state $playbackState")
    }

    /**
     * initPlayer's release clears playWhenReady, so it is set again afterwards; while idle the
     * setter only notifies, and onPrepared does the start. A failure releases the player before
     * rethrowing, with a SecurityException wrapped as an IOException.
     */
    @Synchronized
    override final fun play(uri: Uri) {
        try {
            this.currentUri = uri
            this.initPlayer()
            this.playWhenReady = true
            mediaPlayer!!.setDataSource(context, uri)
            mediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            release()
            throw PlaybackException.createForSource(e)
        } catch (e: SecurityException) {
            release()
            throw PlaybackException.createForSource(IOException(e))
        } catch (e: IllegalStateException) {
            release()
            throw PlaybackException.createForRenderer(e, -1)
        }
    }


    override fun isCached(uri: Uri): Boolean = false

    @Synchronized
    override fun setVolume(volume: Float, smooth: Boolean) {
        mediaPlayer?.setVolume(volume, volume)
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, args: Any?) = Unit

    @Synchronized
    override fun setLoop(loop: Boolean) {
        mediaPlayer?.isLooping = loop
    }


    override val playDuration: Long
        @Synchronized get() = mediaPlayer?.duration?.toLong() ?: 0L

    override val currentPosition: Long
        @Synchronized get() = mediaPlayer?.currentPosition?.toLong() ?: 0L

    override var playWhenReady: Boolean = false
        @Synchronized get
        /**
         * Drives the player only when prepared; otherwise the flag is just recorded for
         * onPrepared. Example: start at 10000 ms and pause at 13500 ms, so _playTime grows by
         * 3500.
         */
        @Synchronized set(value) {
            if (field == value) return
            field = value
            if (playbackState == 1) {
                if (value) {
                    playStartTime = SystemClock.elapsedRealtime()
                    mediaPlayer?.start()
                } else {
                    _playTime += SystemClock.elapsedRealtime() - playStartTime
                    mediaPlayer?.pause()
                }
            }
            notifyListeners { it.onPlayerStateChanged(value, playbackState) }
        }

    override val audioSessionId: Int
        @Synchronized get() = mediaPlayer?.audioSessionId ?: 0

    /**
     * Unsynchronized; while playing it adds the open stretch, so with _playTime 3500, a start at
     * 20000 and now 21000, the result is 4500.
     */
    override val playTime: Long
        get() = if (mediaPlayer?.isPlaying != true) {
            _playTime
        } else {
            max(0L, _playTime + SystemClock.elapsedRealtime() - playStartTime)
        }

    @Synchronized
    override final fun seekTo(positionMs: Long) {
        if (playbackState != 0) {
            mediaPlayer!!.seekTo(positionMs.toInt())
            this.pendingSeek = 0L
        } else {
            this.pendingSeek = positionMs
        }
    }

    @Synchronized
    override final fun stop() {
        this.pendingSeek = 0L
        if (playbackState == 1 && playWhenReady) _playTime += SystemClock.elapsedRealtime() - playStartTime
        this.mediaPlayer?.stop()
        setState(0)
        playWhenReady = false
    }

    @Synchronized
    override final fun release() {
        this.pendingSeek = 0L
        this.mediaPlayer?.release()
        this.mediaPlayer = null
        this.thread?.quitSafely()
        setState(0)
        playWhenReady = false
        this.released = true
    }

    /**
     * An unchanged state is logged but still notified.
     */
    private fun setState(newState: Int) {
        if (playbackState == newState) {
            Logger.infoWithMessage(TAG, null, "Suspicious call of [setState] because newState equals to oldState: %d".format(playbackState))
        }
        this.playbackState = newState
        notifyListeners { it.onPlayerStateChanged(playWhenReady, newState) }
    }

    @Synchronized
    override final fun initPlayer() {
        release()
        this.thread = HandlerThread(TAG).apply {
            start()
            this@AndroidMediaPlayer.handler = Handler(looper)
        }
        this.mediaPlayer = MediaPlayer().apply {
            setOnBufferingUpdateListener(this@AndroidMediaPlayer)
            setOnErrorListener(this@AndroidMediaPlayer)
            setOnPreparedListener(this@AndroidMediaPlayer)
            setOnSeekCompleteListener(this@AndroidMediaPlayer)
            setOnInfoListener(this@AndroidMediaPlayer)
            setOnCompletionListener(this@AndroidMediaPlayer)
        }
        this.released = false
    }

    override final fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
    }

    @Synchronized
    override final fun onCompletion(mp: MediaPlayer) {
        if (playbackState == 1 && playWhenReady) _playTime += SystemClock.elapsedRealtime() - playStartTime
        setState(2)
    }

    /**
     * Playback is reset to idle before listeners hear of the error, and they are notified on the
     * handler thread. Returning true tells MediaPlayer the error was handled, so onCompletion is
     * not called for it.
     */
    @Synchronized
    override final fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        this.pendingSeek = 0L
        setState(0)
        playWhenReady = false
        handler!!.post {
            val exception = PlaybackException("播放错误($what:$extra)", null, longArrayOf(what.toLong(), extra.toLong()))
            notifyListeners { it.onError(exception) }
        }
        return true
    }

    override final fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    @Synchronized
    override final fun onPrepared(mp: MediaPlayer) {
        if (playbackState == 2) return
        setState(1)
        handler!!.post {
            synchronized(this@AndroidMediaPlayer) {
                if (playbackState != 1) return@post
                if (pendingSeek != 0L) {
                    mediaPlayer!!.seekTo(pendingSeek.toInt())
                    pendingSeek = 0L
                }
                if (playWhenReady) {
                    playStartTime = SystemClock.elapsedRealtime()
                    mediaPlayer!!.start()
                }
            }
        }
    }

    /**
     * Reports the position reached on the handler thread rather than in the MediaPlayer callback.
     */
    override final fun onSeekComplete(mp: MediaPlayer) {
        handler!!.post {
            notifyListeners { it.onPositionChanged(mp.currentPosition.toLong()) }
        }
    }

    /**
     * Does nothing once released. Callbacks run while holding the listener lock, and on whatever
     * thread the caller is on.
     */
    private fun notifyListeners(what: (MediaPlayerListener) -> Unit) {
        if (!released) {
            synchronized(listeners) {
                for (it in listeners) {
                    what(it)
                }
            }
        }
    }
}
