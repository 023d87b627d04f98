/*
 * Turns instrumented method events into pooled MethodCallData records and passes each one to
 * GlobalMethodAnalyzeCenter.analyze. Entry and exit calls carry caller-supplied timing, a method
 * id and two function-name arrays: before is run on the calling thread, and after travels with the
 * record to the asynchronous chain. Exception reports put the throwable in the returnObject slot
 * and carry no function names. Each entry point catches and prints its own failures, so monitoring
 * errors never reach the monitored method.
 */
package com.tencent.qqmusic.sdkmethodmonitor

import androidx.annotation.Keep
import com.tencent.qqmusic.sdkmethodmonitor.analyze.GlobalMethodAnalyzeCenter
import kotlin.jvm.JvmStatic

@Keep
object MethodCallLogger {

    private const val TAG = "MethodCallLogger"

    @JvmStatic
    @Synchronized
    fun logException(throwable: Throwable?, className: String?, methodName: String?) {
        // dataType 1 marks an exception record; duration, callTime and methodId are -1 because
        // only the throwable and the thread are known here.
        try {
            val data = GlobalMethodAnalyzeCenter.dataPool.obtain(
                dataType = 1,
                className = className,
                methodName = methodName,
                params = null,
                returnObject = throwable,
                duration = -1,
                threadId = Thread.currentThread().id,
                callTime = -1,
                methodId = -1
            )
            // Both name arrays are null, so analyze runs no synchronous functions and the chain
            // receives a null asyncList.
            GlobalMethodAnalyzeCenter.analyze(data, null, null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 记录方法进入时的信息。
     *
     * @param object     方法的返回值。
     * @param className  方法所在类的完整类名。
     * @param methodName 方法的名字。
     * @param params     方法的参数列表。
     */
    @JvmStatic
    fun logMethodEntry(
        `object`: Any?,
        className: String?,
        methodName: String?,
        params: Array<Any?>? = null,
        duration: Long,
        callTime: Long,
        methodId: Long,
        before: Array<String>?,
        after: Array<String>?
    ) {
        // Recorded with dataType 0; threadId is read here, so it is the thread running the
        // monitored method.
        try {
            val data = GlobalMethodAnalyzeCenter.dataPool.obtain(
                dataType = 0,
                className = className,
                methodName = methodName,
                returnObject = `object`,
                duration = duration,
                threadId = Thread.currentThread().id,
                callTime = callTime,
                methodId = methodId,
                params = params
            )
            // The before functions finish before analyze returns, so their cost is added to the
            // monitored call; after is only handed to the coroutine.
            GlobalMethodAnalyzeCenter.analyze(data, before, after)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 记录方法退出时的信息。
     *
     * @param object     方法的返回值。
     * @param className  方法所在类的完整类名。
     * @param methodName 方法的名字。
     * @param params     方法的参数列表。
     */
    @JvmStatic
    fun logMethodExit(
        `object`: Any?,
        className: String?,
        methodName: String?,
        params: Array<Any?>? = null,
        duration: Long,
        callTime: Long,
        methodId: Long,
        before: Array<String>?,
        after: Array<String>?
    ) {
        // Builds the same dataType 0 record as logMethodEntry; only the caller's arguments differ.
        try {
            val data = GlobalMethodAnalyzeCenter.dataPool.obtain(
                dataType = 0,
                className = className,
                methodName = methodName,
                returnObject = `object`,
                duration = duration,
                threadId = Thread.currentThread().id,
                callTime = callTime,
                methodId = methodId,
                params = params
            )
            GlobalMethodAnalyzeCenter.analyze(data, before, after)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
