/*
 * Creates named threads that set their own Android priority when they start, and optionally gives
 * each one a shared uncaught-exception handler.
 */
package com.tencent.qqmusic.module.common.thread;

import android.os.Process;

import com.tencent.qqmusic.module.common.CMLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PriorityThreadFactory implements ThreadFactory {

    public static final String LOG_TAG = "PriorityThreadFactory";
    public final int priority; //线程优先级
    /**
     * Starts at 0, so a factory with prefix "net" names its threads "net-0", "net-1", and so on;
     * getAndIncrement keeps the names unique under concurrent creation.
     */
    public final AtomicInteger threadNumber = new AtomicInteger();//计数器，线程池所创建的线程的计数
    public final String namePrefix;//生成的线程前缀
    public final Thread.UncaughtExceptionHandler exceptionHandler;

    public PriorityThreadFactory(String namePrefix, int priority) {
        this(namePrefix, priority, null);
    }

    public PriorityThreadFactory(String namePrefix, int priority, Thread.UncaughtExceptionHandler exceptionHandler) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.exceptionHandler = exceptionHandler;
    }

    public Thread newThread(Runnable r) {
        String name = namePrefix + "-" + threadNumber.getAndIncrement();
        Thread ret = new Thread(r, name) {

            @Override
            public void run() {
                // Set inside run because Process.setThreadPriority applies to the calling thread;
                // calling it in newThread would change the thread that asked for a new worker.
                Process.setThreadPriority(priority);
                super.run();
            }

        };
        if (exceptionHandler != null) {
            ret.setUncaughtExceptionHandler(exceptionHandler);
        }
        CMLog.logger.info(LOG_TAG, "[newThread] " + name + " id is " + ret.getId());
        return ret;
    }

}
