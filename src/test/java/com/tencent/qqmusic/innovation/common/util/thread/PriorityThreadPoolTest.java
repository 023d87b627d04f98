/*
 * Fills a one-thread PriorityThreadPool with a blocking job and queues three jobs of different
 * priority behind it. It then releases the blocking job and records the order in which the queued
 * jobs run.
 */
package com.tencent.qqmusic.innovation.common.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PriorityThreadPoolTest {

    /** Jobs queued behind a busy thread run HIGH first, then NORMAL, then LOW. */
    @Test
    public void queuedJobsRunInPriorityOrder() throws Exception {
        PriorityThreadPool pool = new PriorityThreadPool("priority-test", 1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        // Copy-on-write because the pool thread appends while the test thread reads.
        List<String> order = new CopyOnWriteArrayList<>();
        // Holds the only thread until release fires, so the next three jobs all wait in the queue
        // together.
        pool.submit(jc -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            return null;
        });
        // Jobs are submitted low first, the reverse of the expected run order, so submission order
        // alone cannot make the test pass.
        for (String name : new String[]{"low", "normal", "high"}) {
            PriorityThreadPool.Priority priority = name.equals("low") ? PriorityThreadPool.Priority.LOW
                    : name.equals("high") ? PriorityThreadPool.Priority.HIGH : PriorityThreadPool.Priority.NORMAL;
            pool.submit(jc -> {
                order.add(name);
                done.countDown();
                return null;
            }, priority);
        }
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("high", "normal", "low"), order);
    }
}
