/*
 * Queries free-listen information with a parameterless request and delivers an
 * OpenApiResponse<FreeListenInfo> through a callback. Exceptions from the request are caught
 * inside suspendCancellableCoroutine and turned into a JsonResponse. The chained let either
 * forwards that response to createFromServerResp or parses it into FreeListenInfo, and
 * NetworkClient.onReturn is called afterwards.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.base.NoParamRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.net.SocketTimeoutException

suspend fun fetchFreeListenInfo(callback: (OpenApiResponse<FreeListenInfo>) -> Unit) {
    val method = "getFreeListenInfo"
    // The request is identified only by this cgi name; no caller input reaches it.
    val request: BaseEdgeRequest = NoParamRequest("fcg_query_free_listen_info.fcg")
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // Because resume runs before the block exits, no real suspension occurs, and the blocking
    // request executes on whatever thread calls this function.
    val result = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            JsonResponse(NetworkClient.doGetJsonObject(url, request, false, true, 0, method))
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getFreeListenInfo\$1", "invokeSuspend")
            QLog.e("NetworkClient", "[fetchJsonResponse] fail! method: $method, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
            // Failed requests become a local error response instead of propagating
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                // For example, a JsonSyntaxException with message "bad" becomes "Json数据解析失败: bad",
                // while timeouts and all other exceptions get their own prefixes.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }.let {
        // Rejected responses skip parsing and go to createFromServerResp. Accepted ones are
        // parsed, and a null parse result is turned into a message-only failure.
        if (!it.isSuccess) {
            NetworkClient.createFromServerResp(it)
        } else {
            GsonHelper.safeFromJsonElement(it.jsonObj, FreeListenInfo::class.java)?.let { freeListenInfo ->
                OpenApiResponse.createSuccess(freeListenInfo)
            } ?: OpenApiResponse.createWithMessage("Json数据解析失败")
        }
    }
    NetworkClient.onReturn(callback, result)
}
