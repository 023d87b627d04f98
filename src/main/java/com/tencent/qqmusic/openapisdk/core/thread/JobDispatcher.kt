package com.tencent.qqmusic.openapisdk.core.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * The SDK's task dispatch: background work on a shared pool, IO work on its own pool, main-thread
 * work and delayed work on the main looper.
 */
object JobDispatcher {

    private val backgroundPool by lazy { Executors.newCachedThreadPool() }
    private val ioPool by lazy { Executors.newFixedThreadPool(IO_THREAD_COUNT) }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private const val IO_THREAD_COUNT = 4

    @JvmStatic
    fun dispatch(runnable: Runnable) {
        backgroundPool.execute(runnable)
    }

    @JvmStatic
    fun dispatchIO(runnable: Runnable) {
        ioPool.execute(runnable)
    }

    @JvmStatic
    fun doOnBackground(block: () -> Unit) = dispatch(Runnable(block))

    @JvmStatic
    fun runInBackground(block: () -> Unit) = dispatch(Runnable(block))

    /** Runs at once when already on the main thread, otherwise posts to it. */
    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    @JvmStatic
    fun postDelayed(block: () -> Unit, delayMs: Long) {
        mainHandler.postDelayed(block, delayMs)
    }
}
