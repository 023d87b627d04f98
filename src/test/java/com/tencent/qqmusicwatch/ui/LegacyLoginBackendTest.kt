/*
 * Checks the legacy QR sign-in against a backend started with WNS on, plus the signature check on
 * an open-id answer. The first test waits for the screen to register a QR code with the backend
 * and confirms that code through the debug endpoint. It then drives the main looper until the
 * screen finishes and inspects the activity it started and the stored credentials. The second test
 * feeds OpenIdHelper.verifySign MD5 digests of a nonce joined to a key.
 */
package com.tencent.qqmusicwatch.ui

import android.os.Looper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.data.message.OpenIdHelper
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The legacy QR sign-in: once the code is confirmed, the screen takes the user's open id and hands over to the user screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class LegacyLoginBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() { Backend.start(wns = true); System.setProperty("robolectric.bindRealServices", "true") }
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun confirmedQrCodeOpensTheUserScreenWithTheOpenId() {
        Backend.likeADevice(wns = true)
        Backend.acceptPrivacyAndWaitForSdk()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Backend.until(30_000) { Backend.pendingQrCodes().isNotEmpty() }
        // `single()` throws unless exactly one code is pending, so only this screen may have asked
        // the backend for a code.
        val code = Backend.pendingQrCodes().single()
        Backend.get("/debug/confirm-login?code=$code")
        // the code is polled once a second
        Backend.until(60_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); activity.isFinishing }
        assertEquals(UserInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("demo-openid-10001", ConfigPreferences.getInstance().openId)
        // The token the backend hands out is the confirmed code with a "tok-" prefix.
        assertEquals("tok-$code", ConfigPreferences.getInstance().openToken)
    }

    @Test
    fun openIdAnswerSignedUnderAnotherKeyIsRefused() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        val nonce = "1797380513641"
        // Only the pairing of this nonce with the digest of nonce + "YOUR_APP_KEY" passes;
        // swapping the key, or appending "0" to the nonce, must both be refused.
        assertTrue(OpenIdHelper.verifySign(Md5Utils.md5String(nonce + "YOUR_APP_KEY"), nonce))
        assertFalse(OpenIdHelper.verifySign(Md5Utils.md5String(nonce + "ANOTHER_KEY"), nonce))
        assertFalse(OpenIdHelper.verifySign(Md5Utils.md5String(nonce + "YOUR_APP_KEY"), nonce + "0"))
    }
}
