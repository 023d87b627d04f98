/*
 * Runs MusicTherapyRegularResManager.prepareRes against a local HTTP server that serves fixed
 * bytes for noise paths and 404 for everything else, recording each path asked for. prepare builds
 * a regular therapy item with one white noise file and one song. It runs prepareRes on the IO
 * dispatcher and pumps the main looper until the job completes. The tests then check the returned
 * pair of lists, the requests made and the cache folder.
 */
package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.model.musictherapy.FileInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyItem
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapySongInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyWhiteNoise
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicTherapyRegularResManagerTest {
    private val noise = "white noise bytes".toByteArray()
    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads
     * them.
     */
    private val requested = Collections.synchronizedList(mutableListOf<String>())
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        UtilContext.setContext(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port, which url reads back through server.address.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { ex ->
            requested.add(ex.requestURI.path)
            val body = if (ex.requestURI.path.startsWith("/noise")) noise else null
            // A length of -1 tells HttpServer that the 404 answer has no body.
            ex.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun url(path: String) = "http://localhost:${server.address.port}$path"

    private fun md5(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * The noise file name carries id, so each test asks for its own path; for example, id 2 gives
     * /noise/rain2.mp3.
     */
    private fun prepare(id: Int, noiseMd5: String, song: String): Pair<ArrayList<String>, ArrayList<String>> {
        val item = TherapyItem(id, 0, "t", "", "", "", TherapyItem.REGULAR_TYPE, 1f,
            listOf(TherapyWhiteNoise("rain", FileInfo(url("/noise/rain$id.mp3"), noiseMd5), 1f)), emptyList(), 0)
        val job = GlobalScope.async(Dispatchers.IO) {
            MusicTherapyRegularResManager.prepareRes(item, arrayListOf(TherapySongInfo(url(song))))
        }
        val end = System.currentTimeMillis() + 20_000
        // Pumping the main looper lets work posted there run while the job waits on it; the loop
        // gives up after 20 s.
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("prepareRes did not finish", job.isCompleted)
        return kotlinx.coroutines.runBlocking { job.await() }
    }

    @Test
    fun noiseWithWrongMd5FailsAllAndSkipsSongs() {
        // The served noise bytes do not match this digest, so the noise check fails. Both lists
        // come back empty, the song path is never requested and no file is left under the item's
        // white noise cache folder.
        val result = prepare(1, "0123456789abcdef0123456789abcdef", "/song/a.mp3")
        assertTrue(result.first.isEmpty() && result.second.isEmpty())
        assertTrue(requested.any { it.startsWith("/noise") })
        assertFalse(requested.any { it.startsWith("/song") })
        val cache = File(UtilContext.getContext().cacheDir, "music_therapy/1/white_noise")
        assertFalse(cache.walk().any { it.isFile })
    }

    @Test
    fun failedSongKeepsItsEntryWithEmptyPath() {
        // The noise digest matches but the song path answers 404. The noise file is kept with the
        // served bytes, and the song still has one entry whose JSON holds an empty playUrl.
        val result = prepare(2, md5(noise), "/song/missing.mp3")
        assertEquals(1, result.first.size)
        assertTrue(File(result.first[0]).readBytes().contentEquals(noise))
        assertEquals(1, result.second.size)
        assertTrue(result.second[0], result.second[0].contains("\"playUrl\":\"\""))
    }
}
