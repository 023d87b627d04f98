/*
 * Plays a file: URI through PlaybackControlImpl over an AndroidMediaPlayer and checks that
 * currentUri keeps that URI and its path.
 */
package dordara.paradox.modules.media.radio

import android.net.Uri
import dordara.wave.AndroidMediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlaybackControlImplTest {

    @Test
    fun localFileReachesThePlayerWithItsOwnPath() {
        val context = RuntimeEnvironment.getApplication()
        val file = Uri.parse("file:///sdcard/Music/song.mp3")
        // ShadowMediaPlayer refuses a data source with no media info, so one is added here: a 1000
        // ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, file), ShadowMediaPlayer.MediaInfo(1000, 0))
        val control = PlaybackControlImpl(AndroidMediaPlayer(context))
        control.play(file)
        assertEquals(file, control.currentUri)
        assertEquals("/sdcard/Music/song.mp3", control.currentUri?.path)
    }
}
