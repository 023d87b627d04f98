package com.tencent.qqmusicwatch.health

import android.os.Looper
import android.view.View
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusicwatch.homepage.MainActivity
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rest reminder: on screen the listening limit opens it; choosing to go on listening closes the dialog (and resumes playback). */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class HealthDialogActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun continueClosesTheDialog() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        // With the home page on screen the app is in the foreground, so the listening limit opens this dialog.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Backend.until(10_000) { AppLifeCycleManager.getState().get() == AppLifeCycleManager.STATE_FOREGROUND }
        assertFalse(AppLifeCycleManager.isInBackground())
        HealthManager.showBlockDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HealthDialogActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        val activity = Robolectric.buildActivity(HealthDialogActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.b).performClick()
        assertTrue(activity.isFinishing)
    }
}
