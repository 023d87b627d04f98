/*
 * Shows that Workers in a PriorityBlockingQueue come out by priority, not by insertion order.
 */
package com.tencent.qqmusic.module.common.thread;

import static org.junit.Assert.assertSame;

import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Test;

public class WorkerTest {

    @Test
    public void urgentIsTakenBeforeLow() {
        PriorityThreadPool.Job<Object> job = jc -> null;
        Worker<Object> urgent = new Worker<>(job, PriorityThreadPool.Priority.URGENT, null);
        PriorityBlockingQueue<Worker<Object>> queue = new PriorityBlockingQueue<>();
        // LOW goes in first, so taking URGENT out first shows that the order comes from how
        // Workers compare.
        queue.add(new Worker<>(job, PriorityThreadPool.Priority.LOW, null));
        queue.add(urgent);
        assertSame(urgent, queue.poll());
    }
}
