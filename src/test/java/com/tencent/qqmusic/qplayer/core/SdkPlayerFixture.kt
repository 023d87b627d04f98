package com.tencent.qqmusic.qplayer.core

import android.os.Bundle
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.bootloader.BootManager
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.startup.task.project.BootLoaderManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.testing.Device

/**
 * The backend stand-in and the SDK started as the app starts it (OpenApiSDK.init, whose bindService creates and
 * binds the real player service) on a device with free storage and a real-time sound output. The SDK's own player
 * decodes what the backend serves; where it hands a URL to the device's media player, a URL that answers 200 is a
 * 10 s song, any other cannot be opened.
 */
object SdkPlayerFixture {
    val base get() = Backend.base

    /** What the device's media player was asked to open. */
    val opened = CopyOnWriteArrayList<String>()

    /** The player events the SDK sent, by name. */
    val events = CopyOnWriteArrayList<Pair<String, Bundle>>()

    fun startBackend() {
        Backend.start()
        System.setProperty("robolectric.bindRealServices", "true")
    }

    fun stopBackend() = Backend.stop()

    /** Songs as the backend describes them. */
    fun songs(vararg ids: Int): List<SongInfo> {
        val text = URL("$base/open_api.fcg?opi_cmd=fcg_music_custom_get_song_info_batch&song_id=${ids.joinToString(",")}").readText()
        return JsonParser.parseString(text).asJsonObject.getAsJsonArray("data").map { Gson().fromJson(it, SongInfo::class.java) }
    }

    /** Runs the main looper (and the clock) until [done] holds or [ms] of test time pass. */
    fun waitFor(ms: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    fun startPlayer(): PlayerApi {
        Device.setUp()
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val url = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            opened += url
            val ok = runCatching { (URL(url).openConnection() as HttpURLConnection).run { requestMethod = "HEAD"; responseCode } }.getOrNull() == 200
            if (ok) ShadowMediaPlayer.MediaInfo(10_000, 0) else null
        }
        val app = RuntimeEnvironment.getApplication()
        BootLoaderManager.setBootManager(BootManager(app))
        val config = InitConfig(app, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString()).also {
            it.enableExcellentQualityAi = false
            it.appForeground = true
        }
        assertEquals(0, OpenApiSDK.init(config))
        assertTrue("player service connected", waitFor { MusicPlayerHelper.getInstance().serviceReady })
        return OpenApiSDK.getPlayerApi().also { player ->
            player.registerEventListener(object : IMediaEventListener {
                override fun onEvent(eventName: String, params: Bundle) {
                    events += eventName to params
                }
            })
        }
    }
}
