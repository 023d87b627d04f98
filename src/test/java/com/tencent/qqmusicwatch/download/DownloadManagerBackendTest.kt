package com.tencent.qqmusicwatch.download

import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.host.StartHost
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.PlayManager
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.testing.Device
import com.tencent.qqmusicwatch.ui.DownloadActivity
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.URL

/** The legacy player's download: the current song's file comes from the backend, is listed as downloaded and, tapped there, plays from that file; deleted there, it leaves the empty page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class, shadows = [StartHost.DeviceMediaPlayer::class])
class DownloadManagerBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start(wns = true)
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun downloadedSongIsListedAndPlaysFromItsFile() {
        System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) } // a streamed song would play too
        Device.setUp()
        Backend.likeADevice(wns = true)
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        MusicListManager.setCurrentSongList(arrayListOf(SongInfo(1023L, SongType.NORMAL)), 0)
        DownloadManager.downloadSong()
        Backend.until(30_000) { DownloadManager.downloadedSongLists.isNotEmpty() }
        assertEquals(1023L, DownloadManager.downloadedSongLists[0].songId)
        // the stored file reads back through the song-file cipher as the served bytes
        val stored = File(DownloadManager.getDownloadNameEncrypt(1023L, SongType.NORMAL.value)).readBytes()
        PayProcessor.decrypt(0, stored, stored.size)
        assertArrayEquals(URL(Backend.base + "/audio/S001023MID.wav").readBytes(), stored)

        // tapped in the downloaded list, it plays
        Backend.until(10_000) { PlayManager.isServiceConnect() }
        val asked = Backend.requests.size
        val screen = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.wrv_recycler_download)
        Backend.until(10_000) { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Backend.until(30_000) { PlayManager.getPlayState() == 4 }
        // it plays from that file: the backend was asked neither for the song's stream address (vkey) nor for the stream
        assertEquals(emptyList<String>(), Backend.requests.drop(asked).filter { "vkey" in it || "/audio/" in it })

        // deleted there, the last song leaves the page to its empty state
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        screen.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_no_song).visibility)
    }
}
