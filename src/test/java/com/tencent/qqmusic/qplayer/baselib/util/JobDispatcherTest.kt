/*
 * Checks that a delayed background task handed to removeFromBackground before its delay ends never
 * runs, while a second task queued with the same delay still does. The test schedules both tasks
 * and removes one. It then advances the clock past the delay and drains the background thread's
 * looper before reading which tasks ran.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import android.os.Looper
import com.tencent.qqmusic.openapisdk.core.thread.handler.HandlerThreadFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JobDispatcherTest {

    /** A delayed task taken back with removeFromBackground does not run; one left in place does. */
    @Test
    fun removedDelayedTaskDoesNotRun() {
        val ran = mutableListOf<String>()
        val kept = CountDownLatch(1)
        // Kept as one object so the same instance reaches both the scheduling call and the removal
        // call.
        val removed = Runnable { synchronized(ran) { ran.add("removed") } }
        JobDispatcher.doOnBackgroundDelay(removed, 1_000)
        JobDispatcher.doOnBackgroundDelay({ synchronized(ran) { ran.add("kept") }; kept.countDown() }, 1_000)
        JobDispatcher.removeFromBackground(removed)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        shadowOf(HandlerThreadFactory.obtainThread(HandlerThreadFactory.BACKGROUND_THREAD_NAME).looper).idle()
        kept.await(5, TimeUnit.SECONDS)
        // Extra wait so that a removed task which ran late would still land in the list before it
        // is read.
        Thread.sleep(200)
        assertEquals(listOf("kept"), synchronized(ran) { ran.toList() })
    }
}
