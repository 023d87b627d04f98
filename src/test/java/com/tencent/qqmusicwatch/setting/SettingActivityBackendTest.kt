/*
 * Checks sign-out from SettingActivity. After device setup, SDK start and a QR sign-in against the
 * local backend, the test waits for a view on the settings screen to become visible and clicks it.
 * It then expects ConfirmLogoutActivity to be started, builds that activity from the captured
 * intent and clicks a view on it. The SDK must report signed out at once, and later the
 * confirmation screen must be finishing and the settings view hidden.
 */
package com.tencent.qqmusicwatch.setting

import android.view.View
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings: a signed-in user logs out through the logout button and its confirmation screen, and ends signed out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class SettingActivityBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun confirmedLogoutSignsTheUserOut() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        // The view clicked below is waited for only after a sign-in, which runs the QR flow
        // against the backend.
        Backend.signIn()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val logout = settings.findViewById<View>(R.id.Q)
        Backend.until(30_000) { logout.visibility == View.VISIBLE }
        logout.performClick()
        // The click only starts an activity, so the shadow application captures the intent to
        // build it by hand.
        val confirm = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ConfirmLogoutActivity::class.java.name, confirm.component!!.className)
        val dialog = Robolectric.buildActivity(ConfirmLogoutActivity::class.java, confirm).setup().get()
        dialog.findViewById<View>(R.id.f).performClick()
        // The sign-out is checked right after the click, before any looper idling.
        assertFalse(OpenApiSDK.getLoginApi().isLoggedIn2())
        Backend.until(30_000) { dialog.isFinishing && logout.visibility == View.GONE }
    }
}
