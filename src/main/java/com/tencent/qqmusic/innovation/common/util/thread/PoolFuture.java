package com.tencent.qqmusic.innovation.common.util.thread;

/**
 * Simplified future of a pooled task.
 *
 * @param <T>
 *            The result type return from {@link #get()}
 */
public interface PoolFuture<T> {

    /**
     * Cancels the pooled task; isCancelled() reports it afterwards.
     */
    void cancel();

    boolean isDone();

    boolean isCancelled();

    T get();

    void await();

}
