/*
 * Inspects the results of intercepted network requests and logs failed ones to the console. A
 * NetworkException result, or a JsonObject whose ret/sub_ret are not both 0, goes through
 * printCoreMsg. printCoreMsg prints a readable error and, for code 10200 only, also sends an
 * "openapi-insight-request" report. Calls with a missing or negative duration are skipped.
 * Whenever data is non-null, proxyObject is returned unchanged.
 */
package com.tencent.qqmusic.playerinsight.method

import com.google.gson.JsonObject
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.openapisdk.model.insight.INetworkClientRequestLogic
import com.tencent.qqmusic.playerinsight.util.NetRequestPrinter
import com.tencent.qqmusic.playerinsight.util.NetworkErrorCodeUtil
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class NetworkClientRequestLogic : INetworkClientRequestLogic {

    companion object {
        private val TAG = "Network-OpenApi"
    }

    /**
     * 核心信息打印
     * @param methodId 方法id
     * @param cmd 请求的指令
     * @param errCode 错误码
     * @param msg 错误详细信息
     */
    private fun printCoreMsg(methodId: Long?, cmd: String, errCode: Int, msg: String? = "") {
        // Detail text is appended only when msg is non-blank.
        val otherInfo = if (msg.isNullOrBlank()) "" else ", " + "详细信息[$msg]"
        val desc =
            "请求失败！MethodID:[${methodId}], 错误信息：[${NetworkErrorCodeUtil.INSTANCE.getErrorMessage(errCode, cmd)}]" +
                    otherInfo
        ConsolePrinter.logMessage(
            TAG,
            desc,
            InsightLevel.E
        )
        // 上报
        if (errCode == 10200) {
            // Only 10200 is reported; every other code is only printed.
            reportOpiEvent(OpenApiReportData(cmd, errCode))
        }
    }

    /**
     * 上报openapi的请求情况
     * @param data OpenApiReportData 上报的数据
     */
    private fun reportOpiEvent(data: OpenApiReportData) {
        // cmd goes to str1 and the code to str2, written with putInt.
        BaseInsightReport("openapi-insight-request")
            .putString("str1", data.cmd)
            .putInt("str2", data.errCode)
            .report()
    }

    override fun handleFunction(data: MethodCallData?, proxyObject: Any?): Any? {
        // Unlike every other exit, a null call record returns null rather than proxyObject.
        if (data == null) {
            return null
        }
        // A missing duration counts as -1 and is skipped like a negative one.
        if ((data.duration ?: -1) < 0) {
            return proxyObject
        }

        // 从入参中取出cmd
        var cmd = ""
        // cmd is the text of the sixth parameter and is read only when the second parameter is
        // non-null; otherwise it stays "".
        if (data.params?.get(1) != null) {
            cmd = data.params?.getOrNull(5)?.toString() ?: ""
        }

        when (val result = data.returnObject) {
            is NetworkException -> {
                val errCode = result.errCode
                printCoreMsg(data.methodID, cmd, errCode, result.msg)
            }

            is JsonObject -> {
                // A missing or unparsable ret becomes -1, and sub_ret is handled the same way.
                var errCode: Int = runCatching { result["ret"]?.asInt }.getOrNull() ?: -1
                val subErrorCode: Int = runCatching { result["sub_ret"]?.asInt }.getOrNull() ?: -1
                val detailErrorMsg: String? = result["msg"]?.asString
                // Success requires both codes to be 0. For example, ret 0 with sub_ret missing
                // gives -1 and is logged as a failure.
                if (errCode == 0 && subErrorCode == 0) {
                    return proxyObject
                }
                // A zero ret defers to sub_ret: ret 0 with sub_ret 5 gives 5, while ret 3 keeps 3.
                errCode = if (errCode == 0) {
                    subErrorCode
                } else {
                    errCode
                }
                printCoreMsg(data.methodID, cmd, errCode, detailErrorMsg)
                // The whole response body is printed in pieces from splitByLength. When it returns
                // null, nothing further is printed.
                val subTexts = with(NetRequestPrinter) { result.toString().splitByLength() }
                subTexts?.map {
                    ConsolePrinter.logMessage(
                        "Network",
                        "request failed: $it",
                        InsightLevel.E,
                        false
                    )
                }
            }
        }
        return proxyObject
    }

    /**
     * 上报openapi的请求数据
     * @constructor
     * @param cmd 请求的指令
     * @param errCode 错误码
     */
    data class OpenApiReportData(
        val cmd: String,
        val errCode: Int
    )
}
