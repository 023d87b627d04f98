package com.tencent.qqmusicwatch.setting

import android.view.View
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.testing.Backend
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings' clear cache: the player service deletes the cached song files. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class ClearCacheBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun clearCacheDeletesTheCachedSongFile() {
        System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        Backend.until(30_000) { QQMusicServiceHelper.isPlayerServiceOpen() }
        // A played song's cache file, where the player keeps it; put there again until the player's start-up has
        // tidied that folder (it removes files it has not listed).
        val cached = File(CacheSongManager.getInstance().cacheDir, "128S001001MID.mqcc")
        cached.parentFile!!.mkdirs()
        Backend.until(30_000) { cached.writeText("song"); Thread.sleep(2000); cached.exists() }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.S).performClick()
        Backend.until(30_000) { !cached.exists() }
    }
}
