package com.tencent.qqmusic.openapisdk.core.thread

import android.os.Handler
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException

/**
 * Runs work on the SDK's executor service; once that refuses work (it was shut down), the work
 * goes to the given handler thread instead, so it still runs.
 */
class CustomSchedulerExecutor(
    private val executorService: ExecutorService,
    private val handler: Handler
) : Executor {
    override fun execute(command: Runnable) {
        try {
            executorService.execute(command)
        } catch (e: RejectedExecutionException) {
            handler.post(command)
        }
    }
}
