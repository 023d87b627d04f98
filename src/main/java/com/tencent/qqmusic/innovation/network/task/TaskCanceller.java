/*
 * Runs request tasks on one fixed-size ThreadPoolExecutor whose PriorityBlockingQueue orders
 * waiting work through Queued.compareTo. execute registers the task under its id, then has the
 * AsyncTask submit its work through an Executor that wraps it in a Queued carrying the task's
 * priority. Queued.run removes the id once the work ends, and cancel removes it earlier. Only work
 * waiting in the queue is reordered: while fewer than the core number of threads run, a new thread
 * takes the work at once.
 */
package com.tencent.qqmusic.innovation.network.task;

import com.tencent.qqmusic.innovation.network.NetworkConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The pool that runs the in-process requests, and their tasks by request id for cancel. */
public final class TaskCanceller {
    private static final TaskCanceller INSTANCE = new TaskCanceller();
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(NetworkConstants.THREAD_POOL_SIZE,
            NetworkConstants.THREAD_POOL_SIZE, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    /**
     * A ConcurrentHashMap, because callers put and cancel on their own threads while pool threads
     * remove.
     */
    private final Map<Integer, AsyncTask<?, ?, ?>> tasks = new ConcurrentHashMap<>();

    public static TaskCanceller getInstance() {
        return INSTANCE;
    }

    /** Runs the task on this pool, higher priority first, and keeps it under its id until it has run. */
    void execute(final int id, final AsyncTask<Void, Void, Void> task) {
        // Put before submitting, so a cancel that comes right after execute already finds the
        // task.
        tasks.put(id, task);
        final int priority = task.priority;
        task.executeOnExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                pool.execute(new Queued(id, priority, command));
            }
        });
    }

    private final class Queued implements Runnable, Comparable<Queued> {
        final int id;
        final int priority;
        final Runnable command;

        Queued(int id, int priority, Runnable command) {
            this.id = id;
            this.priority = priority;
            this.command = command;
        }

        @Override
        public void run() {
            try {
                command.run();
            } finally {
                tasks.remove(id);
            }
        }

        /** Higher priority first, then in the order sent. */
        @Override
        public int compareTo(Queued other) {
            // Priority 3 sorts before priority 1 because Integer.compare(1, 3) is negative. Two
            // tasks of priority 1 with ids 7 and 9 run 7 first.
            return priority != other.priority ? Integer.compare(other.priority, priority) : Integer.compare(id, other.id);
        }
    }

    /** A finished or unknown id is ignored. */
    public void cancel(int requestId) {
        AsyncTask<?, ?, ?> task = tasks.remove(requestId);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * ThreadPoolExecutor may reject a core size above the maximum, or a maximum below the core
     * size. So growing raises the maximum first and shrinking lowers the core first: going from 4
     * to 8 sets max 8 and then core 8. With the unbounded queue, the core size is the number of
     * threads that do work.
     */
    public synchronized void setPoolSize(int poolSize) {
        // A size of zero or below is ignored.
        if (poolSize <= 0) {
            return;
        }
        if (poolSize > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(poolSize);
            pool.setCorePoolSize(poolSize);
        } else {
            pool.setCorePoolSize(poolSize);
            pool.setMaximumPoolSize(poolSize);
        }
    }
}
