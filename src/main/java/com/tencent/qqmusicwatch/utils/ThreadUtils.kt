/*
 * Hands blocks to the main thread or a background pool.
 */
package com.tencent.qqmusicwatch.utils

import com.tencent.blackkey.common.frameworks.threading.MainThread
import com.tencent.blackkey.common.frameworks.threading.ThreadPool

object ThreadUtils {
@JvmStatic
fun runOnMainThread(block: () -> Unit) {
    // On the main thread the block runs synchronously; otherwise it is queued.
    if (MainThread.thread() == Thread.currentThread()) {
        block()
    } else {
        MainThread.handler().post(Runnable(block))
    }
}

@JvmStatic
fun runOnBgThread(block: () -> Unit) {
    // Fire-and-forget; no result or completion signal.
    ThreadPool.getBg().execute(Runnable(block))
}
}
