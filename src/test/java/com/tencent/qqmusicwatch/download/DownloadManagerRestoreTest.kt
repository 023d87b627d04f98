/*
 * Saves two songs through ApplicationDatabase and waits until both rows can be read back. It then
 * waits until DownloadManager's two lists hold two songs between them before checking which list
 * each is in.
 */
package com.tencent.qqmusicwatch.download

import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.database.ApplicationDatabase
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** At start the stored downloads come back split: a finished one (flags 1) as downloaded, the rest as pending. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class DownloadManagerRestoreTest {
    @Test
    fun finishedDownloadsComeBackAsDownloaded() {
        Backend.likeADevice()
        val done = SongInfo(11L, SongType.NORMAL).apply { setFlags(1) }
        ApplicationDatabase.saveDownloadSong(listOf(SongInfo(12L, SongType.NORMAL), done))
        // The save lands later, so rows are read through offMain until two come back.
        Backend.until(10_000) { offMain { ApplicationDatabase.getDownload()!!.size } == 2 }
        // Checking only the sum lets the wait end however the songs are split, so a wrong split
        // fails the asserts below instead of timing out.
        Backend.until(10_000) { DownloadManager.downloadedSongLists.size + DownloadManager.pendingDownloadLists.size == 2 }
        assertEquals(listOf(11L), DownloadManager.downloadedSongLists.map { it.songId })
        assertEquals(listOf(12L), DownloadManager.pendingDownloadLists.map { it.songId })
    }

    /** Room does not read on the main thread. */
    private fun <T> offMain(read: () -> T): T = java.util.concurrent.FutureTask(read).also { Thread(it).start() }.get()
}
