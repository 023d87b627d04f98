package com.tencent.qqmusicwatch.scope

import com.tencent.qqmusic.innovation.common.logging.MLog

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object WatchScope : CoroutineScope {

    const val logTag = "WatchScope"

    // Coroutine exception handler
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Uncaught failures from all three launchers end here and are only logged, never rethrown.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            MLog.k(logTag, "launchIO failed", exception)
        }
    }

    // UI executes the scope of the task
    private val uiScope = this + Dispatchers.Main.immediate + exceptionHandler

    // I/O executes the scope of the task
    private val ioScope = this + Dispatchers.IO + exceptionHandler

    // ThreadPool executes the scope of the task
    private val bgScope = this + Dispatchers.Default + exceptionHandler

    /**
     * Call UI threads
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        // Main.immediate skips dispatch when the caller is already on the main thread.
        val scope = uiScope
        return scope.launch { block() }
    }

    /**
     * Call the I/O thread
     */
    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
        val scope = ioScope
        return scope.launch { block() }
    }

    /**
     * Call background thread
     */
    fun launchBG(block: suspend CoroutineScope.() -> Unit): Job {
        val scope = bgScope
        return scope.launch { block() }
    }

    /**
     * Each read makes a new SupervisorJob; the scopes below read it once, so each keeps its own
     * job and one failing child never cancels the others.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler
}
