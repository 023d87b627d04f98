package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListIdUseCase
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.events
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.songs
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.waitFor
import android.media.AudioFormat
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's player plays songs the backend stand-in serves: play, pause, play again, next, through the player service; a list played as the app plays one keeps its id. */
@RunWith(RobolectricTestRunner::class)
class PlaySongJobTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SdkPlayerFixture.startBackend()
        @JvmStatic @AfterClass fun stop() = SdkPlayerFixture.stopBackend()
    }

    /** The frequency of 16-bit PCM, from its zero crossings. */
    private fun pitch(pcm: ByteArray, format: AudioFormat): Int {
        val samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val frames = samples.limit() / format.channelCount
        val crossings = (1 until frames).count { (samples[it * format.channelCount] >= 0) != (samples[(it - 1) * format.channelCount] >= 0) }
        return (crossings.toLong() * format.sampleRate / (2L * maxOf(frames, 1))).toInt()
    }

    @Test
    fun playPauseAndNext() {
        val player = SdkPlayerFixture.startPlayer()
        // the pitch of what the device plays: each song the backend serves is a tone of its own (data.json's hz)
        val pitches = CopyOnWriteArrayList<Int>()
        ShadowAudioTrack.addAudioDataListener { _, pcm, format -> pitches += pitch(pcm, format) }
        player.playSongs(songs(1001, 1002, 1003), 0)
        assertTrue("playing", waitFor { player.getPlayState() == 4 })
        assertEquals(1001L, player.getCurrentSongInfo()?.songId)
        assertTrue("plays the backend's song 1001", waitFor { pitches.lastOrNull() in 470..490 })
        // the app's PlayerRepository hears the same through the SDK's events
        assertTrue(waitFor { events.any { it.first == "API_EVENT_PLAY_STATE_CHANGED" && it.second.getInt("playState") == 4 } })
        assertEquals(1001L, events.last { it.first == "API_EVENT_PLAY_SONG_CHANGED" }.second.getParcelable<SongInfo>("playSong")?.songId)
        val t0 = player.getCurrentPlayTime()
        assertTrue("position advances", waitFor { player.getCurrentPlayTime() > t0 + 300 })

        player.pause(true)
        assertTrue("paused", waitFor { player.getPlayState() == 5 })
        val t1 = player.getCurrentPlayTime()
        waitFor(500) { false }
        assertEquals(t1, player.getCurrentPlayTime())

        // play after a pause plays the same song again, through the SDK's own decoder
        player.play()
        assertTrue("plays again", waitFor { player.getPlayState() == 4 })
        assertEquals(1001L, player.getCurrentSongInfo()?.songId)

        player.next()
        assertTrue("next song plays", waitFor { player.getCurrentSongInfo()?.songId == 1002L && player.getPlayState() == 4 })
        assertTrue("plays the backend's song 1002", waitFor { pitches.lastOrNull() in 570..590 })

        // a list played as the app plays one: the playing list's id (what the home card compares with its chart's) is the list's
        val repository = PlayerRepository()
        repository.playSongs(null, songs(1003), 7, 62L)
        assertTrue("list id", waitFor { GetPlayListIdUseCase(repository)() == 62L })
    }
}
