/*
 * Runs jobs on a fixed-size thread pool whose waiting tasks are ordered by priority level. Each
 * Runnable or Job is wrapped in a Worker, which is both the task given to the executor and the
 * Future returned to the caller. The PriorityBlockingQueue orders waiting Workers by priority
 * value, then by submission order. Jobs receive their Worker as a JobContext, so they can poll for
 * cancellation.
 */
package com.tencent.qqmusic.module.common.thread;

import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.thread.internel.DelegatedXJob;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 专门用于提供独立线程优先级的线程池
 * 进行线程识别不同业务
 */
public class PriorityThreadPool {

    public static final int KEEP_ALIVE_SECONDS = 20;
    /**
     * A JobContext for jobs run outside a Worker: it never reports cancellation and discards any
     * listener, so the listener is never called.
     */
    public static final JobContext NON_CANCELLABLE_CONTEXT = new JobContext() {

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void setCancelListener(CancelListener listener) {
        }
    };

    public static Executor createExecutor(String poolName, int threadCount, int priority, boolean allowCoreTimeout,
                                          Thread.UncaughtExceptionHandler exceptionHandler) {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past threadCount. Extra tasks wait in the queue, where priority order picks the next
        // one; queued items must be Comparable, as Worker is.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                threadCount,//corePoolSize
                threadCount,//maximumPoolSize
                KEEP_ALIVE_SECONDS, //keepAliveTime, 单位SECONDS
                TimeUnit.SECONDS,
                new PriorityBlockingQueue(),
                new PriorityThreadFactory(poolName, priority, exceptionHandler));

        // When true, core threads also exit after 20 idle seconds, so an idle pool can shrink to
        // no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(allowCoreTimeout);
        return threadPoolExecutor;
    }

    public static final class Priority {

        /**
         * A lower value runs first, so a queued URGENT (0) worker is taken before a NORMAL (2)
         * one. The interruptible flag only changes tie order within a level; see
         * Worker.compareBySequence.
         */
        public static final Priority URGENT = new Priority(0, true);
        public static final Priority HIGH = new Priority(1, true);
        public static final Priority NORMAL = new Priority(2, true);
        public static final Priority LOW = new Priority(3, false);

        public final int value;
        public final boolean interruptible;

        public Priority(int priority, boolean interruptible) {
            this.value = priority;
            this.interruptible = interruptible;
        }

    }

    public interface JobContext {

        boolean isCancelled();

        void setCancelListener(CancelListener listener);

    }

    public interface CancelListener {

        void onCancel();

    }


    /**
     * Uses Android background thread priority and lets idle core threads time out.
     */
    public PriorityThreadPool(String poolName, int threadCount) {
        this(poolName, threadCount, Process.THREAD_PRIORITY_BACKGROUND, true);
    }

    public PriorityThreadPool(String poolName, int threadCount, int priority) {
        this(poolName, threadCount, priority, true);
    }

    public PriorityThreadPool(String poolName, int threadCount, int priority, boolean allowCoreTimeout) {
        this(poolName, threadCount, priority, allowCoreTimeout, null);
    }

    public PriorityThreadPool(String poolName, int threadCount, int priority, boolean allowCoreTimeout,
                              Thread.UncaughtExceptionHandler exceptionHandler) {
        this(createExecutor(poolName, threadCount, priority, allowCoreTimeout, exceptionHandler));
    }

    public final Executor executor;

    public PriorityThreadPool(Executor executor) {
        this.executor = executor;
    }

    public void execute(@NonNull final Runnable runnable) {
        executeWithPriority(runnable, Priority.HIGH);
    }

    public void executeWithPriority(@NonNull final Runnable runnable, @NonNull Priority priority) {
        Job<Object> job = new Job<Object>() {
            @Override
            public Object runJob(JobContext context) {
                runnable.run();
                return null;
            }
        };
        // The Future from submitWithPriority is discarded, so callers of this method cannot wait
        // on the task or cancel it.
        submitWithPriority(new DelegatedXJob<Object>(job), priority);
    }

    public <T> Future<T> submit(@NonNull Job<T> job) {
        return submitWithPriority(job, Priority.HIGH);
    }

    public <T> Future<T> submitWithPriority(@NonNull Job<T> job, @NonNull Priority priority) {
        return enqueue(job, priority, null);
    }

    public <T> Future<T> enqueue(@NonNull Job<T> job, @NonNull Priority priority, @Nullable FutureListener<T> listener) {
        Worker<T> worker = new Worker<T>(job, priority, listener);
        // Returns the Worker itself as the Future, so get and cancel act on the same object the
        // pool runs.
        executor.execute(worker);
        return worker;
    }

    public interface Job<T> {

        T runJob(JobContext jc);

    }
}
