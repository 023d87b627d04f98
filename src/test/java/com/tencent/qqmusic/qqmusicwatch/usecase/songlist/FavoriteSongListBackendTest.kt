package com.tencent.qqmusic.qqmusicwatch.usecase.songlist

import android.os.Looper
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.repository.PlayerFavSongRepository
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRCodeUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRStatusUseCase
import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository
import com.tencent.qqmusicwatch.repo.repository.KVRepository
import com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import androidx.paging.PagingSource
import kotlinx.coroutines.flow.first
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import com.tencent.qqmusicwatch.repo.repository.LoginRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.UUID
import com.tencent.qqmusicwatch.testing.Backend

/** The "My Favorites" list of a signed-in user shows the song that was just liked on the player page, and not before; the like says collected, the unlike uncollected; the Kids list marks a liked song. */
@RunWith(RobolectricTestRunner::class)
class FavoriteSongListBackendTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.stop()
    }

    @Test
    fun likedSongAppearsInMyFavorites() {
        // As OpenSdkRepository.init starts the SDK.
        val context = RuntimeEnvironment.getApplication()
        Global.setDevopsTag("14000001")
        Global.devMode = false
        OpenApiSDK.init(InitConfig(context, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString()))
        Backend.until(30_000) { OpenApiSDK.isInitialized() }
        val user = UserInfoRepository(OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: com.tencent.qqmusic.openapisdk.model.SongInfo?) = null
        }))
        val loginRepo = LoginRepository()
        val (qrUrl, authCode) = Backend.await { GetQRCodeUseCase(loginRepo, CurrentActivityProvider())() }
        URL(qrUrl).openStream().use { it.readBytes() }
        assertEquals(0, Backend.await { GetQRStatusUseCase(loginRepo)(authCode!!) }!!.first)
        val signedIn = System.currentTimeMillis() + 20_000
        while (!user.isLoggedIn() && System.currentTimeMillis() < signedIn) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(user.isLoggedIn())
        val msg = ApkMsgRepository()
        val network = NetworkRepository(user, msg, NetWorkCacheMsgRepository(KVRepository()))
        val factory = SongListDataSourceFactory(network, OpenSdkNetworkRepository(user, msg))
        // getSongList starts empty and then fills in from the backend.
        fun favorites(): List<Long> = Backend.await {
            val flow = factory.createDataSource("myFavorites").getSongList()
            kotlinx.coroutines.delay(1500)
            flow.first().map { it.songId }
        }
        assertEquals(emptyList<Long>(), favorites())

        // Liked as the player page likes it; its result (the toast) says collected, 1.
        val like = PlayerFavSongRepository()
        fun toggled(id: Long = 1002L): Int? {
            like.favResultLiveData.value = null
            like.toggleFavorite(SongInfo(songId = id))
            Backend.until(10_000) { like.favResultLiveData.value != null }
            return like.favResultLiveData.value!!.getOrThrow().action
        }
        assertEquals(1, toggled())
        assertEquals(listOf(1002L), favorites())

        // Paged as the list screen pages it, one song a page: the pages end after the last song.
        val source = factory.createDataSource("myFavorites")
        val paged = mutableListOf<Long>()
        var key: String? = ""
        var pages = 0
        while (key != null && pages++ < 5) {
            val params = if (key == "") PagingSource.LoadParams.Refresh(key, 1, false) else PagingSource.LoadParams.Append(key, 1, false)
            val page = Backend.await { source.load(params) } as PagingSource.LoadResult.Page
            paged += page.data.map { it.songId }
            key = page.nextKey
        }
        assertEquals(listOf(1002L), paged)
        assertTrue(pages < 5)

        // Unliked again: uncollected, 0.
        assertEquals(0, toggled())

        // The Kids list (a POST, its user in the body's comm) marks a liked song of it.
        assertEquals(1, toggled(1023L))
        assertEquals(listOf(1023L), Backend.await { network.getChildMusicData("3200") }.filter { it.hot == 1 }.map { it.songId })
    }
}
