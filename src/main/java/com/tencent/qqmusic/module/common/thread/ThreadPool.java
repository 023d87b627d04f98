/*
 * Adapts PriorityThreadPool for jobs written against run(JobContext). The pool calls runJob, whose
 * default implementation passes the pool's context on to run, wrapping it when needed. The
 * constructors pass straight through to PriorityThreadPool.
 */
package com.tencent.qqmusic.module.common.thread;

import java.util.concurrent.Executor;

/**
 * PriorityThreadPool under the name that older callers use, whose jobs implement run(JobContext)
 * instead of runJob.
 */
public class ThreadPool extends PriorityThreadPool {

    public interface JobContext extends PriorityThreadPool.JobContext {
    }

    public interface Job<T> extends PriorityThreadPool.Job<T> {
        T run(JobContext jc);

        @Override
        default T runJob(PriorityThreadPool.JobContext jc) {
            // A context that is not already this JobContext type is wrapped in one that forwards
            // cancel checks and the cancel listener to the original.
            return run(jc instanceof JobContext ? (JobContext) jc : new JobContext() {
                @Override
                public boolean isCancelled() {
                    return jc.isCancelled();
                }

                @Override
                public void setCancelListener(CancelListener listener) {
                    jc.setCancelListener(listener);
                }
            });
        }
    }

    public ThreadPool(String poolName, int threadCount) {
        super(poolName, threadCount);
    }

    public ThreadPool(Executor executor) {
        super(executor);
    }
}
