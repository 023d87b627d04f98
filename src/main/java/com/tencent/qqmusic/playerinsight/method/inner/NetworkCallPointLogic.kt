package com.tencent.qqmusic.playerinsight.method.inner

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.insight.INetWorkCallPointLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * Prints each monitored network call point with its cost; calls without a duration are skipped.
 */
class NetworkCallPointLogic : INetWorkCallPointLogic {
    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        val duration = data?.duration ?: return proxyObject
        if (duration >= 0) {
            ConsolePrinter.logDebug(msg = "网络调用 ${data.className?.substringAfterLast("/")}.${data.methodName} 耗时:$duration")
        }
        return proxyObject
    }
}
