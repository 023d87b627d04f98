package com.tencent.qqmusicwatch.notification

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.homepage.MainActivity
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.testing.Device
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
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The watch's music notification: its open action brings up the home page, other actions open nothing; it shows the
 * playing song, and its buttons pause and skip and its body opens the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class NotificationMusicReceiverTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun openActionStartsTheHomePageAndOthersDoNot() {
        System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        Backend.likeADevice()
        Device.setUp() // free storage for the streamed song's buffer, as build/start.sh gives it
        Backend.acceptPrivacyAndWaitForSdk()
        val app = RuntimeEnvironment.getApplication()
        NotificationMusicReceiver().onReceive(app, Intent("unknown.action"))
        assertNull(shadowOf(app).nextStartedActivity)
        NotificationMusicReceiver().onReceive(app, Intent(XTCKey.openMainAction()))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A song plays: the watch's notification shows it, and its buttons and body reach the player and the app.
        val songs = SdkPlayerFixture.songs(1001, 1002)
        val player = OpenApiSDK.getPlayerApi()
        player.playSongs(songs, 0)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun shown() = nm.allNotifications.firstOrNull { it.contentView != null }
        // The main clock runs on too, for the short delays of the play call.
        fun until(done: () -> Boolean) = Backend.until(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }
        until { shown()?.extras?.getCharSequence("android.title") == "Morning Glass" && player.isPlaying() }
        fun press(id: Int) = shown()!!.contentView.apply(app, FrameLayout(app)).findViewById<View>(id).performClick()
        press(R.id.iv_play_state)
        until { !player.isPlaying() }
        press(R.id.iv_next)
        until { shown()?.extras?.getCharSequence("android.title") == "Window Seat" }
        shown()!!.contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
