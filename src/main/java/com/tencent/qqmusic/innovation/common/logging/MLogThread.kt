/*
 * Runs logging work in order on one low-priority worker thread named mlog_thread.
 */
package com.tencent.qqmusic.innovation.common.logging

import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MLogThread {
    @Volatile
    private var threadId: Long? = null

    private fun newThread(r: Runnable) = Thread(r, "mlog_thread").apply {
        // threadId is recorded when the pool creates its thread, so execute can recognise that
        // thread.
        threadId = id
        priority = Thread.MIN_PRIORITY
    }

    // 单线程池，保证任务执行的顺序性，类似单线程执行
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        1,
        1,
        0,
        TimeUnit.MILLISECONDS,
        LinkedTransferQueue<Runnable>(),
        ::newThread
    )

    fun execute(runnable: Runnable) {
        // A task submitted from the worker itself runs at once instead of being queued behind
        // tasks already waiting.
        if (threadId != null && Thread.currentThread().id == threadId) {
            // 自身线程
            runnable.run()
        } else {
            executor.execute(runnable)
        }
    }
}
