/*
 * Starts the SDK player on the backend fixture and plays two songs. It then asks a newly made
 * MusicPlayerHelperServiceImpl which song comes next.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.songs
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicPlayerHelperServiceImplTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SdkPlayerFixture.startBackend()
        @JvmStatic @AfterClass fun stop() = SdkPlayerFixture.stopBackend()
    }

    /** While the first of two songs plays, the next song is the second one of the play list. */
    @Test
    fun nextSongIsTheFollowingTrack() {
        val player = SdkPlayerFixture.startPlayer()
        player.playSongs(songs(1001, 1002), 0)
        assertTrue("playing", waitFor { player.getCurrentSongInfo()?.songId == 1001L && player.getPlayState() == 4 })
        // The instance is made only after playback starts and still reports 1002, the song after
        // 1001 in the list given to playSongs.
        assertEquals(1002L, MusicPlayerHelperServiceImpl().getNextSongInfo()?.songId)
    }
}
