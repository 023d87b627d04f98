/*
 * Fetches one page of a long-audio category shelf and hands the outcome to the callback as an
 * OpenApiResponse<AreaShelf>. A request built from shelfId and page goes to the URL picked from
 * Global.logEnabled and Global.clientTag. Any exception from the request is caught and turned into
 * a JsonResponse holding ret and subRet of -1 and an error message, so the code after the suspend
 * point always gets a response object. A successful response has its "shelf" object parsed and its
 * "hasMore" flag copied; any other response is converted by NetworkClient.createFromServerResp.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryModuleContentApiReq
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchCategoryPageModuleContentLongAudio(
    shelfId: Int,
    page: Int,
    callback: (OpenApiResponse<AreaShelf>) -> Unit
) {
    val request = GetCategoryModuleContentApiReq(shelfId, page)
    val url: String = UrlConfig.selectApiUrl(
        Global.logEnabled,
        Global.clientTag
    )
    // The request runs inside this block and resumes with either the wrapped JSON or the failure
    // response from the catch, so no request exception passes through this suspend point.
    val response: JsonResponse = suspendCancellableCoroutine { continuation ->
        val result = try {
            val data = NetworkClient.doGetJsonObject(
                url,
                request,
                false,
                true,
                0,
                "fetchCategoryPageModuleContentLongAudio"
            )
            JsonResponse(data)
        } catch (e: Exception) {
            QLog.e("NetworkClient", "[fetchJsonResponse] fail! method: fetchCategoryPageModuleContentLongAudio, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
            // Empty response object carrying the failure reason
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix depends on the exception type: a JSON syntax error, a socket
                // timeout, or anything else.
                when (e) {
                    is JsonSyntaxException -> errorMsg = "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> errorMsg = "接口请求超时: ${e.message}"
                    else -> errorMsg = "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(result)
    }
    val result: OpenApiResponse<AreaShelf> = if (response.isSuccess) {
        var shelf: AreaShelf? = null
        // An IllegalStateException while parsing is logged and leaves shelf null, which gives the
        // "服务端数据异常" message response instead of a success.
        try {
            shelf = AreaShelf(0, 0, emptyList(), "").parseFromJsonObj(response.jsonObj?.getAsJsonObject("shelf"))
        } catch (e: IllegalStateException) {
            QLog.e("OpenApiImpl", "fetchCategoryPageDetailOfLongAudio", e)
        }
        shelf?.let {
            OpenApiResponse.createSuccess(it).apply {
                val obj = response.jsonObj
                // hasMore stays false when the body is null or has no "hasMore" key.
                hasMore = if (obj != null && obj.has("hasMore")) obj["hasMore"].asBoolean else false
            }
        } ?: OpenApiResponse.createWithMessage("服务端数据异常")
    } else {
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, result)
}
