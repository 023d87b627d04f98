/*
 * Gives player code shared coroutine launchers for IO, main-thread and play-support work, plus a
 * delayed-post helper that uses a background HandlerThread. Every derived scope adds a shared
 * handler that logs uncaught exceptions instead of crashing. It is built from a fresh
 * SupervisorJob, so a failed job does not cancel its siblings. Play-support work waits for
 * playSongExecutor to be set and runs on IO until then.
 */
package com.tencent.qqmusicsdk.threadcache

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object PlayerScope : CoroutineScope {

    private const val TAG = "PlayerScope"
    private val exceptionHandler = CoroutineExceptionHandler { context, throwable ->
        MLog.k(TAG, "CoroutineExceptionHandler failed", throwable)
    }
    /**
     * The coroutineContext getter runs once here, so ioScope keeps one SupervisorJob for the
     * object's whole life.
     */
    private val ioScope = this + Dispatchers.IO + exceptionHandler
    /**
     * Main.immediate runs the block at once when the caller is already on the main thread and
     * posts it otherwise.
     */
    private val uiScope = this + Dispatchers.Main.immediate + exceptionHandler

    private var playSongScope: CoroutineScope? = null

    var playSongExecutor: Executor? = null
        set(value) {
            value?.let {
                // Each non-null assignment builds a new scope with its own SupervisorJob around
                // the given executor.
                playSongScope =
                        this + value.asCoroutineDispatcher()
                MLog.r(TAG, "playSongExecutor set done")
            }
            field = value
        }

    // 每次取用都生成新的 SupervisorJob
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler


    @JvmStatic
    fun doOnBackground(runnable: Runnable?) {
        launchIO {
            runnable?.run()
        }
    }

    @JvmStatic
    fun postDelayedBackground(runnable: Runnable?, delayMs: Long) {
        // Runs on a HandlerThread rather than a coroutine, and the background thread is started on
        // first use.
        HandlerThreadFactory.getOrStartThread(HandlerThreadFactory.backgroundThreadName).postTaskDelayed(runnable, delayMs)
    }

    @JvmStatic
    fun doOnPlaySupport(runnable: Runnable?){
        launchPlaySupport {
            runnable?.run()
        }
    }

    /**
     * 启动一个IO job
     */
    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
        //保底能力
        return ioScope.launch { block() }
    }

    /**
     * 启动一个播放保障 job
     */
    fun launchPlaySupport(block: suspend CoroutineScope.() -> Unit): Job {
        // Returns from the function when a play scope exists, so the IO fallback runs only while
        // no executor has been set.
        playSongScope?.let {
            return it.launch { block() }
        }
        //保底能力
        val job = launchIO(block)
        MLog.I(TAG, "launchPlaySupport use io scope")
        return job
    }

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        return uiScope.launch { block() }
    }
}
