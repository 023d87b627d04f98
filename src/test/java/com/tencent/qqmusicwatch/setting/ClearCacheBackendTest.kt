/*
 * Checks that the settings screen makes the player service delete cached song files. The test
 * binds the real player service, waits for it to open and plays one song. It then waits for a
 * .mqcc file to appear in the player cache directory, clicks a view on SettingActivity and polls
 * until that file is gone.
 */
package com.tencent.qqmusicwatch.setting

import android.view.View
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.testing.Device
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings' clear cache: the player service deletes the files of the songs it has played. */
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
        Device.setUp()
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        // Playing needs the bound player service to be open first.
        Backend.until(30_000) { QQMusicServiceHelper.isPlayerServiceOpen() }
        // a song played: the player keeps its file in its cache
        OpenApiSDK.getPlayerApi().playSongs(SdkPlayerFixture.songs(1001), 0)
        // listFiles returns null if the directory is missing, and orEmpty turns that into an empty
        // array so the polling does not fail.
        fun cachedSongs() = File(CacheSongManager.getInstance().cacheDir).listFiles { f -> f.name.endsWith(".mqcc") }.orEmpty()
        Backend.until(30_000) { cachedSongs().isNotEmpty() }
        // The first cached file is remembered so the final check follows that exact file.
        val cached = cachedSongs()[0]
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.S).performClick()
        // The deletion runs asynchronously in the service, so the test polls for up to 30 s.
        Backend.until(30_000) { !cached.exists() }
    }
}
