package com.tencent.qqmusic.qqmusicwatch.usecase.songlist

import android.os.Looper
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository
import com.tencent.qqmusicwatch.repo.repository.KVRepository
import com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import kotlinx.coroutines.flow.first
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID

/** The search results list (the song list screen's "search" source) holds only songs that match the typed word. */
@RunWith(RobolectricTestRunner::class)
class SearchSongListBackendTest {
    companion object {
        private lateinit var server: Process
        private var base = ""

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            server = ProcessBuilder("python3", "stubs/backend/server.py", "--port", port.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            val deadline = System.currentTimeMillis() + 10_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(System.currentTimeMillis() < deadline) { "backend did not start" }
                Thread.sleep(100)
            }
            base = "http://127.0.0.1:$port"
            System.setProperty("watch.backend", base)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.destroy()
    }

    // The SDK answers on the main looper, so the test thread idles it while the use case runs elsewhere.
    private fun <T> run(block: suspend () -> T): T {
        val job: Deferred<T> = CoroutineScope(Dispatchers.IO).async { block() }
        val deadline = System.currentTimeMillis() + 20_000
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    @Test
    fun searchListHoldsOnlyMatchingSongs() {
        // As OpenSdkRepository.init starts the SDK.
        val context = RuntimeEnvironment.getApplication()
        Global.setDevopsTag("14000001")
        Global.devMode = false
        OpenApiSDK.init(InitConfig(context, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString()))
        val deadline = System.currentTimeMillis() + 30_000
        while (!OpenApiSDK.isInitialized()) {
            check(System.currentTimeMillis() < deadline) { "SDK did not start" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val user = UserInfoRepository(OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: com.tencent.qqmusic.openapisdk.model.SongInfo?) = null
        }))
        val msg = ApkMsgRepository()
        val source = SongListDataSourceFactory(NetworkRepository(user, msg, NetWorkCacheMsgRepository(KVRepository())), OpenSdkNetworkRepository(user, msg))
            .createDataSource("search")
        source.setKeyword("lantern")
        val songs = run { kotlinx.coroutines.withTimeout(15_000) { source.getSongList().first { it.isNotEmpty() } } }
        assertEquals(1L, source.getListType())
        assertTrue(songs.all { s -> (listOf(s.songName, s.albumName) + s.singer).any { it?.contains("lantern", true) == true } })
    }
}
