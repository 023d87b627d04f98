/*
 * Gives a process-wide executor holder whose singleton is the main-thread subclass, so
 * executeOnWorkThread posts each runnable to the Android main looper. getExecutor returns a new
 * executor object on every call; the overriding version wraps a new Handler bound to
 * Looper.getMainLooper().
 */
package com.tencent.ai.tvs.network.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors
{
    /**
     * Built by createMainExecutor, so getInstance returns a MainThreadExecutorProvider.
     */
    private static final AppExecutors INSTANCE = createMainExecutor();

    public static AppExecutors getInstance()
    {
        return INSTANCE;
    }

    private static AppExecutors createMainExecutor()
    {
        return new MainThreadExecutorProvider();
    }

    public final void executeOnWorkThread(Runnable runnable)
    {
        getExecutor().execute(runnable);
    }

    /**
     * The base version creates a new cached thread pool on each call; the singleton overrides it.
     */
    public Executor getExecutor()
    {
        return Executors.newCachedThreadPool();
    }

    private static final class MainThreadExecutorProvider extends AppExecutors
    {

        @Override
        public final Executor getExecutor()
        {
            return new MainThreadExecutor();
        }
        private static final class MainThreadExecutor implements Executor
        {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public final void execute(Runnable runnable)
            {
                handler.post(runnable);
            }
        }
    }
}
