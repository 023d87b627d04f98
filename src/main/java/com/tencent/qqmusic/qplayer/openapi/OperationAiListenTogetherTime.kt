/*
 * Sends an AI listen-together time operation for a role and reports the outcome as a (seconds,
 * message) pair. The command, the role id and the seconds used go into one request. Its JSON reply
 * is parsed inside suspendCancellableCoroutine. Any network or parsing exception is replaced by a
 * response built locally, with ret and subRet set to -1 and an error message chosen by exception
 * type. The callback receives a plain Pair rather than an OpenApiResponse.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.OperationAiListenTogetherTimeReq
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.OperationAiListenTogetherTimeRsp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.Pair
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun operationAiListenTogetherTime(cmd: String, roleId: Long, useTimeBySec : Long, callback: (Pair<Long, String>) -> Unit) {
    val request: BaseEdgeRequest = OperationAiListenTogetherTimeReq(cmd, roleId, useTimeBySec)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The coroutine continues with whichever response object the block produced. Exceptions from
    // the request are turned into a response and do not cancel it.
    val response: OperationAiListenTogetherTimeRsp = suspendCancellableCoroutine { continuation ->
        val result: OperationAiListenTogetherTimeRsp? = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "operationAiListenTogetherTime"),
                OperationAiListenTogetherTimeRsp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$operationAiListenTogetherTime\$1", "invokeSuspend")
            if (!LogUtil.isBlackListed("operationAiListenTogetherTime")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: operationAiListenTogetherTime, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
            }
            // Fall back to an empty response marked as failed
            val errorResponse = GsonHelper.fromJson("{}", OperationAiListenTogetherTimeRsp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // Picks the error prefix by the kind of exception: a JSON syntax error, a socket
            // timeout or any other failure.
            errorResponse.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            errorResponse
        }
        continuation.resume(result!!)
    }

    // Success yields the server's use_time_bysec with an empty message. Failure yields -1 paired
    // with the error text, so -1 in the first slot marks a failed call.
    if (response.isSuccess) {
        callback(Pair(response.use_time_bysec, ""))
    } else {
        callback(Pair(-1L, response.errorMsg))
    }

}
