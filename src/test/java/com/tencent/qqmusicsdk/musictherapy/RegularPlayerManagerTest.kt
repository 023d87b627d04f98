/*
 * Plays a path that does not exist, calls onStarted on the private player taken by reflection, and
 * records every state published to the listener. Only states 4 and 7 are compared, so any other
 * state reported along the way does not affect the result.
 */
package com.tencent.qqmusicsdk.musictherapy

import com.tencent.qqmusic.innovation.common.util.UtilContext
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RegularPlayerManagerTest {

    /** The regular player reporting its start (onStarted) is published as started (4), not completed (7). */
    @Test
    fun playerStartIsPublishedAsStarted() {
        UtilContext.setContext(RuntimeEnvironment.getApplication())
        val states = CopyOnWriteArrayList<Int>()
        RegularPlayerManager.setStateListener(PlayStateChangedListener { states.add(it) })
        RegularPlayerManager.play("/nonexistent/link.mp3")
        val field = RegularPlayerManager::class.java.getDeclaredField("player").apply { isAccessible = true }
        (field.get(RegularPlayerManager) as MusicTherapyRegularPlayer).onStarted(null)
        assertEquals(listOf(4), states.filter { it == 4 || it == 7 })
        // The manager is shared across the test process, so the listener is cleared and playback
        // stopped before leaving.
        RegularPlayerManager.setStateListener(null)
        RegularPlayerManager.stop()
    }
}
