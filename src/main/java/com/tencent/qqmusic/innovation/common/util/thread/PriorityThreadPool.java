/*
 * Runs jobs on pools whose queue orders tasks by priority level and then by submission order. Each
 * submit call ends in submitInternal, which turns a missing priority into NORMAL and wraps the job
 * in a PriorityTask. That task carries the level, the FIFO flag and a sequence number from a
 * counter shared by all pools, and is then passed to ThreadPool2. Three named shared pools are
 * built together when the Pools holder is first touched, and four more are created on first use by
 * the private getters. PriorityTask also stops an exception in a job from leaving the worker: it
 * logs it and yields null.
 */
package com.tencent.qqmusic.innovation.common.util.thread;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread pool with Priority
 *
 */
public final class PriorityThreadPool extends ThreadPool2 {
    private static String TAG = "PriorityThreadPool";
    /**
     * Priority of task within pool
     *
     */
    public static final class Priority {

        /**
         * Lower levels sort ahead of higher ones, so HIGH (-1) runs before NORMAL (0), which runs
         * before LOW (1).
         */
        public static final Priority HIGH = new Priority(-1,true);

        public static final Priority NORMAL = new Priority(0,true);

        /**
         * LOW is the only preset with fifo off, so among waiting LOW tasks the most recently
         * submitted one goes first.
         */
        public static final Priority LOW = new Priority(1, false);

        public final int level;

        /**
         * Only the flag of the task doing the comparing is read: true keeps submission order among
         * equal levels, false reverses it.
         */
        public final boolean fifo;


        public Priority(int level, boolean fifo) {
            this.level = level;
            this.fifo = fifo;
        }
    }

    public PriorityThreadPool() {
        this("priority-thread-pool", 4);
    }

    public PriorityThreadPool(final String name, final int threadNum) {
        // A PriorityBlockingQueue needs comparable elements, and PriorityTask supplies compareTo
        // for that. Both counts come from threadNum, so 4 gives 4 and 8.
        super(name, threadNum, threadNum * 2, new PriorityBlockingQueue<Runnable>());
    }

    /**
     * Tasks run on the given executor; the cached and single-thread pools below use this form with
     * a PriorityThreadFactory.
     */
    public PriorityThreadPool(Executor executor) {
        super(executor);
    }

    /**
     * Sizes the business default pool, so 4 processors give it 5 threads.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> PoolFuture<T> submitInternal(final Job<T> job, final TaskCallback<T> callback, Priority priority) {
        if (priority == null) {
            priority = Priority.NORMAL;
        }

        // The task is created as a raw type, which is why the unchecked warnings are suppressed.
        return super.submit(new PriorityTask(job, priority.level,priority.fifo), callback);
    }

    /**
     * The JVM initializes this holder's static fields on first access, so the three eager pools
     * are built the first time any getter reads one of them.
     */
    static final class Pools {

        private static final PriorityThreadPool businessDefault = new PriorityThreadPool("business-default", CPU_COUNT + 1);

        private static final PriorityThreadPool businessExtra = new PriorityThreadPool("business-extra", 2); // 额外的业务线程池

        private static final PriorityThreadPool playControl = new PriorityThreadPool("play-control", 2); // 播放控制相关的线程池

        /**
         * These four stay null until their private getter creates them.
         */
        private static PriorityThreadPool networkPool = null;

        private static PriorityThreadPool userDataPool = null;

        private static PriorityThreadPool singleThreadPool = null;

        private static PriorityThreadPool cachedPool = null;


        private Pools() {
        }
    }

    /**
     * Business default pool, shared by default work.
     *
     * @return The thread pool
     */
    public static PriorityThreadPool getBusinessDefault() {
        return Pools.businessDefault;
    }

    /**
     * The extra business pool.
     *
     * @return The thread pool
     */
    public static PriorityThreadPool getBusinessExtra() {
        return Pools.businessExtra;
    }

    /**
     * The pool shared by play control tasks.
     *
     * @return The thread pool
     */
    public static PriorityThreadPool getPlayControl() {
        return Pools.playControl;
    }

