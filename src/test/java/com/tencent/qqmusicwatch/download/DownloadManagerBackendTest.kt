package com.tencent.qqmusicwatch.download

import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.WatchAudioSchema
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.testing.Device
import com.tencent.qqmusicwatch.ui.QQMusicSourceFactory
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The legacy player's download: the current song's file comes from the backend, is listed as downloaded and is what its play opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class DownloadManagerBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun downloadedSongIsListedAndPlaysFromItsFile() {
        Device.setUp()
        Backend.likeADevice()
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        MusicListManager.setCurrentSongList(arrayListOf(SongInfo(1023L, SongType.NORMAL)), 0)
        DownloadManager.downloadSong()
        Backend.until(30_000) { DownloadManager.downloadedSongLists.isNotEmpty() }
        val song = DownloadManager.downloadedSongLists[0]
        assertEquals(1023L, song.songId)
        val file = File(DownloadManager.getDownloadNameEncrypt(song.songId, SongType.NORMAL.value))
        assertArrayEquals(URL(Backend.base + "/audio/S001023MID.wav").readBytes(), file.readBytes())
        val args = WatchAudioSchema.createPlayArgs(MusicApplication.get(), WatchAudioSchema.buildFullUri(song, SongQuality.NORMAL), false)
        assertEquals(file, QQMusicSourceFactory.create().config.getEntry(args, false)!!.file)
    }
}
