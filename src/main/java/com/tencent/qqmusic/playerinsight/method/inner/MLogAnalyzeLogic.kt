package com.tencent.qqmusic.playerinsight.method.inner

import com.tencent.qqmusic.innovation.common.logging.IMLogAnalyzeLogic
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * Hands a monitored log line (tag, message) on to the insight console.
 */
class MLogAnalyzeLogic : IMLogAnalyzeLogic {
    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        val tag = data?.params?.getOrNull(0)?.toString() ?: return proxyObject
        val msg = data.params?.getOrNull(1)?.toString() ?: return proxyObject
        ConsolePrinter.logDebug(tag, msg)
        return proxyObject
    }
}
