/*
 * Each submitted job is wrapped in a Worker that serves three roles: the Runnable given to the
 * executor, the PoolFuture returned to the caller, and the JobContext passed to the job.
 * Cancelling only sets a flag, so a job that is already running sees it only by polling
 * isCancelled.
 */
package com.tencent.qqmusic.innovation.common.util.thread;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs jobs on an executor and hands back a PoolFuture. A job that throws is logged and its
 * future completes with null. Jobs that are Comparable are queued in their order when the
 * executor's queue sorts.
 */
public class ThreadPool2 {
    private static final String TAG = "ThreadPool2";

    public interface JobContext {
        boolean isCancelled();
    }

    public interface Job<T> {
        T run(JobContext jc);
    }

    public final Executor executor;

    public ThreadPool2(String name, int coreThreads, int maxThreads, BlockingQueue<Runnable> queue) {
        AtomicInteger count = new AtomicInteger();
        // Threads are named name-1, name-2 and so on. Because core threads may also time out,
        // every thread ends after 10 idle seconds.
        ThreadPoolExecutor e = new ThreadPoolExecutor(coreThreads, maxThreads, 10, TimeUnit.SECONDS, queue,
                r -> new Thread(r, name + "-" + count.incrementAndGet()));
        e.allowCoreThreadTimeOut(true);
        executor = e;
    }

    public ThreadPool2(Executor executor) {
        this.executor = executor;
    }

    public <T> PoolFuture<T> submit(Job<T> job) {
        return submit(job, null);
    }

    public <T> PoolFuture<T> submit(Job<T> job, TaskCallback<T> callback) {
        Worker<T> w = new Worker<>(job, callback);
        executor.execute(w);
        return w;
    }

    private static final class Worker<T> implements Runnable, PoolFuture<T>, JobContext, Comparable<Worker<?>> {
        private final Job<T> job;
        private final TaskCallback<T> callback;
        private volatile boolean cancelled;
        private boolean done;
        private T result;

        Worker(Job<T> job, TaskCallback<T> callback) {
            this.job = job;
            this.callback = callback;
        }

        @Override
        public void run() {
            T r = null;
            // The callbacks run on the worker thread, and onStart fires even for a job cancelled
            // before it started.
            if (callback != null) callback.onStart();
            try {
                // A job cancelled before this point is skipped, and its result stays null.
                if (!cancelled) r = job.run(this);
            } catch (Throwable e) {
                MLog.e(TAG, "job failed", e);
            }
            // result and done are written under the same lock that get and await hold, so a woken
            // waiter always sees the stored result.
            synchronized (this) {
                result = r;
                done = true;
                notifyAll();
            }
            // onFinish runs after waiters are released, so get may return before onFinish has run.
            if (callback != null) callback.onFinish();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized T get() {
            await();
            return result;
        }

        @Override
        public synchronized void await() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public int compareTo(Worker<?> other) {
            // Workers order by their jobs. When a job is not Comparable every comparison gives 0,
            // so a sorting queue puts such workers in no particular order.
            return job instanceof Comparable ? ((Comparable) job).compareTo(other.job) : 0;
        }
    }
}
