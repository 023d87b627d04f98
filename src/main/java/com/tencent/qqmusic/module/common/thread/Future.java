package com.tencent.qqmusic.module.common.thread;

/** The pending result of a job run by PriorityThreadPool. */
public interface Future<T> {
    void cancel();

    boolean isCancelled();

    boolean isDone();

    /** Waits for the job and returns its result. */
    T get();
}
