package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusicsdk.instght.IMixingAudioLogic

/**
 * Prints the mixing type that AudioFocusListener.reportMixingAudio passes as first parameter.
 */
class MixingAudioLogic : IMixingAudioLogic {
    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        val type = data?.params?.getOrNull(0) as? String ?: return proxyObject
        ConsolePrinter.logDebug(msg = "混音处理: $type")
        return proxyObject
    }
}
