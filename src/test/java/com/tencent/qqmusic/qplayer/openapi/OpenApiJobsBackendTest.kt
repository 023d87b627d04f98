/*
 * Initializes OpenApiSDK once against the backend started for the class, then runs SDK calls and
 * checks their answers against the data that backend serves. answer passes a callback that puts
 * the response into a one-slot queue. It then pumps the main looper between short polls until the
 * response arrives or 20 s pass. Tests that need a user go through signIn, a QR flow confirmed
 * through the backend's debug endpoint. They log out in finally so that the next test starts
 * signed out.
 */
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
    /**
     * The backend is started once before the first test and stopped after the last.
     */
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
        // Init is skipped when the SDK already reports itself initialized, so later tests reuse
        // the SDK that the first test set up.
        if (OpenApiSDK.isInitialized()) return
        val app = RuntimeEnvironment.getApplication()
        BootLoaderManager.setBootManager(BootManager(app))
        assertEquals(0, OpenApiSDK.init(InitConfig(app, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString())))
    }

    /** Calls [call] and runs the main looper until its callback answers. */
    private fun <T> answer(call: ((OpenApiResponse<T>) -> Unit) -> Unit): OpenApiResponse<T> {
        val q = ArrayBlockingQueue<OpenApiResponse<T>>(1)
        // offer never blocks the caller; if the one slot is already full, a second answer is
        // dropped.
        call { q.offer(it) }
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each round idles the main looper, then waits up to 50 ms for the answer. After 20 s
            // the loop ends and an AssertionError is thrown.
            q.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no answer")
    }

    @Test
    fun recentPlaysComeBackNewestFirst() {
        val api = OpenApiSDK.getOpenApi()
        // Reports 1002 and then 1005, so newest first gives 1005, 1002.
        assertTrue(answer<Boolean> { api.reportRecentPlaySongId(1002, 2, it) }.isSuccess())
        assertTrue(answer<Boolean> { api.reportRecentPlaySongId(1005, 2, it) }.isSuccess())
        val recent = answer { api.fetchRecentPlaySong(0L, it) }
        assertTrue(recent.errorMsg, recent.isSuccess())
        assertEquals(listOf(1005L, 1002L), recent.data!!.map { it.songId })
    }

    /**
     * The album's songs come back as one comma-joined string of ids.
     */
    @Test
    fun albumDetailListsTheSongsOfTheAlbum() =
        assertEquals("1001,1002,1003,1004,1005", answer { OpenApiSDK.getOpenApi().fetchAlbumDetail(null, "AL201MID", it) }.data!!.songIdList)

    @Test
    fun singerAlbumsAreTheSingers() =
        assertEquals(listOf("Sing Along Meadow", "Small Wonders"), answer { OpenApiSDK.getOpenApi().fetchAlbumOfSinger(105, null, 0, 10, 0, it) }.data!!.map { it.name })

    @Test
    fun albumSearchFindsAlbums() =
        assertEquals(listOf("Neon Tide"), answer { OpenApiSDK.getOpenApi().search("neon", 8, 0, 10, null, it) }.data!!.albumList!!.map { it.name })

    @Test
    fun rankListNamesTheCharts() =
        assertEquals(listOf("Hot Chart", "New Songs", "Kids Chart"), answer { OpenApiSDK.getOpenApi().fetchRankList(it) }.data!!.map { it.name })

    @Test
    fun publicRadiosAreThoseOfTheCategory() =
        assertEquals(listOf("Sing Along Radio"), answer { OpenApiSDK.getOpenApi().fetchPublicRadioListByCategory(listOf(2), it) }.data!!.map { it.name })

    @Test
    fun longAudioCategoriesAreNamed() =
        assertEquals(listOf("Stories", "Learning"), answer { OpenApiSDK.getOpenApi().fetchCategoryOfLongAudio(it) }.data!!.map { it.name })

    @Test
    fun longAudioRecentUpdatesAreSongs() =
        assertEquals(listOf(1036L, 1035L, 1026L), answer { OpenApiSDK.getOpenApi().fetchRecentUpdateLongAudio(it) }.data!!.map { it.songId })

    @Test
    fun folderCategoriesListTheirFoldersPageByPage() {
        val api = OpenApiSDK.getOpenApi()
        assertEquals(listOf("Scenes", "Moods"), answer { api.fetchCategoryOfFolder(it) }.data!!.map { it.name })
        // The category list is 1 plus the category id and the page size is 1, so each page holds
        // one folder. Category 20002 gives Road Trip on page 0, with more to come, and Focus Flow
        // on page 1.
        fun folders(category: Int, page: Int) = answer { api.fetchFolderListByCategory(listOf(1, category), page, 1, it) }
        val first = folders(20002, 0)
        assertEquals(listOf("Road Trip"), first.data!!.map { it.name })
        assertTrue(first.hasMore)
        assertEquals(listOf("Focus Flow"), folders(20002, 1).data!!.map { it.name })
        assertEquals(listOf("Sunday Chill"), folders(20004, 0).data!!.map { it.name })
        // The unknown category 999 gives a failed response rather than an empty list.
        assertFalse(folders(999, 0).isSuccess())
    }

    @Test
    fun personalRecommendationGivesTheSongsAskedFor() {
        // A device has been up for longer than the half second in which a second ask waits for the first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Asking for 4 songs yields exactly 4.
        assertEquals(4, answer { OpenApiSDK.getOpenApi().fetchPersonalRecommendSong(4, it) }.data!!.size)
    }

    /** The QR sign-in as the app runs it (LoginRepository, GetQRStatusUseCase); the phone confirms in between. */
    private fun signIn() {
        val api = OpenApiSDK.getOpenApi()
        val login = OpenApiSDK.getLoginApi()
        val qr = answer { api.getLoginQrCode(null, it) }.data!!
        // Not yet confirmed on the phone: no sign-in result.
        assertNotEquals(0, answer { api.pollQrCodeLoginResult(qr.authCode, it) }.ret)
        // Confirms the code on the backend, so the next poll returns ret 0 with the auth data.
        URL("${Backend.base}/debug/confirm-login?code=${qr.authCode}").readText()
        val result = answer { api.pollQrCodeLoginResult(qr.authCode, it) }
        assertEquals(0, result.ret)
        // The loop below pumps the main looper until isLoggedIn2 holds or 20 s pass. It does not
        // fail on a timeout; the callers' assertions do.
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
            // Logging out in finally keeps a failed assertion from leaving the next test signed
            // in.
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
            // The signed-in user is named Demo Listener and is not a VIP.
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
            // Likes 1003 and 1007, then unlikes 1003, so only 1007 should remain in the liked
            // folder.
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
