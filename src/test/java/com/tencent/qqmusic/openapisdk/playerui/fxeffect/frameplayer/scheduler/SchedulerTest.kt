/*
 * Runs Scheduler with a frame callback that records frame indices and a listener whose latch opens
 * on onStop, then checks the sequence of frames and the state flags.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.frameplayer.scheduler

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SchedulerTest {

    private class Stops : OnSimpleFrameListener() {
        val latch = CountDownLatch(1)
        override fun onStop() = latch.countDown()
    }

    @Test
    fun everyFrameOnceInOrderThenFinished() {
        // A thread-safe list, since frames may arrive on the scheduler's thread while the test
        // thread reads them.
        val frames = CopyOnWriteArrayList<Long>()
        val stops = Stops()
        val scheduler = Scheduler(50, 5, { frames.add(it) }, stops)
        assertTrue(scheduler.isPrepared)
        scheduler.start()
        assertTrue(stops.latch.await(2, TimeUnit.SECONDS))
        // Five frames, indices 0 to 4, each delivered once and in order.
        assertEquals(listOf(0L, 1L, 2L, 3L, 4L), frames)
        assertTrue(scheduler.isFinished)
        assertFalse(scheduler.isRunning)
    }

    @Test
    fun stopEndsTheRunEarly() {
        val frames = CopyOnWriteArrayList<Long>()
        val stops = Stops()
        val scheduler = Scheduler(10_000, 100, { frames.add(it) }, stops)
        scheduler.start()
        // stop is called right after start, while most of the 100 frames are still due.
        scheduler.stop()
        assertTrue(stops.latch.await(2, TimeUnit.SECONDS))
        assertTrue(scheduler.isStopped)
        assertTrue(frames.size < 100)
        // A stopped scheduler does not start again.
        scheduler.start()
        assertFalse(scheduler.isRunning)
    }
}
