package com.tencent.qqmusicwatch.notification

import android.content.Intent
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.homepage.MainActivity
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.xtc.XTCKey
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The watch's music notification: its open action brings up the home page; other actions open nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class NotificationMusicReceiverTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun openActionStartsTheHomePageAndOthersDoNot() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        val app = RuntimeEnvironment.getApplication()
        NotificationMusicReceiver().onReceive(app, Intent("unknown.action"))
        assertNull(shadowOf(app).nextStartedActivity)
        NotificationMusicReceiver().onReceive(app, Intent(XTCKey.openMainAction()))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
