/*
 * Runs the home page use case against the test Backend and follows the kids shelf into its song
 * list; the Backend is started once for the class and stopped after it. The test sets app id, key
 * and device id on Global, registers CycloneImpl as the network layer and a signed-out login
 * module, then builds the repositories and reads the shelves from GetHomePageDataUseCase. The
 * shelf whose stype is childMusic carries a schema URI. Its key_type_list and content_id query
 * parameters pick the data source that SongListDataSourceFactory creates.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.home

import android.net.Uri
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.LoginApiInner
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneImpl
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository
import com.tencent.qqmusicwatch.repo.repository.KVRepository
import com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import com.tencent.qqmusicwatch.testing.Backend

/** The home page's shelves come from the backend, and a shelf's schema opens its song list (the kids' category). */
@RunWith(RobolectricTestRunner::class)
class HomeShelvesBackendTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.stop()

        /**
         * Proxy for a signed-out session. Boolean and int methods give false and 0, because a null
         * for a primitive return would throw. Every other method returns null, the OpenID info
         * included.
         */
        private fun <T> signedOut(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; else -> null }
        })
    }

    @Test
    fun shelvesComeFromTheBackendAndTheKidsShelfLoadsItsCategory() = runBlocking {
        Global.opiAppId = "test-app"
        Global.opiAppKey = "test-key"
        Global.opiDeviceId = "test-device"
        Global.registerNetworkApi(CycloneImpl())
        Global.registerLoginModuleApi(LoginModuleApi(signedOut(LoginApi::class.java), signedOut(LoginApiInner::class.java)))
        // Wired as RepositoryModule wires them.
        val user = UserInfoRepository(OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: com.tencent.qqmusic.openapisdk.model.SongInfo?) = null
        }))
        val msg = ApkMsgRepository()
        val network = NetworkRepository(user, msg, NetWorkCacheMsgRepository(KVRepository()))

        val shelves = GetHomePageDataUseCase(network).getHomePageData()!!
        // Only the first five shelves are compared, in order, so extra shelves after them do not
        // fail the test.
        assertEquals(listOf("Popular", "Kids", "Member Center", "My Favorites", "Recently Played"), shelves.take(5).map { it.name })

        // first throws if no shelf has stype childMusic, which fails the test with that exception.
        val kids = Uri.parse(shelves.first { it.stype == "childMusic" }.schema)
        val source = SongListDataSourceFactory(network, OpenSdkNetworkRepository(user, msg))
            .createDataSource(kids.getQueryParameter("key_type_list"), kids.getQueryParameter("content_id")!!)
        // first() takes only the flow's first emission, so all ten songs must already be in it.
        val songs = source.getSongList().first()
        assertEquals(5L, source.getListType())
        assertEquals(10, songs.size) // the ten songs of category 3200 in data.json
    }
}
