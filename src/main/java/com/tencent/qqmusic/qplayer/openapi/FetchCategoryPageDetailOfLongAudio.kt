/*
 * Fetches one page of a long-audio category's detail and delivers it as an Area to a callback.
 * Unlike the recommended-list fetch, the reply is kept as a raw JsonResponse. It is parsed into an
 * Area only when the response reports success. A request exception becomes a placeholder response
 * with ret and subRet of -1. An IllegalStateException during parsing becomes a "服务端数据异常" message
 * response. Every outcome reaches the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryPageDetailApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchCategoryPageDetailOfLongAudio(
    categoryId: Int,
    subCategoryId: Int,
    page: Int,
    callback: (OpenApiResponse<Area>) -> Unit
) {
    // The request is built with page + 1, so a caller's page 0 is sent as 1.
    val request: BaseEdgeRequest = GetCategoryPageDetailApiReq(categoryId, subCategoryId, page + 1)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // 请求失败时以 ret = -1 的空响应代替
    val baseApi: JsonResponse = suspendCancellableCoroutine { continuation ->
        val response = try {
            val jsonObject = NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchCategoryPageDetailOfLongAudio")
            JsonResponse(jsonObject)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryPageDetailOfLongAudio\$1",
                "invokeSuspend"
            )
            QLog.w(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchCategoryPageDetailOfLongAudio, cmd: " +
                    request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                e
            )
            // The placeholder is parsed from an empty object rather than built with the
            // JsonResponse(jsonObject) constructor used on success.
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        continuation.resume(response)
    }

    // A non-success response skips parsing and goes to NetworkClient.createFromServerResp.
    val openApiResponse = baseApi.takeIf { it.isSuccess }
        ?.let {
            // Only IllegalStateException is caught here; any other exception from parseFromJsonObj
            // propagates out of this suspend function.
            val area = try {
                // The value that parseFromJsonObj returns for an empty Area template becomes area.
                Area(emptyList(), "", "", "").parseFromJsonObj(it.jsonObj)
            } catch (e: IllegalStateException) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryPageDetailOfLongAudio\$1",
                    "invokeSuspend"
                )
                QLog.w("OpenApiImpl", "fetchCategoryPageDetailOfLongAudio", e)
                null
            }
            if (area != null) {
                OpenApiResponse.createSuccess(area).apply {
                    // The server's integer flag becomes a boolean: 1 or any other nonzero value
                    // means more pages, and 0 means none.
                    hasMore = area.hasMore != 0
                }
            } else {
                // A parse failure reaches here as null and is reported as a message response
                // instead of a success.
                OpenApiResponse.createWithMessage("服务端数据异常")
            }
        } ?: NetworkClient.createFromServerResp(baseApi)

    NetworkClient.onReturn(callback, openApiResponse)
}
