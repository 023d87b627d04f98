package com.tencent.qqmusic.innovation.common.util.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory used of thread pool,Configuration of priority and naming
 *
 */
final class PriorityThreadFactory implements ThreadFactory {

    public static final String SUB_SEPARATOR = " sub:";

    private final int priority;

    private final String namePrefix;

    private final AtomicInteger counter = new AtomicInteger();

    /**
     * The priority takes android.os.Process values, not java.lang.Thread ones.
     */
    public PriorityThreadFactory(final String namePrefix, final int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    /**
     * Names the thread with the prefix, a running number and the " sub:" suffix,
     * and applies the configured priority when the thread starts running.
     *
     * @param r the runnable
     * @return the thread
     * @see android.os.Process#setThreadPriority(int)
     */
    @Override
    public final Thread newThread(final Runnable r) {
        // The counter starts at 0, so threads are named "prefix-0 sub:", "prefix-1 sub:", and so
        // on.
        return new Thread(r, namePrefix + "-" + counter.getAndIncrement() + SUB_SEPARATOR) {
            @Override
            public final void run() {
                // setThreadPriority affects the calling thread, so it must run here on the new
                // thread, not in newThread.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };
    }
}
