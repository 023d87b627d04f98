/*
 * Runs fire-and-forget coroutines on an application-wide scope. launchBG, launchIO and launchUI
 * each send work to their own scope, each bound to a dispatcher. A failing coroutine reaches
 * exceptionHandler, which logs the stack trace. doOnBackground wraps a Java Runnable in launchIO.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import android.util.Log
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * 创建一个类似 GlobalScope 的类，保证协程或挂起函数只挂载在 Application 生命周期上。
 *
 * 取代 GlobalScope，整个应用共享同一个协程作用域。
 */
@Suppress("ObjectPrivatePropertyName")
internal object AppScope : CoroutineScope {

    /**
     * Receives uncaught exceptions from coroutines started through the scopes below and writes
     * their stack traces to QLog and to both ConsolePrinter streams.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            QLog.e("launchIO", "launchIO failed", exception)
            ConsolePrinter.logDebug(
                msg = Log.getStackTraceString(exception)
            )
            ConsolePrinter.logMessage(
                "AppScope",
                Log.getStackTraceString(exception),
                InsightLevel.E
            )
        }
    }

    /**
     * To get CoroutineScope compatible Job like lifecycleScope / viewModelScope.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * Each read of coroutineContext builds a fresh SupervisorJob, so ioScope, uiScope and bgScope
     * each capture their own job at object initialisation, and one failing child never cancels its
     * siblings.
     */
    val ioScope = this + Dispatchers.IO + exceptionHandler

    private val uiScope = this + Dispatchers.Main.immediate + exceptionHandler

    private val bgScope = this + Dispatchers.Default + exceptionHandler


    internal fun launchBG(
        block: suspend CoroutineScope.() -> Unit,
    ): Job = bgScope.launch { block() }

    /**
     *  Launch sub-coroutine.
     */
    internal fun launchIO(
        block: suspend CoroutineScope.() -> Unit,
    ): Job = ioScope.launch { block() }

    /**
     * Main.immediate runs the block without a dispatch when the caller is already on the main
     * thread.
     */
    internal fun launchUI(
        block: suspend CoroutineScope.() -> Unit,
    ): Job = uiScope.launch { block() }

    @JvmStatic
    fun doOnBackground(runnable: Runnable?) {
        launchIO {
            // A null runnable still launches a coroutine that does nothing.
            runnable?.run()
        }
    }
}
