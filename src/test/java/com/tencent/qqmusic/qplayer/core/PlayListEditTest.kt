/*
 * Plays two songs through the SDK player fixture, then edits the list while the first one plays.
 * Each step polls the player until the list or the current song reaches the expected state,
 * failing with the step's message otherwise.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.songs
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Play list edits while playing: a song added as next plays next; deleting the playing song moves on to the one after it. */
@RunWith(RobolectricTestRunner::class)
class PlayListEditTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SdkPlayerFixture.startBackend()
        @JvmStatic @AfterClass fun stop() = SdkPlayerFixture.stopBackend()
    }

    @Test
    fun addToNextAndDeletePlaying() {
        val player = SdkPlayerFixture.startPlayer()
        player.playSongs(songs(1001, 1002), 0)
        assertTrue("playing", waitFor { player.getCurrentSongInfo()?.songId == 1001L && player.getPlayState() == 4 })
        // Inserted right after the playing song, so 1001, 1002 becomes 1001, 1003, 1002.
        player.addToNext(songs(1003).single(), false)
        assertTrue("added", waitFor { player.getPlayList().map { it.songId } == listOf(1001L, 1003L, 1002L) })
        // Removes 1001 while it plays; the player moves on to the song that followed it, which is
        // now 1003.
        player.deleteSong(player.getCurrentSongInfo())
        assertTrue("deleted", waitFor { player.getPlayList().map { it.songId } == listOf(1003L, 1002L) })
        assertTrue("the added song plays", waitFor { player.getCurrentSongInfo()?.songId == 1003L && player.getPlayState() == 4 })
        println("SDKPLAY list=" + player.getPlayList().map { it.songId } + " cur=" + player.getCurrentSongInfo()?.songId)
    }
}
