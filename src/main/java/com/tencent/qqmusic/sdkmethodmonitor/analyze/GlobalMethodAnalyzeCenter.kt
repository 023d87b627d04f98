/*
 * Runs the analysis pipeline for each recorded call: optional functions first on the caller's
 * thread, then a pooled chain of interceptors on a background coroutine. Both pools are sized by
 * POOL_SIZE, and the chain pool holds the same interceptor list that init fills in this order:
 * function analysis, printing, recycling.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import android.util.Log
import com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor.ChainRecycleInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor.FunctionAnalyzeInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor.MethodCallPrintInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object GlobalMethodAnalyzeCenter : CoroutineScope {
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            Log.e(SdkMonitorManager.tag, "GlobalMethodAnalyzeCenter error", e)
        }
    }
    private val interceptors = CopyOnWriteArrayList<MethodAnalyzeInterceptor>()
    val chainPool = MethodAnalyzeChainPool(POOL_SIZE, interceptors)
    val dataPool = MethodAnalyzeDataPool(POOL_SIZE)
    /**
     * Built once, so every launch shares one SupervisorJob: a failing launch is logged by
     * exceptionHandler and does not cancel the others.
     */
    private val scope = this + Dispatchers.Default + exceptionHandler
    private const val POOL_SIZE = 10

    init {
        interceptors.add(FunctionAnalyzeInterceptor(SdkMonitorManager.logics))
        interceptors.add(MethodCallPrintInterceptor())
        interceptors.add(ChainRecycleInterceptor())
    }

    fun analyze(methodData: MethodCallData, before: Array<String>?, asyncList: Array<String>?) {
        var lastResult: Any? = null
        if (before != null && before.isNotEmpty()) {
            // lastResult starts as null, so the first function sees no earlier result; the value
            // returned by the before functions becomes the chain's starting result.
            lastResult = FunctionExecute.instance.runFunctions(before, methodData, lastResult)
        }
        scope.launch {
            val mac = chainPool.obtain(methodData, asyncList, lastResult)
            mac.proceed()
        }
    }

    /**
     * Each read creates a fresh SupervisorJob; scope reads it only once, at initialization.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler
}
