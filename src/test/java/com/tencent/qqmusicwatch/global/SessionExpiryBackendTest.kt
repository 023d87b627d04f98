package com.tencent.qqmusicwatch.global

import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.host.StartHost
import com.tencent.qqmusicwatch.login.LoginActivity
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Session expiry: once the backend has ended the session, the next signed-in request (the favourites list) fails its token refresh, and the home page's user model sends the user to sign-in with the expired-login message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class, qualifiers = "w213dp-h240dp-hdpi")
class SessionExpiryBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun endedSessionSendsTheUserToSignIn() {
        val host = StartHost()
        host.launch()
        host.settle(1500)
        host.command("tap 同意")
        Backend.until(60_000) { host.find("My Favorites") != null }
        Backend.signIn()
        Backend.get("/debug/expire-session")
        host.command("tap My Favorites")
        Backend.until(30_000) { host.settle(100); host.top() is LoginActivity }
        assertEquals(1001, host.top().intent.getIntExtra("key_msg_id", 0))
        assertTrue(ShadowToast.showedToast("登录信息已过期，请重新登录")) // the favourites request's failure may toast after it
        assertFalse(OpenApiSDK.getLoginApi().isLoggedIn2())
    }
}
