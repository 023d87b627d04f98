/*
 * Runs a thread-pool job against a target held only weakly, so a queued job does not keep the
 * target alive; onTarget is skipped if the target has been collected.
 */
package com.tencent.qqmusiccommon.util;

import com.tencent.qqmusic.innovation.common.util.thread.ThreadPool;

import java.lang.ref.WeakReference;

public abstract class SafeThreadJob<T> implements ThreadPool.Job<Void> {

    public WeakReference<T> targetRef = null;


    public SafeThreadJob(T target) {
        this.targetRef = new WeakReference<>(target);
    }


    @Override
    public final Void run(ThreadPool.JobContext jobContext) {
        T t = targetRef.get();
        if (t != null) {
            onTarget(t);
        }

        return null;
    }


    public abstract void onTarget(T t);
}
