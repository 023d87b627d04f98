package com.tencent.qqmusicwatch.login

import android.view.View
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** QR sign-in: the screen shows the backend's code, the backend confirms it, the screen reports the sign-in and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class LoginActivityBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun confirmedQrCodeSignsInAndClosesTheScreen() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Backend.until(30_000) { activity.findViewById<View>(R.id.k).visibility == View.GONE }
        val codes = Backend.pendingQrCodes()
        assertEquals(1, codes.size)
        assertEquals(200, Backend.get("/debug/confirm-login?code=" + codes[0]).first)
        Backend.until(30_000) { activity.isFinishing }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // The screen closes on the poll; the SDK signs in once the token answer is decrypted.
        Backend.until(30_000) { OpenApiSDK.getLoginApi().isLoggedIn2() }
    }
}
