/*
 * Checks that FireEyeService.stop leaves no due task queued on Robolectric's main looper, and that
 * flush returns without throwing.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FireEyeServiceTest {

    @Test
    fun stopLeavesTheMainThreadFree() {
        FireEyeService().stop()
        // isIdle is false while a due task waits on the paused main looper.
        assertTrue("stop posted work that blocks the main thread", shadowOf(Looper.getMainLooper()).isIdle)
    }

    @Test
    fun flushDoesNotThrow() {
        FireEyeService().flush()
    }
}
