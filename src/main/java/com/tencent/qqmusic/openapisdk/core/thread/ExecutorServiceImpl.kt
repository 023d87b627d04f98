package com.tencent.qqmusic.openapisdk.core.thread

import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

/**
 * An ExecutorService over the SDK's shared background dispatch. The shared pool outlives any one
 * user, so shutdown only stops this instance from taking new work.
 */
class ExecutorServiceImpl : AbstractExecutorService() {
    @Volatile
    private var shutdown = false

    override fun execute(command: Runnable) {
        if (shutdown) throw java.util.concurrent.RejectedExecutionException("ExecutorServiceImpl is shut down")
        JobDispatcher.dispatch(command)
    }

    override fun shutdown() {
        shutdown = true
    }

    override fun shutdownNow(): MutableList<Runnable> {
        shutdown = true
        return mutableListOf()
    }

    override fun isShutdown(): Boolean = shutdown

    override fun isTerminated(): Boolean = shutdown

    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean = shutdown
}
