/*
 * Wraps one job as a prioritized task that is at once the Runnable a pool executes, the Future its
 * caller holds and the JobContext the job sees. run stores the job's result, sets done and wakes
 * waiters in get. cancel only sets a flag and calls the listener, so a job stops early only if it
 * checks isCancelled.
 */
package com.tencent.qqmusic.module.common.thread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CMLog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 带优先级的Runnable
 */
public final class Worker<T> implements Runnable, Future<T>, PriorityThreadPool.JobContext, Comparable<Worker> {

    public static final String TAG = "Worker";
    /**
     * Shared by all Workers in the process, so sequence numbers give a global submission order
     * that breaks priority ties.
     */
    public static final AtomicLong SEQUENCE_COUNTER = new AtomicLong(0);

    @NonNull
    public final PriorityThreadPool.Job<T> job;
    @NonNull
    public final PriorityThreadPool.Priority priority;
    @Nullable
    public final FutureListener<T> listener;
    public final long sequenceNumber;
    public volatile boolean cancelled;
    public volatile boolean done;
    public T result;
    public com.tencent.qqmusic.module.common.thread.PriorityThreadPool.CancelListener cancelListener;

    public Worker(@NonNull com.tencent.qqmusic.module.common.thread.PriorityThreadPool.Job<T> job,
                  @NonNull PriorityThreadPool.Priority priority, @Nullable FutureListener<T> listener) {
        this.job = job;
        this.priority = priority;
        this.listener = listener;
        this.sequenceNumber = SEQUENCE_COUNTER.getAndIncrement();
    }

    @Override
    public synchronized void setCancelListener(PriorityThreadPool.CancelListener listener) {
        cancelListener = listener;
        // A listener attached after cancel has already happened is called at once, so the job
        // cannot miss the cancellation.
        if (cancelled && cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public synchronized void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public int compareTo(Worker another) {
        if (priority.value < another.priority.value) {
            return -1;
        } else if (priority.value > another.priority.value) {
            return 1;
        } else {
            return compareBySequence(another);
        }
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }


    public final int compareBySequence(Worker another) {
        final int ret = (sequenceNumber < another.sequenceNumber) ? -1
                : ((sequenceNumber > another.sequenceNumber) ? 1 : 0);
        // Interruptible levels run oldest first, and non-interruptible ones such as LOW run newest
        // first. For two LOW workers with sequence 5 and 7, ret is -1 for 5 against 7, negated to
        // 1, so worker 7 sorts ahead.
        return priority.interruptible ? ret : -ret;
    }

    @Override
    public synchronized T get() {
        while (!done) {
            try {
                // Releases the monitor until run sets done and calls notifyAll. An interrupt is
                // logged and the wait resumes, so get returns only after the job has finished.
                wait();
            } catch (Exception e) {
                CMLog.logger.errorWithCause(TAG, "ignore exception", e);
                // ignore.
            }
        }
        return result;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public void run() {
        if (null != listener) {
            listener.onFutureStart(this);
        }
        T ret = null;
        try {
            ret = job.runJob(this);
        } catch (Throwable e) {
            CMLog.logger.errorWithCause(TAG, "Exception in running a job", e);
            Thread.UncaughtExceptionHandler uh = Thread.currentThread().getUncaughtExceptionHandler();
            if (null != uh && uh != Thread.currentThread().getThreadGroup()) {
                throw e;//抛出异常使得被捕获并交给自定义异常处理器
            }
        }
        synchronized (this) {
            result = ret;
            done = true;
            notifyAll();
        }
        if (null != listener) {
            listener.onFutureDone(this);
        }
    }
}
