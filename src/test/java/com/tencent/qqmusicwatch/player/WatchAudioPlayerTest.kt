/*
 * Runs WatchAudioPlayer against Robolectric's shadow media player. A temporary file of filler
 * bytes is opened, the shadow's media-info provider sets the duration it reports, and the
 * listener's fields record what the player reports back. The modular context gives only
 * rootContext and every other member throws, so a test fails at once if the player reaches for any
 * of them. Playback states are compared as raw numbers: 1 while playing, 2 after completion, 0
 * after stop or an error.
 */
package com.tencent.qqmusicwatch.player

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import dordara.wave.PlaybackException
import dordara.wave.PlayerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/** The legacy player plays a song file through its play component and reports it to its listener. */
@RunWith(RobolectricTestRunner::class)
class WatchAudioPlayerTest {
    /**
     * Every PlaybackException the listener receives, in order; each test expects it either empty
     * or not.
     */
    private val errors = mutableListOf<PlaybackException>()
    /**
     * Set once onPlayingChanged reports true and never reset. JUnit makes a fresh instance for
     * each test, so it starts false every time.
     */
    private var playingHeard = false

    private val listener = object : PlayerListener {
        override fun onError(error: PlaybackException) { errors.add(error) }
        override fun onLoadingChanged(isLoading: Boolean) = Unit
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = Unit
        override fun onPlayingChanged(isPlaying: Boolean) { if (isPlaying) playingHeard = true }
        override fun onExtrasChanged(extras: Bundle?) = Unit
        override fun onPositionChanged(position: Long) = Unit
        override fun onBufferChanged(position: Long, bufferedPosition: Long) = Unit
    }

    private val modular = object : IModularContext {
        override val rootContext: Context get() = RuntimeEnvironment.getApplication()
        override val debugger get() = throw UnsupportedOperationException()
        override val appManagerFactory get() = throw UnsupportedOperationException()
        override val storage get() = throw UnsupportedOperationException()
        override fun <T : IManager> destroyManager(clazz: Class<T>) = throw UnsupportedOperationException()
        override fun <T : IManager> getConfig(clazz: Class<T>) = throw UnsupportedOperationException()
        override fun <T : IManager> getManager(clazz: Class<T>) = throw UnsupportedOperationException()
        override fun <T : IManager> getRemoteManager(clazz: Class<T>) = throw UnsupportedOperationException()
    }

    /**
     * Polls done until it holds or 10 seconds pass, draining the main looper between polls so
     * posted callbacks run and sleeping 20 ms for work on other threads. It calls done() once more
     * at the end, so a condition met right at the deadline still counts.
     */
    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * The listener is attached first so that callbacks raised during prepare and open reach it,
     * and setPlaying(true) comes only after the uri is opened.
     */
    private fun open(uri: Uri) = WatchAudioPlayer(modular).apply {
        setListener(listener)
        prepare()
        open(uri)
        setPlaying(true)
    }

    /** A song file of 2 KiB that the media player reports as durationMs long. */
    private fun openSong(durationMs: Int): WatchAudioPlayer {
        // The provider answers for whatever data source the shadow player is given, so it has to
        // be set before open. For example, 5000 here makes duration() report 5000L.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(durationMs, 0) }
        val song = File.createTempFile("song", ".mp3").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        return open(Uri.fromFile(song))
    }

    @Test
    fun playsSongFileAndPauses() {
        val player = openSong(5000)

        assertTrue("playing", waitFor { player.playbackState() == 1 && playingHeard })
        assertEquals(5000L, player.duration())
        // idleFor moves the looper clock on by 1.5 s, so within a 5 s song the position must have
        // reached at least 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue("position advances", player.position() >= 1000)

        player.setPlaying(false)
        assertFalse(player.playing)
        player.stop()
        // After stop the state is 0 again, and no error may have been reported during the whole
        // run.
        assertEquals(0, player.playbackState())
        assertTrue(errors.isEmpty())
    }

    @Test
    fun completedSongPlaysAgain() {
        val player = openSong(1000)
        assertTrue("playing", waitFor { player.playbackState() == 1 && playingHeard })
        // Moving 1.5 s past a 1 s song lets the shadow player reach the end and report completion
        // as state 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue("completed", waitFor { player.playbackState() == 2 })

        // Calling setPlaying(true) on a completed song must take the state from 2 back to 1.
        player.setPlaying(true)
        assertTrue("playing again", waitFor { player.playbackState() == 1 })
    }

    @Test
    fun missingFileIsReportedAsError() {
        // The file does not exist, so opening it must reach onError and leave the state at 0 with
        // playing false.
        val player = open(Uri.fromFile(File("/nowhere/song.mp3")))
        assertTrue("error heard", waitFor { errors.isNotEmpty() })
        assertEquals(0, player.playbackState())
        assertFalse(player.playing)
    }
}
