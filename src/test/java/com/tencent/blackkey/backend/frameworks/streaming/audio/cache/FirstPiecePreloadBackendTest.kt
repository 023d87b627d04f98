/*
 * Runs the player service against a stub backend started once for the class. It reads the first
 * song's mid from the stub's data file, downloads that song's audio directly as the expected
 * bytes, and builds a play URI pointing at the same URL. It then checks three things in turn: the
 * provider's cache claims the song at once, the first-piece manager's preload file grows to the
 * full download size, and the cache copies exactly those bytes out.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.player.PlayerService
import com.tencent.qqmusicwatch.player.WatchAudioSchema
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.google.gson.JsonParser
import java.io.File
import java.io.FileReader
import java.net.URL

/** The player service's song provider preloads a song's first piece from the backend, and the player takes it over. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class FirstPiecePreloadBackendTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
        @AfterClass @JvmStatic fun stop() = Backend.stop()
    }

    @Test
    fun preloadedFirstPieceIsHandedToThePlayer() {
        Backend.likeADevice()
        // Only create() is driven here; the service is never started or bound.
        Robolectric.buildService(PlayerService::class.java).create()
        val mid = JsonParser.parseReader(FileReader("stubs/backend/data.json")).asJsonObject["songs"].asJsonArray[0].asJsonObject["mid"].asString
        val song = Backend.base + "/audio/$mid.wav"
        val served = URL(song).readBytes()
        // The song URL is encoded so its own ':', '/' and '?' stay inside the externalUri value
        // instead of splitting the outer query.
        val uri = Uri.parse("QQMusicWatch://jukebox/7?id=7&type=${SongType.NORMAL.value}&mid=m7&mediaMid=m7&provider=QQMusicSource" +
                "&quality=${SongQuality.HQ.value}&duration=1000&externalUri=" + Uri.encode(song))
        val args = WatchAudioSchema.createPlayArgs(RuntimeEnvironment.getApplication(), uri, false)
        val cache = ProviderRegistry.createProvider(args.source).config

        assertTrue(cache.contains(args))
        val pieces = MusicApplication.get().getManager(FirstPieceCacheManager::class.java)
        // Waits until the preload file's length equals the direct download's size, or until the
        // 30_000 limit runs out.
        Backend.until(30_000) { pieces.preloadFile?.length() == served.size.toLong() }
        val out = File(RuntimeEnvironment.getApplication().filesDir, "playing.tmp")
        assertEquals(served.size.toLong(), cache.getCachedLength(args, out))
        assertArrayEquals(served, out.readBytes())
    }
}
