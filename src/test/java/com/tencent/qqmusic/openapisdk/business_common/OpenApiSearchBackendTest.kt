/*
 * Runs the SDK's network layer against a backend started once for the whole class. The login
 * module is built from two dynamic proxies that report a signed-out user. The search test sets the
 * app credentials and device ID on Global, registers the network and login modules, sends a search
 * request and checks the parsed JSON. The second test registers the same modules and pulls the
 * log-upload setting.
 */
package com.tencent.qqmusic.openapisdk.business_common

import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.login.LoginApiInner
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneImpl
import com.tencent.qqmusic.qplayer.log.protocol.LogUploadRepo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchApiReq
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import com.tencent.qqmusicwatch.testing.Backend

/** A search of the SDK goes out through its own request code to the backend stand-in and comes back parsed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OpenApiSearchBackendTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.stop()

        // Nobody is signed in: every login query answers "" / null / false.
        private fun <T> signedOut(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
            when (m.returnType) { java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; String::class.java -> ""; else -> null }
        })
    }

    @Test
    fun searchReturnsOnlyTheSongsThatMatchTheKeyword() {
        Global.opiAppId = "test-app"
        Global.opiAppKey = "test-key"
        Global.opiDeviceId = "test-device"
        Global.registerNetworkApi(CycloneImpl())
        Global.registerLoginModuleApi(LoginModuleApi(signedOut(LoginApi::class.java), signedOut(LoginApiInner::class.java)))

        val url = UrlConfig.selectApiUrl(false)
        val json = NetworkClient.doGetJsonObject(url, SearchApiReq("lantern", 1, 0, 5), false, true, 0, "test")

        assertEquals(0, json["ret"].asInt)
        // Singer, song and album names are joined per entry, so the keyword appearing in any one
        // of the three counts as a match.
        val names = json.getAsJsonArray("list").map { listOf("singer_name", "song_name", "album_name").joinToString(" ") { k -> it.asJsonObject[k].asString } }
        // This check is needed because all() returns true on an empty list.
        assertTrue(names.isNotEmpty())
        assertTrue(names.all { it.contains("lantern", ignoreCase = true) })
        assertEquals(1, json["cur_page"].asInt)
    }

    @Test
    fun moduleRequestsOfTheSdkGoToTheBackendOfTheSetting() {
        Global.registerNetworkApi(CycloneImpl())
        Global.registerLoginModuleApi(LoginModuleApi(signedOut(LoginApi::class.java), signedOut(LoginApiInner::class.java)))
        // The client-log module request goes to UrlConfig.getMusicUrl; only the backend answers it.
        val resp = LogUploadRepo().pullUploadLog()!!
        assertEquals(0, resp.ret)
        assertEquals(0, resp.needUpload)
    }
}
