package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.events
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.songs
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What plays when a song ends follows the play mode: list repeat wraps to the first song, repeat-one starts it again. */
@RunWith(RobolectricTestRunner::class)
class PlayModeCompletionTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SdkPlayerFixture.startBackend()
        @JvmStatic @AfterClass fun stop() = SdkPlayerFixture.stopBackend()
    }

    private fun states() = events.filter { it.first == "API_EVENT_PLAY_STATE_CHANGED" }.map { it.second.getInt("playState") }

    @Test
    fun endOfSongFollowsPlayMode() {
        val player = SdkPlayerFixture.startPlayer()
        assertEquals(103, player.getPlayMode())
        player.playSongs(songs(1001, 1002), 1)
        assertTrue("last song plays", waitFor { player.getCurrentSongInfo()?.songId == 1002L && player.getPlayState() == 4 })
        // list repeat: after the last song comes the first
        assertTrue("wrapped", waitFor(30_000) { player.getCurrentSongInfo()?.songId == 1001L && player.getPlayState() == 4 })

        player.setPlayMode(101)
        assertTrue(waitFor { player.getPlayMode() == 101 })
        val seen = states().size
        // repeat one: when the song ends (7) it is prepared (2) again, and the list does not move on
        assertTrue("replayed", waitFor(30_000) { states().drop(seen).let { s -> s.indexOf(7).let { it >= 0 && s.drop(it).contains(2) } } })
        assertEquals(1001L, player.getCurrentSongInfo()?.songId)
    }
}
