/*
 * Base for thread-pool jobs that reach their target only through a weak reference, so a queued job
 * does not keep the target alive. run resolves the reference and passes a live target to the
 * subclass's process.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import com.tencent.qqmusic.innovation.common.util.thread.ThreadPool;

import java.lang.ref.WeakReference;

public abstract class SafeThreadJob<T> implements ThreadPool.Job<Void> {
    /**
     * The garbage collector clears this once no strong reference to the widget remains.
     */
    public WeakReference<T> widgetRef;

    public SafeThreadJob(T widget) {
        this.widgetRef = null;
        this.widgetRef = new WeakReference<>(widget);
    }

    // Runs the job only while the referenced widget is still alive
    @Override
    public final Void run(ThreadPool.JobContext jobContext) {
        // run is final, so subclasses cannot skip this check; if the widget was collected, process
        // is not called and the job still returns null.
        T widget = this.widgetRef.get();
        if (widget != null) {
            this.process(widget);
        }

        return null;
    }

    public abstract void process(T widget);
}
