/*
 * Holds ThreadPoolExecutor settings behind chained setters and turns them into a new executor
 * whenever the base class finds no live cached pool. The defaults give one core thread, no
 * practical thread cap, a 60-second idle timeout and a SynchronousQueue. With that queue, each
 * task is handed straight to an idle thread or to a newly started one. The setters must be applied
 * before obtainPool for the settings to reach the pool.
 */
package com.tencent.qqmusic.splib.workpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomPoolBuilder extends BasePoolBuilder<ExecutorService> {
    public int corePoolSize = 1;
    public int maxPoolSize = Integer.MAX_VALUE;
    public long keepAliveTime = 60L;
    public TimeUnit timeUnit = TimeUnit.SECONDS;
    public BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();

    @Override
    public ExecutorService createPool() {
        // The setters do no checks. ThreadPoolExecutor throws IllegalArgumentException here when,
        // for example, maxPoolSize is below corePoolSize, and NullPointerException for a null unit
        // or queue.
        return new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                timeUnit,
                workQueue
        );
    }

    @Override
    public BasePoolType poolType() {
        return BasePoolType.CUSTOM;
    }

    public CustomPoolBuilder setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }

    public CustomPoolBuilder setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
        return this;
    }

    public CustomPoolBuilder setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    public CustomPoolBuilder setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public CustomPoolBuilder setWorkQueue(BlockingQueue<Runnable> workQueue) {
        this.workQueue = workQueue;
        return this;
    }
}
