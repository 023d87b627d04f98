/*
 * Logs every monitored setter call that has a non-negative duration, successes included. Each
 * entry shows parameter 0, the call time, and either a success line or the return code with the
 * tip inherited from PlayReturnCodeAnalyzeLogic. The passed value is returned unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

/**
 * 监测设置参数的各种错误
 */
class PlaySetAnalyzeLogic : PlayReturnCodeAnalyzeLogic(), IPlaySetAnalyzeLogic {

    override fun handleFunction(data: MethodCallData?, value: Any?): Any? {

        if (data == null || (data.duration ?: -1L) < 0L) {
            return value
        }
        val code = data.returnObject as Int
        val stringBuilder = StringBuilder("方法 ${data.methodName}")
        // Only the first parameter is shown, and getOrNull prints "null" when there are none.
        stringBuilder.append("       参数:${data.params?.getOrNull(0)}")
        stringBuilder.append("\n")
        stringBuilder.append("       调用时间:${NetRequestPrinter.DateUtils.formatTimestamp(data.callTime)}\n")
        if (code == 0) {
            stringBuilder.append("       执行成功 \n")
        } else {
            val msg = getPlayFunctionCodeTip(data)
            stringBuilder.append("       执行结果为 $code \n结果解析及建议\n        $msg")
        }
        ConsolePrinter.logDebug(msg = stringBuilder.toString())
        return value
    }
}
