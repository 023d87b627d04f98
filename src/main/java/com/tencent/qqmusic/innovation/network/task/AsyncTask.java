package com.tencent.qqmusic.innovation.network.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.FutureTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asynchronous task run on an executor, whose result is delivered through a handler.
 */
@SuppressWarnings("unused")
public abstract class AsyncTask<Params, Progress, Result> {

    private static final String TAG = "AsyncTask";

    /**
     * Threads above the core count exit after 1 second idle.
     */
    private static final int KEEP_ALIVE = 1;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, with 4 CPUs the pool keeps 5 core threads and allows at most 9. Threads above
     * the core count are added only after the 128-slot queue fills. Once 9 are running and 128 are
     * queued, the default policy rejects the next task with RejectedExecutionException.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order.  This serialization is global to a particular process.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * This is copied into the future by executeOnExecutor. Changing it after execution starts has
     * no effect on that run.
     */
    protected int priority = 1;

    /**
     * The status of the task
     */
    public enum Status {
        /** task is not executed yet */
        PENDING,
        /** task is running */
        RUNNING,
        /** task is finished */
        FINISHED,
    }

    /**
     * Set to RUNNING on the thread that calls executeOnExecutor, and to FINISHED on the handler's
     * thread.
     */
    public volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set once the worker starts. Each task then posts exactly one result: from the worker if it
     * ran, otherwise from done.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerCallable<Params,Result> worker = new WorkerCallable<Params,Result>() {
        public Result call() {
            // This must be set before doInBackground, so a cancel during the run does not post a
            // second result from done.
            taskInvoked.set(true);

            // This lowers the priority of the pool thread itself, and the setting stays for later
            // tasks on that thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            //noinspection unchecked
            return postResult(doInBackground(params));
        }
    };

    /**
     * Future wrapping {@link #worker}, submitted by {@link #executeOnExecutor}
     */
    private final PriorityFutureTask<Result> future = new PriorityFutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                // A normal finish only reaches here after the worker already posted, so nothing is
                // sent twice.
                finishNotCancelled(get());
            } catch (InterruptedException e) {
                Log.w(TAG, e);
            } catch (ExecutionException e) {
                // The failure is rethrown on the thread that completed the future, not on the
                // handler's thread.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // If the task was cancelled before it ran, null is posted so finish still marks
                // the task FINISHED.
                finishNotCancelled(null);
            }
        }
    };

    /**
     * Forces class initialization, so the handler is bound to the calling thread's looper.
     */
    public static void init() {
        // A no-argument Handler binds to the looper of the thread that first initializes this
        // class. The first use of AsyncTask from any static member must therefore happen on a
        // thread that has a Looper, or class initialization fails.
        sHandler.getLooper();
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    private static final InternalHandler sHandler = new InternalHandler();

    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private static void executeRunnable(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    private static void warmUp() {
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    /**
     * This posts only if the worker never ran, for example after a cancel before start.
     */
    private void finishNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult<>(this, result));
        message.sendToTarget();
        // The returned result becomes the future's value.
        return result;
    }

    private void finish(Result result) {
        // A cancelled task skips onPostExecute but still ends FINISHED.
        if (!isCancelled()) {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    private void reset() {
    }

    /**
     * Creates a new asynchronous task.
     */
    protected AsyncTask() {
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #executeOnExecutor}
     * by the caller of this task.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Progress hook.
     *
     * @param values The values indicating progress.
     */
    protected void onProgressUpdate(Progress... values) {
    }

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    private void publishProgress(Progress... values) {
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncTaskResult<>(this, values)).sendToTarget();
        }
    }

    /**
     * Runs on the handler's thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.<br/>
     * <br/>
     * This method won't be invoked if the task was cancelled.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     *
     * @see #doInBackground
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * <p>Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when <tt>cancel</tt> is called,
     * this task should never run. If the task has already started,
     * the thread executing this task is interrupted.</p>
     *
     * @param mayInterruptIfRunning not used; a running task is always interrupted
     *
     * @return <tt>false</tt> if the task could not be cancelled,
     * typically because it has already completed normally;
     * <tt>true</tt> otherwise
     *
     * @see #isCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so finish sees it even if the result
        // message is already queued.
        cancelled.set(true);
        return future.cancel(true);
    }

    /**
     * Returns <tt>true</tt> if {@link #cancel} was called on this task.
     *
     * @return <tt>true</tt> if task was cancelled
     *
     * @see #cancel(boolean)
     */
    private boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * <p>Waits if necessary for the computation to complete, and then
     * retrieves its result.</p>
     *
     * @return The computed result.
     *
     * @throws java.util.concurrent.CancellationException If the computation was cancelled.
     * @throws ExecutionException If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted
     * while waiting.
     */
    private Result getResult() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * <p>Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result.</p>
     *
     * @param timeout Maximum time to wait.
     * @param unit The time unit for the timeout.
     *
     * @return The computed result.
     *
     * @throws java.util.concurrent.CancellationException If the computation was cancelled.
     * @throws ExecutionException If the computation threw an exception.
     * @throws InterruptedException If the current thread was interrupted
     * while waiting.
     * @throws java.util.concurrent.TimeoutException If the wait timed out.
     */
    private Result getResultTimeout(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * Executes the task with the specified parameters on the default executor.
     *
     * @param params The parameters of the task.
     *
     * @return This instance of AsyncTask.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     * {@link Status#RUNNING} or {@link Status#FINISHED}.
     *
     * @see #executeOnExecutor
     */
    private AsyncTask<Params, Progress, Result> execute3(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * <p>Executes the task with the specified parameters on the given executor.
     * The task returns itself (this) so that the caller can keep a reference to it.
     * Trying to execute the same task twice will result in an exception.</p>
     *
     * @param exec The executor to use.  {@link #THREAD_POOL_EXECUTOR} is available as a
     * convenient process-wide thread pool for tasks that are loosely coupled.
     * @param params The parameters of the task.
     *
     * @return This instance of AsyncTask.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     * {@link Status#RUNNING} or {@link Status#FINISHED}.
     */
    @SuppressWarnings({"unchecked"})
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(
            Executor exec, Params... params) {
        // A task runs once. Calling this again in any state other than PENDING throws.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;
        // Params and priority are stored before submission, so the pool thread sees them when it
        // runs.
        worker.params = params;
        future.priority = this.priority;
        exec.execute(future);
        return this;
    }

    /**
     * Returns the current status of this task.
     */
    public final Status getStatus() {
        return status;
    }

    @SuppressLint("HandlerLeak")
    static final class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings({"RawUseOfParameterizedType"})
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
            }
        }
    }

    /** A future that carries the task's priority to the executor. */
    static class PriorityFutureTask<V> extends FutureTask<V> {
        int priority;

        PriorityFutureTask(Callable<V> callable) {
            super(callable);
        }
    }

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Runs one task at a time, in order, on THREAD_POOL_EXECUTOR.
     */
    static final class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        protected synchronized void scheduleNext() {
            // When the queue is empty, active becomes null, so the next execute restarts the
            // chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // The next task is scheduled in finally, so a task that throws does not
                        // stall the queue.
                        scheduleNext();
                    }
                }
            });
            // Scheduling starts only when nothing is running. Otherwise the running wrapper picks
            // up this task when it ends.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * Message payload carrying the task and its data
     */
    static final class AsyncTaskResult<Data> {
        final AsyncTask task;
        final Data[] data;

        AsyncTaskResult(AsyncTask task, Data... data) {
            this.task = task;
            //noinspection unchecked
            this.data = data;
        }
    }
}
