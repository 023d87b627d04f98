package com.tencent.qqmusicwatch.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.net.Uri
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusicwatch.IPlayerInterface
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.PlayStateChangeEvent
import com.tencent.qqmusicwatch.listener.MediaSessionHelper

/**
 * The legacy screens' handle on [PlayerService]: binds it on first use and passes the calls on.
 * Play states are the service's codes: 4 playing, 5 paused, 2 ended (also: not bound).
 * Each change a call makes is announced with [PlayStateChangeEvent].
 */
object PlayManager {
    private const val TAG = "PlayManager"
    private var player: IPlayerInterface? = null
    /** The song asked for before the service was connected: played once the connection is made. */
    private var pendingUri: Uri? = null
    private var bound = false

    /** The last audio-focus change (AudioManager.AUDIOFOCUS_*); a loss pauses playback. */
    @JvmStatic var audioFocusState = AudioManager.AUDIOFOCUS_GAIN
        private set

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            player = IPlayerInterface.Stub.asInterface(service)
            pendingUri?.let { pendingUri = null; playSong(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            player = null
        }
    }

    private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
        val lost = audioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
        audioFocusState = change
        when (change) {
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pause()
            AudioManager.AUDIOFOCUS_GAIN -> if (lost && getPlayState() == 5) resume()
        }
    }

    init {
        bind()
    }

    private fun bind() {
        val context = MusicApplication.getContext()
        bound = context.bindService(Intent(context, PlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    @JvmStatic fun isServiceConnect(): Boolean = player != null

    @JvmStatic fun getPlayState(): Int = player?.playbackState ?: 2

    /** Position and length of the current song in seconds. */
    @JvmStatic val songTime: Int get() = player?.position ?: 0
    @JvmStatic val currentSongTime: Int get() = player?.duration ?: 0

    /** The same in milliseconds. */
    @JvmStatic fun getCurrentPosition(): Long = songTime * 1000L
    @JvmStatic fun getDuration(): Long = currentSongTime * 1000L

    /** The player's media session, registered on first use (register() does nothing once registered). */
    @JvmStatic val mediaSessionToken: MediaSessionCompat.Token
        get() = MediaSessionHelper.getInstance(MusicApplication.getContext()).apply { register() }.mediaSessionToken

    /** Opens the song and plays it; false when the player refuses the uri, or when not bound yet (it plays once bound). */
    @JvmStatic fun playSong(uri: Uri?): Boolean {
        val p = player ?: return false.also { pendingUri = uri; if (!bound) bind(); Logger.info(TAG, "playSong: service not connected yet, plays once connected") }
        if (p.openUri(uri) != PlayerError.ERROR_SUCCESS.ordinal) return false
        requestFocus()
        p.play()
        changed()
        return true
    }

    @JvmStatic fun pause() { player?.pause(); changed() }

    @JvmStatic fun resume() {
        val p = player ?: return
        requestFocus()
        p.play()
        changed()
    }

    @JvmStatic fun stop() { player?.stop(); changed() }

    @JvmStatic fun seekTo(position: Int) { player?.seekTo(position) }

    /** Stops playback and gives the audio focus back. */
    @JvmStatic fun release() {
        player?.stop()
        audioManager().abandonAudioFocus(focusListener)
        changed()
    }

    @JvmStatic fun unbindServer() {
        if (player == null) return
        release()
        MusicApplication.getContext().unbindService(connection)
        bound = false
        player = null
    }

    private fun requestFocus() {
        audioFocusState = audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            .let { if (it == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) AudioManager.AUDIOFOCUS_GAIN else AudioManager.AUDIOFOCUS_LOSS }
    }

    private fun audioManager() = MusicApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun changed() = EventBusUtil.post(PlayStateChangeEvent())
}
