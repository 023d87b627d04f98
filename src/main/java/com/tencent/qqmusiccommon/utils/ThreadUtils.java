/*
 * Routes Runnables to the shared ThreadPools (default, network at high priority, worker and
 * serial), or to the main thread through one Handler bound to the main Looper. WeakRunnable lets a
 * posted task skip its work once the object it serves has been garbage-collected.
 */
package com.tencent.qqmusiccommon.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public final class ThreadUtils
{
    private static final Handler mainHandler;
    
    static {
        // Bound to the main Looper at class load, so tasks posted through it run on the main
        // thread no matter which thread first loaded the class.
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    public static void postTask(final Runnable runnable) {
        ThreadPools.getDefaultPool().execute(runnable);
    }
    
    private static void postNetworkTask(@NonNull final Runnable runnable) {
        ThreadPools.getNetworkPool().executeWithPriority(runnable, com.tencent.qqmusic.module.common.thread.PriorityThreadPool.Priority.HIGH);
    }
    
    private static void postWorkerTask(@NonNull final Runnable runnable) {
        ThreadPools.getWorkerPool().execute(runnable);
    }
    
    /**
     * A null runnable is dropped here, while the other post methods pass theirs on unchecked.
     */
    private static void postSerialTask(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadPools.getSerialPool().execute(runnable);
    }
    
    private static void postDelayed(final Runnable runnable, final int n) {
        // The delay is in milliseconds, and the task runs on the main thread.
        mainHandler.postDelayed(runnable, (long)n);
    }
    
    private static void runOnMainThread(final Runnable runnable) {
        // On the main thread the task runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }
    
    public abstract static class WeakRunnable<T> implements Runnable
    {
        WeakReference<T> targetRef;
        
        public WeakRunnable(final T referent) {
            this.targetRef = new WeakReference<T>(referent);
        }
        
        public abstract void doWork();
        
        @Override
        public final void run() {
            // The target is checked once, just before doWork, and doWork itself gets no reference
            // to it.
            if (this.targetRef.get() != null) {
                doWork();
            }
        }
    }
}
