/*
 * Gives the SDK one shared pair of coroutine scopes, one on the IO dispatcher and one on the main
 * thread. Both carry a handler that logs uncaught failures instead of rethrowing them. launchIO
 * runs the upload in LogUploadHelper.
 */
package com.tencent.qqmusic.insight.inner

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * 为保证在 Insight 里协程的使用的一致性
 */
object InsightScope: CoroutineScope {

    private val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("launchIO", "launchIO failed", exception)
        }
    }

    /**
     * The getter builds a new SupervisorJob on each access. ioScope and uiScope capture it once at
     * init, so each scope keeps a single job and one failing child does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    private val ioScope: CoroutineScope = this + Dispatchers.IO + exceptionHandler

    private val uiScope: CoroutineScope = this + Dispatchers.Main.immediate + exceptionHandler

    fun getScope(): CoroutineScope {
        return ioScope
    }

    fun launchIO(block: suspend CoroutineScope.() -> Unit) = ioScope.launch {
        block()
    }

    fun launchUI(block: suspend CoroutineScope.() -> Unit) = uiScope.launch {
        block()
    }


}
