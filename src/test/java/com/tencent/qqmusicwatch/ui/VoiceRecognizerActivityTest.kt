package com.tencent.qqmusicwatch.ui

import com.tencent.ai.tvs.api.TVSApi
import com.tencent.ai.tvs.tvsinterface.TvsCallback
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.testing.Device
import com.tencent.qqmusicwatch.voice.VoiceManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** The voice screen's cycle with the backend stand-in answering the voice service: recognition hears the microphone and ends
 * with the service's answer; what the assistant asks of the app's player reaches the play list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class VoiceRecognizerActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun recognitionEndsWithTheServicesAnswerAndPreviousMovesThePlayList() {
        Device.setUp()
        Backend.likeADevice()
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        MusicListManager.setCurrentSongList(arrayListOf(1L, 2L, 3L).mapTo(ArrayList()) { SongInfo(it, SongType.NORMAL) }, 1)
        // how the session goes, as the recogniser tells its listeners: a cancel adds onWarning, an error onStatus, before onEnd
        val heard = CopyOnWriteArrayList<String>()
        TVSApi.getInstance().getSpeakManager()!!.addSpeechListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TvsCallback::class.java)) { p, m, a ->
            when (m.name) {
                "equals" -> p === a!![0]
                "hashCode" -> System.identityHashCode(p)
                "toString" -> "listener"
                else -> { if (m.name in setOf("onBegin", "onWarning", "onStatus", "onEnd")) heard += m.name; null }
            }
        } as TvsCallback)
        // as on a device, the network's sticky broadcast reaches the voice service, which opens its down channel
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val screen = Robolectric.buildActivity(VoiceRecognizerActivity::class.java).setup()
        val end = System.currentTimeMillis() + 30_000
        while ("onEnd" !in heard && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // the service stopped the capture: the session finished, neither cancelled nor failed
        assertEquals(listOf("onBegin", "onEnd"), heard)
        screen.pause() // left, it stops recognising
        VoiceManager.getInternalMediaPlayer().previous()
        assertEquals(0, MusicListManager.getCurrentSongPosition())
    }
}
