/*
 * Checks the search data source against the test Backend. After the SDK is initialized,
 * SongListDataSourceFactory creates the "search" source, and setKeyword gives it the word. The
 * song list flow is then awaited until it emits a non-empty list. The source must report list type
 * 1, and each returned song must contain the word, ignoring case, in its song name, album name or
 * a singer value.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.songlist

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
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import com.tencent.qqmusicwatch.testing.Backend

/** The search results list (the song list screen's "search" source) holds only songs that match the typed word. */
@RunWith(RobolectricTestRunner::class)
class SearchSongListBackendTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.stop()
    }

    @Test
    fun searchListHoldsOnlyMatchingSongs() {
        // As OpenSdkRepository.init starts the SDK.
        val context = RuntimeEnvironment.getApplication()
        Global.setDevopsTag("14000001")
        Global.devMode = false
        OpenApiSDK.init(InitConfig(context, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString()))
        // Waits up to 30 seconds, since init completes asynchronously and the search needs the SDK
        // ready.
        Backend.until(30_000) { OpenApiSDK.isInitialized() }
        val user = UserInfoRepository(OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: com.tencent.qqmusic.openapisdk.model.SongInfo?) = null
        }))
        val msg = ApkMsgRepository()
        val source = SongListDataSourceFactory(NetworkRepository(user, msg, NetWorkCacheMsgRepository(KVRepository())), OpenSdkNetworkRepository(user, msg))
            .createDataSource("search")
        // The keyword is set before getSongList is called, so the flow is built for this word.
        source.setKeyword("lantern")
        // first with a predicate skips empty emissions, such as a list that starts empty.
        // withTimeout caps the wait at 15 seconds, so a source that never fills throws instead of
        // hanging.
        val songs = Backend.await { kotlinx.coroutines.withTimeout(15_000) { source.getSongList().first { it.isNotEmpty() } } }
        assertEquals(1L, source.getListType())
        // A song passes if any field contains the word ignoring case, so a singer value "Lantern
        // Band" alone is enough. A null field gives null from the safe call, which is not true, so
        // it is skipped.
        assertTrue(songs.all { s -> (listOf(s.songName, s.albumName) + s.singer).any { it?.contains("lantern", true) == true } })
    }
}