    /**
     * Lazily created pool backed by an unbounded cached executor.
     *
     * @return The thread pool
     */
    private static PriorityThreadPool getCachedPool() {
        // Check-then-create; after the first call, every caller gets the same executor-backed
        // pool.
        if (null == Pools.cachedPool) {
            Pools.cachedPool = new PriorityThreadPool(
                    Executors.newCachedThreadPool(new PriorityThreadFactory("CACHED_THREAD_POOL",
                            android.os.Process.THREAD_PRIORITY_DEFAULT)));
        }

        return Pools.cachedPool;
    }

    /**
     * Lazily created network pool.
     *
     * @return The thread pool
     */
    private static PriorityThreadPool getNetworkPool() {
        if (null == Pools.networkPool) {
            Pools.networkPool = new PriorityThreadPool("network-pool", 4);
        }

        return Pools.networkPool;
    }

    /**
     * Lazily created pool with only one thread.
     *
     * @return The thread pool
     */
    private static PriorityThreadPool getSingleThreadPool() {
        if (null == Pools.singleThreadPool) {
            Pools.singleThreadPool = new PriorityThreadPool(
                    Executors.newSingleThreadExecutor(new PriorityThreadFactory("SINGLE_THREAD_POOL",
                            android.os.Process.THREAD_PRIORITY_DEFAULT)));
        }

        return Pools.singleThreadPool;
    }

    /**
     * Lazily created pool for user data persistence, reading and writing.
     *
     * @return The thread pool
     */
    private static PriorityThreadPool getUserDataPool() {
        if (null == Pools.userDataPool) {
            Pools.userDataPool = new PriorityThreadPool("user-data", 2);
        }
        return Pools.userDataPool;
    }

    /**
     * Finally put task into thread pool
     *
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static final class PriorityTask<T> implements Job<T>, Comparable {

        private final Job<T> job;

        private final int priority;

        private final boolean fifo;

        // Comes from a counter shared by every task in every pool, so it grows with creation order
        // and can break ties between tasks of equal level.
        private final long sequenceNumber;

        private static final AtomicLong sequence = new AtomicLong(0);

        public PriorityTask(Job<T> job, final int priority, boolean fifo) {
            this.job = job;
            this.priority = priority;
            this.fifo = fifo;
            sequenceNumber = sequence.getAndIncrement();
        }

        // Example: tasks numbered 3 and 5 compare as -1 when fifo is on, so 3 goes first; with
        // fifo off the sign flips and 5 goes first.
        private int compareSequence(final PriorityTask another) {
            long sn = sequenceNumber;
            final long ansn = another.sequenceNumber;
            final int ret = sn < ansn ? -1 : (sn > ansn ? 1 : 0);
            return fifo ? ret : -ret;
        }

        // Level decides first, and only when levels match does the sequence number decide, so a
        // newer HIGH task still comes before an older NORMAL one.
        private int call(final PriorityTask another) {
            if (priority < another.priority) {
                return -1;
            } else if (priority > another.priority) {
                return 1;
            } else {
                return compareSequence(another);
            }
        }

        @Override
        public final int compareTo(final Object another) {
            return this.call((PriorityTask) another);
        }

        // An exception from the job is logged under TAG and becomes a null result; Errors are not
        // caught.
        @Override
        public final T run(final JobContext jc) {
            T ret = null;
            try {

                ret = job.run(jc);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return ret;
        }
    }

    @Override
    public final <T> PoolFuture<T> submit(final Job<T> job) {
        // Submits with no callback and the NORMAL priority.
        return submitInternal(job, null, null);
    }

    /**
     * Main running task metod
     *
     * @param job
     *            The task to run
     * @param callback
     *            The callback to invoke
     * @return The future will return
     */
    @Override
    public final <T> PoolFuture<T> submit(final Job<T> job, final TaskCallback<T> callback) {
        return submitInternal(job, callback, null);
    }

    /**
     * Submits with a priority and no callback; null also falls back to NORMAL.
     */
    public final <T> PoolFuture<T> submit(final Job<T> job, final Priority priority) {
        return submitInternal(job, null, priority);
    }

}
