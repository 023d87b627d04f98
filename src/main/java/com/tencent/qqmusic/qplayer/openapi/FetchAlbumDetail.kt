/*
 * Fetches one album's details and reports the outcome through the callback rather than a return
 * value. A GetAlbumDetailApiReq is sent to the URL chosen by UrlConfig, and the JSON body is
 * wrapped in a JsonResponse. Any exception during the request is logged and replaced by a
 * JsonResponse parsed from an empty object, with both return codes set to -1 and a message picked
 * by exception type. On success the JSON is mapped to an Album, otherwise
 * NetworkClient.createFromServerResp builds the error response, and both cases end in
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.album.GetAlbumDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 获取专辑详情，结果通过 callback 返回。
 */
suspend internal fun fetchAlbumDetail(
    albumId: String?,
    albumMid: String?,
    callback: ((OpenApiResponse<Album>) -> Unit)?
) {
    val reqParams: BaseEdgeRequest = GetAlbumDetailApiReq(albumId, albumMid, 0, 1)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

    // The request runs synchronously inside this block, and the try and the catch each yield a
    // JsonResponse, so resume is reached exactly once on either path.
    suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            JsonResponse(NetworkClient.doGetJsonObject(url, reqParams, false, true, 0, "fetchAlbumDetail"))
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchAlbumDetail\$1",
                "invokeSuspend"
            )
            QLog.e(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchAlbumDetail, cmd: ${reqParams.requestCmd}, sign: ${reqParams.reqSign}, err: ",
                e
            )
            // 请求失败时构造一个空的失败响应
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }.apply {
            val res = if (isSuccess) {
                val album = GsonHelper.safeFromJsonElement(jsonObj, Album::class.java)
                // If the JSON cannot be mapped to an Album, a message-only response saying the
                // server data is abnormal is returned instead of a success.
                album?.let {
                    OpenApiResponse.createSuccess(album)
                } ?: OpenApiResponse.createWithMessage("服务端数据异常")
            } else {
                NetworkClient.createFromServerResp(this)
            }
            NetworkClient.onReturn(callback, res)
        }
}
