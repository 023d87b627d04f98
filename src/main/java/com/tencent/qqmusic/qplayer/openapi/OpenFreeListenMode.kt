/*
 * Sends the free-listen mode request, which takes no parameters, and reports the result to a
 * callback. The network fetch and the JSON parse both run inside suspendCancellableCoroutine. That
 * block resumes once, with either the parsed BaseResponse or a failure response built locally, so
 * request errors do not escape as exceptions. The response is then mapped to an OpenApiResponse
 * and delivered through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.NoParamRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun openFreeListenMode(callback: (OpenApiResponse<Boolean>) -> Unit) {
    val request: BaseEdgeRequest = NoParamRequest("fcg_open_free_listen.fcg")
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val response: BaseResponse = suspendCancellableCoroutine { continuation ->
        val result: BaseResponse? = try {
            // The network call and the parse run synchronously on the calling thread inside this
            // block. Any exception from either one is caught below rather than propagating out of
            // the coroutine.
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "openFreeListenMode"),
                BaseResponse::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$openFreeListenMode\$1", "invokeSuspend")
            if (!LogUtil.isBlackListed("openFreeListenMode")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: openFreeListenMode, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
            }
            // Fall back to an empty response marked as failed
            val errorResponse = GsonHelper.fromJson("{}", BaseResponse::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The error text gets its own prefix for JSON syntax errors, for socket timeouts and
            // for all other exceptions, followed by the exception's own message.
            errorResponse.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            errorResponse
        }
        continuation.resume(result!!)
    }
    // A successful reply carries nothing beyond its status, so success maps to true. On failure,
    // the result is converted from the server response's fields.
    val openApiResp = if (response.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, openApiResp)
}
