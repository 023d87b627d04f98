package com.tencent.qqmusic.playerinsight.method.inner

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.insight.ISDKInitLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * Prints each monitored SDK init step with its cost; steps without a duration are skipped.
 */
class SDKInitLogic : ISDKInitLogic {
    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        val duration = data?.duration ?: return proxyObject
        if (duration >= 0) {
            ConsolePrinter.logDebug(msg = "SDK初始化 ${data.methodName} 耗时:$duration")
        }
        return proxyObject
    }
}
