/*
 * Exercises FirstPieceCacheManager, which stores the head of a song under a name derived from its
 * play arguments, together with a value returned on later reads. The first test caches a
 * 100,000-byte head of a 300,000-byte file and reads it back. The second checks that a file handed
 * over as preloadFile is still there for a second read.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.content.Context
import android.net.Uri
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IDebugger
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.storage.StoreContext
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.WatchConfigManager
import io.reactivex.Single
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FirstPieceCacheManagerTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val store = StoreContext().apply { init(app, "first-piece-test") }

    /**
     * getManager answers DownloadService with a new DownloadService and every other class with a
     * new WatchConfigManager, through an unchecked cast.
     */
    private val modular = object : IModularContext {
        override val debugger: IDebugger get() = throw UnsupportedOperationException()
        override val rootContext: Context get() = app
        override val appManagerFactory: IModularContext.ManagerFactory get() = throw UnsupportedOperationException()
        override val storage: StoreContext get() = store
        override fun <T : IManager> destroyManager(clazz: Class<T>) {}
        override fun <T : IManager> getConfig(clazz: Class<T>): Any? = null
        @Suppress("UNCHECKED_CAST")
        override fun <T : IManager> getManager(clazz: Class<T>): T =
            (if (clazz == DownloadService::class.java) DownloadService() else WatchConfigManager()) as T
        override fun <T : IManager> getRemoteManager(clazz: Class<T>): Single<T> = throw UnsupportedOperationException()
    }

    /**
     * The mid serves as both song ids of the extra args, at HQ quality.
     */
    private fun args(mid: String) =
        PlayArgs(Uri.parse("qqmusic://$mid"), "QQMusicSource", 1L, 1L, SongType.NORMAL.value)
            .putExtra(QQMusicStreamingExtraArgs::class.java, QQMusicStreamingExtraArgs(SongType.NORMAL, SongQuality.HQ, mid, mid, null))

    @Test
    fun firstPieceIsStoredOnceAndReadBackWithoutItsHeader() {
        // For this test, the store's external directory reports 1,000,000 total, free and
        // available blocks.
        ShadowStatFs.registerStats(store.getExternal(), 1_000_000, 1_000_000, 1_000_000)
        val manager = FirstPieceCacheManager().apply { onCreate(modular) }
        // The bytes follow i mod 251, so a copy starting at the wrong offset would not match.
        val song = File(app.cacheDir, "song.mp3").apply { writeBytes(ByteArray(300_000) { (it % 251).toByte() }) }
        val out = File(app.cacheDir, "piece")

        // Nothing is cached yet, so the read returns 0.
        assertEquals(0L, manager.getFirstPieceFromCache(out, args("mid1")))
        // A source shorter than the head asked for is not cached.
        assertFalse(manager.addFirstPieceToCache(song, args("mid1"), 5_000_000L, 400_000L))
        // 5,000,000 is the value the read returns later. 100,000 is the head length, which fits in
        // the 300,000-byte source.
        assertTrue(manager.addFirstPieceToCache(song, args("mid1"), 5_000_000L, 100_000L))

        assertEquals(5_000_000L, manager.getFirstPieceFromCache(out, args("mid1")))
        assertTrue(out.length() >= 100_000L)
        // The output equals the source's leading bytes, so no stored header is part of it.
        assertArrayEquals(song.readBytes().copyOf(out.length().toInt()), out.readBytes())
        // A different mid finds nothing and returns 0.
        assertEquals(0L, manager.getFirstPieceFromCache(File(app.cacheDir, "other"), args("mid2")))
    }

    @Test
    fun handedOverPreloadSurvivesASecondRead() {
        val manager = FirstPieceCacheManager().apply { onCreate(modular) }
        // The preload file sits in the manager's storage directory under the name
        // getFirstPieceFileName gives for mid3.
        manager.preloadFile = manager.storageDir.file(FirstPieceCacheManager.getFirstPieceFileName(args("mid3"))!!)
            .apply { writeText("preloaded") }
        val out = File(app.cacheDir, "playing")

        manager.getFirstPieceFromCache(out, args("mid3"))
        // The second read must still find the preloaded content, so the first read does not use it
        // up.
        manager.getFirstPieceFromCache(out, args("mid3"))
        assertEquals("preloaded", out.readText())
    }
}
