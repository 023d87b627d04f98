package com.tencent.qqmusicwatch.health

import android.view.View
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rest reminder: choosing to go on listening closes the dialog (and resumes playback). */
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
        val activity = Robolectric.buildActivity(HealthDialogActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.b).performClick()
        assertTrue(activity.isFinishing)
    }
}
