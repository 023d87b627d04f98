package com.tencent.qqmusicwatch.ui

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

/** With the voice screen up (the backend stand-in answering the voice service), what the assistant asks of the app's player reaches the play list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class VoiceRecognizerActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun previousFromTheAssistantMovesThePlayList() {
        Device.setUp()
        Backend.likeADevice()
        Backend.until(10_000) { MusicListManager.mPlaySongLists != null }
        MusicListManager.setCurrentSongList(arrayListOf(1L, 2L, 3L).mapTo(ArrayList()) { SongInfo(it, SongType.NORMAL) }, 1)
        Robolectric.buildActivity(VoiceRecognizerActivity::class.java).setup().pause() // left, it stops recognising
        VoiceManager.getInternalMediaPlayer().previous()
        assertEquals(0, MusicListManager.getCurrentSongPosition())
    }
}
