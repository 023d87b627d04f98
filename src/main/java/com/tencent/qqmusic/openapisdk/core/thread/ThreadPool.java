package com.tencent.qqmusic.openapisdk.core.thread;

import java.util.concurrent.Executor;

/**
 * The SDK's shared pool, handed to Cyclone and the player; work goes to JobDispatcher's background
 * dispatch.
 */
public final class ThreadPool implements Executor {
    private static final ThreadPool DEFAULT = new ThreadPool(new ExecutorImpl());

    private final Executor executor;

    private ThreadPool(Executor executor) {
        this.executor = executor;
    }

    public static ThreadPool getDefault() {
        return DEFAULT;
    }

    public static Executor getDefaultExecutor() {
        return DEFAULT.executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
