/*
 * Runs the Room database in memory with main-thread queries allowed, so tests can call DAOs
 * directly, and closes it after each test. The tests check three things. Inserted songs show up in
 * the recent-play DAO, ranked by key. A window of songs around one song comes back in list order.
 * A download with its nested song round-trips through the suspend DAO and is gone after deletion.
 */
package com.tencent.qqmusiccommon.room

import androidx.room.Room
import com.tencent.qqmusiccommon.room.entity.DownloadEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QQMusicDatabaseTest {
    /**
     * JUnit creates a new instance per test method, so each test gets its own empty in-memory
     * database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), QQMusicDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun recentPlayRankFollowsKey() {
        db.qQMusicSongDao.insertSongs(listOf(SongEntity(songId = 7L, songName = "a", key = 2L),
            SongEntity(songId = 8L, songName = "b", key = 1L)))
        assertEquals(2, db.recentPlayDao.count())
        // Rank equals the key given at insert: song 7 with key 2 ranks 2, and song 8 with key 1
        // ranks 1.
        assertEquals(2, db.recentPlayDao.getRankBySongId(7L))
        assertEquals(1, db.recentPlayDao.getRankBySongId(8L))
    }

    @Test
    fun lastPlayListComesBackAroundTheSongInListOrder() {
        db.qQMusicSongDao.replaceSongs(listOf(30L, 10L, 20L, 40L, 50L).map { SongEntity(songId = it, songName = "s$it") })
        // In list order 30, 10, 20, 40, 50, a window of three around 20 is the element before it,
        // 20 itself and the one after: 10, 20, 40.
        assertEquals(listOf(10L, 20L, 40L), db.recentPlayDao.getSongsAround(20L, 3).map { it.songId })
    }

    @Test
    fun downloadRoundTripsThroughSuspendDao() = runBlocking {
        val dao = db.downloadDao
        dao.insertDownload(DownloadEntity(songIdKey = 5L, downloadStatus = 1, quality = 2,
            downloadUrl = "u", song = SongEntity(songId = 5L, songName = "s", filePath = "/f")))
        // The !! throws and fails the test if no row was stored.
        val got = dao.getBySongId(5L)!!
        assertEquals("u", got.downloadUrl)
        assertEquals("/f", got.song.filePath)
        assertEquals(1, dao.getByStatus(1)!!.size)
        dao.deleteDownload(got)
        assertNull(dao.getBySongId(5L))
    }
}
