/*
 * Fetches the recommended long-audio modules and returns the albums of the module whose name hash
 * equals the requested category id. The request runs synchronously inside
 * suspendCancellableCoroutine. Any exception becomes a failure response with ret and subRet of -1,
 * while a successful response is filtered by category. Every path ends in one
 * NetworkClient.onReturn call with the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 获取推荐长音频-分类下的专辑列表
 */
internal suspend fun fetchAlbumListOfRecommendLongAudioByCategory(
    categoryIdList: List<Int>,
    callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    val reqBody = RecommendListApiReq()
    val method = "fetchAlbumListOfRecommendLongAudioByCategory"
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // Both the try and the catch branch yield a response, so resume runs exactly once, before the
    // block returns.
    val apiResp: RecommendListApiResp = suspendCancellableCoroutine { continuation ->
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, reqBody, true, true, 0, method),
                RecommendListApiResp::class.java
            )
        } catch (e: Exception) {
            if (!LogUtil.isBlackListed(method)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${reqBody.requestCmd}, sign: ${reqBody.reqSign}, err: ",
                    e
                )
            }
            // Failed requests yield an empty response carrying the error
            GsonHelper.fromJson("{}", RecommendListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix follows the exception type: a JsonSyntaxException reports a
                // parse failure, a SocketTimeoutException a timeout, and anything else a generic
                // request failure.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(resp)
    }

    val openApiResponse = if (apiResp.isSuccess) {
        // Only the first id is used, so [123, 9] looks up 123; an empty list gives -1.
        val targetId = categoryIdList.firstOrNull() ?: -1
        // The category id is the hash of the group name; the last matching group wins
        val data = apiResp.moudleLists?.lastOrNull { it.name.hashCode() == targetId }
        if (data != null) {
            OpenApiResponse.createSuccess(data.albumLists)
        } else {
            // Reached when moudleLists is null or when no module name hashes to the target id.
            OpenApiResponse.createWithMessage("无效的分类Id")
        }
    } else {
        NetworkClient.createFromServerResp(apiResp)
    }

    NetworkClient.onReturn(callback = callback, openApiResponse)
}
