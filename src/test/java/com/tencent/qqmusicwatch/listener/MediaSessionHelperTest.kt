/*
 * Reads the playback state through a MediaControllerCompat bound to the helper's session token,
 * after register() and refreshPlaybackState(), to check that it still advertises play and
 * skip-to-next.
 */
package com.tencent.qqmusicwatch.listener

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tencent.qqmusicwatch.MusicApplication
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class MediaSessionHelperTest {
    @Test
    fun refreshedStateStillOffersPlayAndSkip() {
        val app = RuntimeEnvironment.getApplication()
        val helper = MediaSessionHelper(app).apply { register() }
        helper.refreshPlaybackState()
        val actions = MediaControllerCompat(app, helper.mediaSessionToken).playbackState.actions
        // actions is a bit mask, and ANDing it with one flag leaves 0 only when that action is
        // missing.
        assertNotEquals(0L, actions and PlaybackStateCompat.ACTION_PLAY)
        assertNotEquals(0L, actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
    }
}
