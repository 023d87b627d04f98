/*
 * Exercises CacheSongManager on a real StoreContext. The cache limit is written to the
 * "lastplaysong" preferences before onCreate. Each save hands a small buffer file to
 * saveBufferFile for the path getCachePath gives at HQ quality. The tests cover eviction of the
 * oldest song over the limit, a repeated save not counting twice, restart cleanup of unlisted
 * files, a limit of 0, and marking songs from a delete-cache broadcast.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IDebugger
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.storage.StoreContext
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.component.song.SongId
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.config.BroadcastAction
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheSongManagerTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val store = StoreContext().apply { init(app, "cache-test") }

    /**
     * Only rootContext and storage are served, and the other getters throw, so any unexpected use
     * fails the test. destroyManager does nothing and getConfig returns null.
     */
    private val modular = object : IModularContext {
        override val debugger: IDebugger get() = throw UnsupportedOperationException()
        override val rootContext: Context get() = app
        override val appManagerFactory: IModularContext.ManagerFactory get() = throw UnsupportedOperationException()
        override val storage: StoreContext get() = store
        override fun <T : IManager> destroyManager(clazz: Class<T>) {}
        override fun <T : IManager> getConfig(clazz: Class<T>): Any? = null
        override fun <T : IManager> getManager(clazz: Class<T>): T = throw UnsupportedOperationException()
        override fun <T : IManager> getRemoteManager(clazz: Class<T>): Single<T> = throw UnsupportedOperationException()
    }

    private fun started(limit: Int): CacheSongManager {
        // commit writes synchronously, so the limit is stored before onCreate runs.
        app.getSharedPreferences("lastplaysong", Context.MODE_PRIVATE).edit().putInt("SP_KEY_CACHE_LIMIT", limit).commit()
        return CacheSongManager().apply { onCreate(modular) }
    }

    /**
     * The buffer holds the mid as text, so a cached file's content shows which song it came from.
     * The returned path is where that song is cached.
     */
    private fun saveBuffer(manager: CacheSongManager, mid: String): String {
        val extra = QQMusicStreamingExtraArgs(SongType.NORMAL, SongQuality.HQ, mid, mid, null)
        val path = manager.getCachePath(extra, extra.quality)
        val buffer = File(app.cacheDir, "$mid.buf").apply { writeText(mid) }
        val args = PlayArgs(Uri.parse("qqmusic://$mid"), "QQMusicSource", 1L, 1L, SongType.NORMAL.value)
        manager.saveBufferFile(buffer, path, extra, args, SongId(1L, 1L, SongType.NORMAL))
        return path
    }

    @Test
    fun oldestCacheFileIsEvictedOverTheLimit() {
        // With a limit of 2, the third save evicts mid001 and leaves mid002 and mid003.
        val manager = started(2)
        val first = saveBuffer(manager, "mid001")
        val second = saveBuffer(manager, "mid002")
        val third = saveBuffer(manager, "mid003")
        assertFalse(File(first).exists())
        assertTrue(File(second).exists())
        assertEquals("mid003", File(third).readText())
    }

    @Test
    fun savingASongAgainKeepsItsFileOverTheLimit() {
        val manager = started(2)
        // Saving mid030 twice and then mid031 still fits the limit of 2, so the repeated save does
        // not count as a second song.
        val again = saveBuffer(manager, "mid030")
        saveBuffer(manager, "mid030")
        saveBuffer(manager, "mid031")
        assertEquals("mid030", File(again).readText())
    }

    @Test
    fun restartKeepsListedFilesAndDropsStrayOnes() {
        val manager = started(5)
        val kept = saveBuffer(manager, "mid010")
        // A file in the cache directory that the manager never saved.
        val stray = File(File(kept).parentFile, "stray.0").apply { writeText("x") }
        // A second manager on the same store runs its startup cleanup.
        started(5)
        assertTrue(File(kept).exists())
        assertFalse(stray.exists())
    }

    @Test
    fun limitZeroCachesNothing() {
        val manager = started(0)
        // With a limit of 0, neither the cache file nor the buffer file is left.
        val path = saveBuffer(manager, "mid020")
        assertFalse(File(path).exists())
        assertFalse(File(app.cacheDir, "mid020.buf").exists())
    }

    @Test
    fun restrictedSongBroadcastMarksTheSong() {
        val manager = started(2)
        val id = SongId(7L, 8L, SongType.NORMAL)
        // The broadcast carries the song id in KEY_SONGKEY_LIST, and idling the main looper
        // delivers it to the manager's receiver.
        app.sendBroadcast(Intent(BroadcastAction.ACTION_DELETE_SONG_CACHE).putParcelableArrayListExtra("KEY_SONGKEY_LIST", arrayListOf(id)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(manager.isRestricted(id))
        manager.onDestroy(modular)
    }
}
