package com.tencent.qqmusicwatch.utils

import com.tencent.blackkey.common.frameworks.threading.ThreadPool

fun ui(block: () -> Unit) {
    // Already on the main thread, so the block runs at once instead of being queued.
    if (MainThread.thread() == Thread.currentThread()) {
        block()
    } else {
        MainThread.handler().post(Runnable(block))
    }
}

fun bg(block: () -> Unit) {
    // The block is always queued on the pool, even when called from a background thread.
    ThreadPool.getBg().execute(Runnable(block))
}
