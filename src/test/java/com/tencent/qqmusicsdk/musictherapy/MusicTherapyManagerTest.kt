/*
 * Starts regular mode, then feeds a state change straight into the private regularPlayer taken by
 * reflection, and checks the manager's pause and play flags.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.util.UtilContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MusicTherapyManagerTest {

    /**
     * Joining an empty job launched on the manager lets work it launched earlier run before the
     * test reads its state; it is called after each step that queues work.
     */
    private fun drain() = runBlocking { MusicTherapyManager.launch {}.join() }

    /** The regular player reporting its pause (player state 5) leaves the manager paused, not playing. */
    @Test
    fun regularPlayerPauseReadsAsPaused() {
        UtilContext.setContext(RuntimeEnvironment.getApplication())
        MusicTherapyManager.startRegular(Bundle())
        drain()
        val field = MusicTherapyManager::class.java.getDeclaredField("regularPlayer").apply { isAccessible = true }
        (field.get(MusicTherapyManager) as MusicTherapyRegularPlayer).onStateChanged(null, 5)
        drain()
        assertTrue(MusicTherapyManager.isPausedState)
        assertFalse(MusicTherapyManager.isPlayingState)
    }
}
