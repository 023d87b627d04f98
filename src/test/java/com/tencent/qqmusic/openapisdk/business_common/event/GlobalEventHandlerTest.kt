/*
 * Registers two handlers on the shared GlobalEventHandler, pushes one log event, and waits on a
 * one-slot queue for the second handler to hand over the payload.
 */
package com.tencent.qqmusic.openapisdk.business_common.event

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.event.LogEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** A pushed event reaches every handler with its payload, also when a handler before it finds no module (NoImplFoundException). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GlobalEventHandlerTest {

    @Test
    fun aHandlerThatFindsNoModuleLeavesTheEventToTheNextOne() {
        val received = ArrayBlockingQueue<Any>(1)
        val needsDownloads = BusinessEventHandler { Global.getDownloadApi() } // no download module here
        // ArrayBlockingQueue rejects null, so a missing payload is offered as a marker string,
        // which then fails the assertion.
        val next = BusinessEventHandler { received.offer(it.payload ?: "no payload") }
        GlobalEventHandler.addHandler(handler = needsDownloads)
        GlobalEventHandler.addHandler(handler = next)
        try {
            GlobalEventHandler.pushEvent(LogEvent(3000, "log-pull"))
            // The timed poll allows delivery on another thread. It returns null if nothing arrives
            // within 10 s.
            assertEquals("log-pull", received.poll(10, TimeUnit.SECONDS))
        } finally {
            // GlobalEventHandler is global, so both handlers are removed even when the assertion
            // fails.
            GlobalEventHandler.removeHandler(needsDownloads)
            GlobalEventHandler.removeHandler(next)
        }
    }
}
