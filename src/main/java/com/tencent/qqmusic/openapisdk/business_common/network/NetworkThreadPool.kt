/*
 * Holds one shared executor for request work, built on first access.
 */
package com.tencent.qqmusic.openapisdk.business_common.network

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Thread pool for requests, created with corePoolSize 4.
 * */
object NetworkThreadPool {

    val reqThreadPool : ThreadPoolExecutor by lazy {
        // SynchronousQueue stores no tasks, so each submit runs on an idle thread or starts a new
        // one, and threads above four exit after 60 seconds idle.
        ThreadPoolExecutor(
            4,
            MAX_POOL_SIZE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            { runnable ->
                Thread(runnable).apply {
                    // id is the new Thread's own id, read inside apply.
                    name = "OpenApi-thread-${id}"
                }
            }
        )
    }

    const val MAX_POOL_SIZE = Int.MAX_VALUE
}
