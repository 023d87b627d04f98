package com.tencent.qqmusicwatch.player

import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.songinfo.SongInfoQuery
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.testing.Device
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The legacy play list: its songs reach the player service, an empty one tells the caller that nothing plays. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class MusicListManagerTest {
    companion object {
        @JvmStatic @BeforeClass fun start() {
            System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
            Backend.start(wns = true)
        }
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    /** The first song after the start is asked for before PlayManager's service is connected: it plays once it is. */
    @Test
    fun firstSongPlaysOnceThePlayerServiceIsConnected() {
        Backend.likeADevice(wns = true)
        Device.setUp()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) } // the device's player opens the served song
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        var song: SongInfo? = null
        // As a list screen has it: the song with its rights, so that playSong hands it to PlayManager at once.
        SongInfoQuery.querySongInfo(1023L, SongType.NORMAL.value, object : SongInfoQuery.SongLookupListener {
            override fun onNotFound(songId: Long) {}
            override fun onFound(songId: Long, info: SongInfo?) { song = info }
        })
        Backend.until(30_000) { song != null }
        MusicListManager.setCurrentSongList(arrayListOf(song!!), 0)
        MusicListManager.playSong()
        Backend.until(90_000) { PlayManager.getPlayState() == 4 }
    }

    /** Play on an empty list toasts and answers false, on which the player screen lifts its cover (ResultCallback). */
    @Test
    fun emptyListToastsAndAnswersFalse() {
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        MusicListManager.setCurrentSongList(arrayListOf(), 0)
        val answers = mutableListOf<Boolean>()
        MusicListManager.playSong(false) { answers.add(it) }
        assertEquals(listOf(false), answers)
        assertEquals("播放列表为空", ShadowToast.getTextOfLatestToast())
    }
}
