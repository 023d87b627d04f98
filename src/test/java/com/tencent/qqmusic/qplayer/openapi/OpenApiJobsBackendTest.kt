package com.tencent.qqmusic.qplayer.openapi

import android.os.Looper
import com.tencent.bootloader.BootManager
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.startup.task.project.BootLoaderManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import com.tencent.qqmusicwatch.testing.Backend

/** SDK jobs the app calls (recent plays, QR sign-in) answer through OpenApiSDK from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OpenApiJobsBackendTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.stop()
    }

    /** The SDK as the app starts it, once per sandbox. */
    @Before
    fun startSdk() {
        if (OpenApiSDK.isInitialized()) return
        val app = RuntimeEnvironment.getApplication()
        BootLoaderManager.setBootManager(BootManager(app))
        assertEquals(0, OpenApiSDK.init(InitConfig(app, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString())))
    }

    /** Calls [call] and runs the main looper until its callback answers. */
    private fun <T> answer(call: ((OpenApiResponse<T>) -> Unit) -> Unit): OpenApiResponse<T> {
        val q = ArrayBlockingQueue<OpenApiResponse<T>>(1)
        call { q.offer(it) }
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            q.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no answer")
    }

    @Test
    fun recentPlaysComeBackNewestFirst() {
        val api = OpenApiSDK.getOpenApi()
        assertTrue(answer<Boolean> { api.reportRecentPlaySongId(1002, 2, it) }.isSuccess())
        assertTrue(answer<Boolean> { api.reportRecentPlaySongId(1005, 2, it) }.isSuccess())
        val recent = answer { api.fetchRecentPlaySong(0L, it) }
        assertTrue(recent.errorMsg, recent.isSuccess())
        assertEquals(listOf(1005L, 1002L), recent.data!!.map { it.songId })
    }

    @Test
    fun catalogueCallsAnswerFromTheBackendForTheirInput() {
        val api = OpenApiSDK.getOpenApi()
        assertEquals("Neon Tide", answer { api.fetchAlbumDetail("202", null, it) }.data!!.name)
        val byMid = answer { api.fetchAlbumDetail(null, "AL201MID", it) }.data!!
        assertEquals(listOf("201", "1001,1002,1003,1004,1005", "5"), listOf(byMid.id, byMid.songIdList, byMid.songNum.toString()))
        // The kids' singer has two albums: one a page.
        val second = answer { api.fetchAlbumOfSinger(105, null, 1, 1, 0, it) }
        assertEquals(listOf("Small Wonders"), second.data!!.map { it.name })
        assertEquals(2, second.totalCount)
        assertEquals(listOf("1006,1007,1008,1009"), answer { api.search("neon", 8, 0, 10, null, it) }.data!!.albumList!!.map { it.songIdList })
        assertEquals(listOf("Hot Chart", "New Songs", "Kids Chart"), answer { api.fetchRankList(it) }.data!!.map { it.name })
        assertEquals(listOf("Sing Along Radio"), answer { api.fetchPublicRadioListByCategory(listOf(2), it) }.data!!.map { it.name })
        assertEquals(listOf("Stories", "Learning"), answer { api.fetchCategoryOfLongAudio(it) }.data!!.map { it.name })
        assertEquals(listOf(1036L, 1035L, 1026L), answer { api.fetchRecentUpdateLongAudio(it) }.data!!.map { it.songId })
        // A device has been up for longer than the half second in which a second ask waits for the first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(4, answer { api.fetchPersonalRecommendSong(4, it) }.data!!.size)
    }

    @Test
    fun aUsersFoldersLikesAndMemberInfoNeedASignIn() {
        val api = OpenApiSDK.getOpenApi()
        assertFalse(answer { api.fetchPersonalFolder(it) }.isSuccess())
        assertFalse(answer { api.fetchSongOfMyLikeFolder("", 20, it) }.isSuccess())
        assertFalse(answer { api.fetchGreenMemberInformation(it) }.isSuccess())
        try {
            signIn()
            assertEquals("My Favorites", answer { api.fetchPersonalFolder(it) }.data!!.first().name)
        } finally {
            OpenApiSDK.getLoginApi().logout2()
        }
    }

    /** The QR sign-in as the app runs it (LoginRepository, GetQRStatusUseCase); the phone confirms in between. */
    private fun signIn() {
        val api = OpenApiSDK.getOpenApi()
        val login = OpenApiSDK.getLoginApi()
        val qr = answer { api.getLoginQrCode(null, it) }.data!!
        // Not yet confirmed on the phone: no sign-in result.
        assertNotEquals(0, answer { api.pollQrCodeLoginResult(qr.authCode, it) }.ret)
        URL("${Backend.base}/debug/confirm-login?code=${qr.authCode}").readText()
        val result = answer { api.pollQrCodeLoginResult(qr.authCode, it) }
        assertEquals(0, result.ret)
        login.saveAuth(AuthType.QRCode, result.data!!)
        val end = System.currentTimeMillis() + 20_000
        while (!login.isLoggedIn2() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun qrCodeSignInLogsTheUserIn() {
        val login = OpenApiSDK.getLoginApi()
        try {
            signIn()
            assertTrue(login.isLoggedIn2())
            assertEquals("demo-openid-10001", login.getOpenId())
        } finally {
            login.logout2()
        }
    }

    @Test
    fun userInfoNamesTheSignedInUser() {
        try {
            signIn()
            val info = answer { OpenApiSDK.getOpenApi().fetchGreenMemberInformation(it) }
            assertTrue(info.errorMsg, info.isSuccess())
            assertEquals("Demo Listener", info.data!!.nickName)
            assertFalse(info.data!!.isVip())
        } finally {
            OpenApiSDK.getLoginApi().logout2()
        }
    }

    @Test
    fun favouritesHoldTheSongsLikedAndNotUnliked() {
        val api = OpenApiSDK.getOpenApi()
        try {
            signIn()
            assertTrue(answer<Boolean> { api.operSongOfMyLikeSongList(true, listOf(1003L, 1007L), emptyList(), emptyList(), it) }.isSuccess())
            assertTrue(answer<Boolean> { api.operSongOfMyLikeSongList(false, listOf(1003L), emptyList(), emptyList(), it) }.isSuccess())
            val liked = answer { api.fetchSongOfMyLikeFolder("", 20, it) }
            assertTrue(liked.errorMsg, liked.isSuccess())
            assertEquals(listOf(1007L), liked.data!!.map { it.songId })
        } finally {
            OpenApiSDK.getLoginApi().logout2()
        }
    }
}
