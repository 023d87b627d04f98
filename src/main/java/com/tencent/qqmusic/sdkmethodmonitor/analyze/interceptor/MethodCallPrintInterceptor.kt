/*
 * Sends each method call record to the shared printer by its type, then continues the chain.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor

import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeChain
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeInterceptor
import com.tencent.qqmusic.sdkmethodmonitor.analyze.SdkMonitorManager
import kotlinx.coroutines.withTimeout

class MethodCallPrintInterceptor : MethodAnalyzeInterceptor {
    override suspend fun intercept(chain: MethodAnalyzeChain) {
        val data = chain.methodData
        // runCatching absorbs printer exceptions and the 10-second timeout's cancellation, so
        // chain.proceed() still runs.
        runCatching {
            withTimeout(10000L) {
                // A null record, or a dataType other than 0 or 1, prints nothing.
                if (data?.dataType == 0) {
                    SdkMonitorManager.printer?.printBefore(data)
                } else if (data?.dataType == 1) {
                    SdkMonitorManager.printer?.printAfter(data)
                }
            }
        }
        chain.proceed()
    }
}
