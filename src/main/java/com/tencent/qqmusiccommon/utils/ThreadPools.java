/*
 * Holds five named ThreadPool instances, each built once when the class is loaded. Static getters
 * return the same instance on every call, so all callers of one getter share that pool.
 */
package com.tencent.qqmusiccommon.utils;

import com.tencent.qqmusic.module.common.thread.ThreadPool;

/** The app's shared job pools. */
public final class ThreadPools {
    private static final ThreadPool DEFAULT = new ThreadPool("default-pool", 4);
    private static final ThreadPool PRIORITY = new ThreadPool("priority-pool", 2);
    private static final ThreadPool NETWORK = new ThreadPool("network-pool", 4);
    private static final ThreadPool WORKER = new ThreadPool("worker-pool", 2);
    private static final ThreadPool SERIAL = new ThreadPool("serial-pool", 1);

    /**
     * Private and empty, so the class is used only through its static getters.
     */
    private ThreadPools() {
    }

    public static ThreadPool getDefaultPool() {
        return DEFAULT;
    }

    public static ThreadPool getPriorityPool() {
        return PRIORITY;
    }

    public static ThreadPool getNetworkPool() {
        return NETWORK;
    }

    public static ThreadPool getWorkerPool() {
        return WORKER;
    }

    /** One thread: tasks run one after another in the order given. */
    public static ThreadPool getSerialPool() {
        return SERIAL;
    }
}
