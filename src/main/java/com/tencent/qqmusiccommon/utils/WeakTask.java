/*
 * A ThreadPool.Job that keeps only a weak reference to its target. When the pool runs it, it calls
 * doWork only if the target has not been collected. The job's result is always null.
 */
package com.tencent.qqmusiccommon.utils;

import com.tencent.qqmusic.innovation.common.util.thread.ThreadPool;

import java.lang.ref.WeakReference;

public abstract class WeakTask<T> implements ThreadPool.Job
{
    WeakReference<T> targetRef;
    
    public WeakTask(final T referent) {
        this.targetRef = null;
        this.targetRef = new WeakReference<T>(referent);
    }
    
    public abstract void doWork();
    
    private Void touchTarget() {
        final T value = this.targetRef.get();
        if (value != null) {
            this.doWork();
        }
        return null;
    }
    
    @Override
    public final Object run(final ThreadPool.JobContext jobContext) {
        return this.touchTarget();
    }
}
