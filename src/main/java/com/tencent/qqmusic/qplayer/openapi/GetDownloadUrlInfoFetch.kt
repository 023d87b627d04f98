/*
 * Fetches download quota information for song ids and mids and reports it through a callback
 * instead of a return value. Inside suspendCancellableCoroutine, any Exception from the request is
 * logged and folded into a JsonResponse. That response is either passed to createFromServerResp or
 * parsed into DownloadQuotaInfo, and the outcome goes to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.download.GetDownloadUrlInfoReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.net.SocketTimeoutException

suspend fun fetchDownloadUrlInfo(ids: List<Long>, mids: List<String>, callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit) {
    val method = "getDownloadUrlInfo"
    val request: BaseEdgeRequest = GetDownloadUrlInfoReq(ids, mids)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The request runs synchronously inside this block, and resume is called before the block
    // returns, so the coroutine gets its value without waiting on another thread.
    val responseFetcher = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            JsonResponse(NetworkClient.doGetJsonObject(url, request, false, true, 0, method))
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getDownloadUrlInfo\$1", "invokeSuspend")
            QLog.e("NetworkClient", "[fetchJsonResponse] fail! method: $method, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
            // Failed requests become a local error response instead of propagating
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix depends on the exception type: a SocketTimeoutException with
                // message "timeout" yields "接口请求超时: timeout", and any other non-JSON failure takes
                // the generic prefix.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }

    // A response that isSuccess rejects is handed whole to createFromServerResp, and its body is
    // not parsed.
    val result = if (!responseFetcher.isSuccess) {
        NetworkClient.createFromServerResp(responseFetcher)
    } else {
        val downloadQuotaInfo =
            GsonHelper.safeFromJsonElement(responseFetcher.jsonObj, DownloadQuotaInfo::class.java)
        // If parsing yields null, a message-only response takes its place, so the callback still
        // receives a result.
        downloadQuotaInfo?.let {
            OpenApiResponse.createSuccess(it)
        } ?: OpenApiResponse.createWithMessage("Json数据解析失败")
    }

    NetworkClient.onReturn(callback, result)
}
