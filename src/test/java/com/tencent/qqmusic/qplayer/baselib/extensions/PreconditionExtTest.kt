/*
 * Checks that safeRequire and safeCheck do not throw on a false condition, even when building the
 * message throws, and that they build the message only when the condition fails.
 */
package com.tencent.qqmusic.qplayer.baselib.extensions

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PreconditionExtTest {
    @Test
    fun failedConditionOnlyLogsEvenWhenMessageThrows() {
        var asked = 0
        safeRequire(false) { asked++; error("message failed") }
        safeCheck(false) { asked++; "bad state" }
        safeRequire(true) { asked++; "never built" }
        // Two of the three message lambdas ran: the two for the failing calls, not the one for the
        // passing call.
        assertEquals(2, asked)
    }
}
