/*
 * Holds the monitor's shared configuration: handler logics, proxies keyed by class name, the
 * printer and the log tag. GlobalMethodAnalyzeCenter passes logics to its function interceptor and
 * reads tag in its coroutine error handler.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import android.util.Log
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SdkMonitorManager {
    val logics = CopyOnWriteArrayList<IFunctionHandleLogic>()

    val proxies = ConcurrentHashMap<String, IFunctionHandleLogic>()

    var printer: IMethodInfoPrinter? = object : IMethodInfoPrinter {
        override fun printBefore(data: MethodCallData?) {
            Log.d(tag, "printMethodInfo: $data")
        }

        override fun printAfter(data: MethodCallData?) {
            Log.e(tag, "printCatchError: $data")
        }
    }

    var tag = "SdkMonitorManager"

    fun addLogic(logic: IFunctionHandleLogic) {
        // A logic that is equal to one already in the list is skipped.
        if (!logics.contains(logic)) {
            logics.add(logic)
        }
    }

    fun registerProxy(logic: Class<out Any>, proxy: IFunctionHandleLogic) {
        // Keyed by the fully qualified class name; registering the same class again replaces the
        // earlier proxy.
        val handlerName = logic.name
        proxies[handlerName] = proxy
    }

    fun setLogTag(tag: String) {
        this.tag = tag
    }

    fun setLogInstance(logInstance: IMethodInfoPrinter) {
        printer = logInstance
    }
}
