/*
 * Sets the shared player's last play time to 30_000 of a 200_000 duration and readies a
 * song-playback speed listener at 1x with 44100 Hz, two-channel audio. It then changes the speed
 * to 1.5. The listener's parameters must then give 30_000 as the current time, so the new speed
 * starts where playback stood rather than from zero.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaySpeedListenerImplTest {

    @Test
    fun speedChangedMidSongStartsFromTheCurrentPosition() {
        val player = PlayListManager.getInstance(RuntimeEnvironment.getApplication()).playerManager as AudioPlayerManager
        player.mLastPlayTime = 30_000
        player.mLastDuration = 200_000
        val listener = PlaySpeedListenerImpl(PlaySpeedSource.SONG_PLAY, 1f)
        listener.onPlayerReady(AudioInformation().apply { sampleRate = 44100L; channels = 2; setBitDept(2) }, 0)

        listener.setSpeed(1.5f)

        assertEquals(30_000L, listener.getParam()!!.getLong(PlaySpeedListenerImpl.CUR_TIME_KEY))
    }
}
