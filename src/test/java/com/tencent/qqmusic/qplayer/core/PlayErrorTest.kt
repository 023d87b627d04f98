package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.events
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.songs
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A song whose URL the backend cannot give is reported to the listener as a play error (62, no URL); the list goes on. */
@RunWith(RobolectricTestRunner::class)
class PlayErrorTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SdkPlayerFixture.startBackend()
        @JvmStatic @AfterClass fun stop() = SdkPlayerFixture.stopBackend()
    }

    private fun errorCodes() = events.filter { it.first == "API_EVENT_SONG_PLAY_ERROR" }.map { it.second.getInt("code") }

    @Test
    fun unknownSongIsReportedAsPlayError() {
        val player = SdkPlayerFixture.startPlayer()
        // a song the backend does not know: its URL query finds nothing
        val unknown = songs(1003).single().copy(songId = 9999, songMid = "S009999MID", songName = "Nowhere")
        player.playSongs(listOf(unknown) + songs(1002), 0)
        assertTrue("error heard", waitFor { errorCodes().contains(62) })
        // the list goes on with the next song
        assertTrue("next plays", waitFor { player.getCurrentSongInfo()?.songId == 1002L && player.getPlayState() == 4 })
    }
}
