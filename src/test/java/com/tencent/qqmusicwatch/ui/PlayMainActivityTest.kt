/*
 * Exercises the legacy player screen and its player service against a backend started with WNS,
 * with Robolectric binding real services. Each test first waits until MusicListManager has a play
 * list, then sets a one-song list holding id 1023. From there it either drives playback through
 * MusicListManager and PlayManager or calls the collect callback directly. Cover checks collect
 * every LoadingView under the window and require none to be visible; state checks poll PlayManager
 * for an expected value.
 */
package com.tencent.qqmusicwatch.ui

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.player.PlayManager
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The legacy player screen and the broadcasts its player hears. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class PlayMainActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun start() {
            System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
            Backend.start(wns = true)
        }
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    /** Play shows the cover (ClickHandler) and the list's song, asked of the backend, starts: the cover goes. */
    @Test
    fun coverGoesOnceTheSongStarts() {
        Backend.likeADevice(wns = true)
        // setCurrentSongList is only called once the play list exists, and startup creates that
        // list asynchronously.
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        MusicListManager.setCurrentSongList(arrayListOf(SongInfo(1023L, SongType.NORMAL)), 0)
        val activity = Robolectric.buildActivity(PlayMainActivity::class.java).setup().get()
        // Putting the cover up first gives the poll below something to see disappear; it passes
        // only once every LoadingView is no longer VISIBLE.
        activity.setLoading(true)
        // Starts the current song, index 0 of the list just set, which is id 1023.
        MusicListManager.playSong(false, null)
        Backend.until(30_000) { covers(activity.window.decorView).none { it.visibility == View.VISIBLE } }
    }

    /** The collect answer comes on the network thread, as loginWithQQ hands it on: it toasts and the cover goes. */
    @Test
    fun collectAnswerOffTheMainThreadToastsAndLiftsTheCover() {
        Backend.likeADevice(wns = true)
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        MusicListManager.setCurrentSongList(arrayListOf(SongInfo(1023L, SongType.NORMAL)), 0)
        val activity = Robolectric.buildActivity(PlayMainActivity::class.java).setup().get()
        activity.showLoading(true)
        // The JSON body has code 0 and a data list naming id 1023, the current song; the
        // constructor gets 1 and 200 as its first two arguments.
        val answer = CommonResponse(1, 200, null).apply { body = """{"code":0,"data":[{"id":1023}]}""".toByteArray() }
        val callback = CollectSongTriggerCallback(activity, MusicListManager.getCurrentSong()!!, "10001", true)
        // Joining the thread ensures the callback has returned before the looper is idled, so any
        // work it posts to the main thread runs only at the idle below.
        Thread { callback(answer) }.apply { start() }.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast())
        // The collected state must be recorded for 1023, not only shown in the toast.
        assertTrue(MusicListManager.isSongCollected(1023L))
        assertTrue(covers(activity.window.decorView).none { it.visibility == View.VISIBLE })
    }

    /** Headphones unplugged: the system's AUDIO_BECOMING_NOISY reaches the manifest's receiver, which pauses the playing song. */
    @Test
    fun becomingNoisyPausesThePlayer() {
        // Every media file the shadow player opens reports a 10 000 ms duration and a 0 ms
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        Backend.likeADevice(wns = true)
        // Playback goes through the bound service, so the test waits for the service connection as
        // well as for the list.
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null && PlayManager.isServiceConnect() }
        MusicListManager.setCurrentSongList(arrayListOf(SongInfo(1023L, SongType.NORMAL)), 0)
        MusicListManager.playSong(false, null)
        // The state must read 4 before the broadcast and 5 after it.
        Backend.until(30_000) { PlayManager.getPlayState() == 4 }
        // Sent through the application, so a receiver declared in the manifest gets it; the idle
        // below delivers it on the main thread.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, PlayManager.getPlayState())
    }

    /**
     * Collects every LoadingView depth-first, returning a LoadingView as is without searching
     * beneath it; a tree with none gives an empty list, for which `none` is true.
     */
    private fun covers(v: View): List<View> = when (v) {
        is com.tencent.qqmusicwatch.view.LoadingView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { covers(v.getChildAt(it)) }
        else -> emptyList()
    }
}
