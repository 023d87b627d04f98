/*
 * Runs background work on a cached thread pool that is created only on first use, or on a
 * replacement executor when one is set. Main-thread work runs directly or is posted to a lazily
 * made main-looper Handler.
 */
package com.lordaren.fireeye.lib.base.util.thread

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtil {
    /**
     * When non-null, execute uses this instead of the cached pool, which is created on first use.
     */
    var executor: ExecutorService? = null
    fun getDefaultExecutorService(): ExecutorService {
        return defaultExecutorServiceLazy.value
    }

    private val defaultExecutorServiceLazy = lazy { Executors.newCachedThreadPool() }
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    fun getHandler(): Handler {
        return handlerLazy.value
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    fun execute(runnable: () -> Unit) {
        (executor ?: getDefaultExecutorService()).execute { runnable.invoke() }
    }

    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // is only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            getHandler().post(runnable)
        }
    }

}
