/*
 * Reports a play of one song within a custom scene item and delivers a Boolean result to the
 * callback. The request is built, sent and parsed synchronously inside
 * suspendCancellableCoroutine. That block resumes at once with either the server's BaseResponse or
 * a locally built error response. The outcome is then mapped to an OpenApiResponse and handed to
 * NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.songlist.ReportCustomSceneApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 上报自定义场景播放
 * @param itemId 场景项ID
 * @param songId 歌曲ID
 */
suspend fun OpenApiImpl.reportCustomScenePlay(
    itemId: String,
    songId: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val req: BaseEdgeRequest = ReportCustomSceneApiReq(itemId, songId)
    // The API endpoint is chosen from the global log flag and client tag.
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = suspendCancellableCoroutine<BaseResponse> { continuation ->
        val response = try {
            // The network call runs on the calling thread inside the block, so it finishes before
            // the coroutine could ever suspend.
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "reportCustomScenePlay"),
                BaseResponse::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$reportCustomScenePlay\$1",
                "invokeSuspend"
            )
            // Error logging is skipped when this method name is blacklisted in LogUtil.
            if (!LogUtil.isBlackListed("reportCustomScenePlay")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: reportCustomScenePlay, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时返回带错误信息的空响应
            GsonHelper.fromJson("{}", BaseResponse::class.java).apply {
                // Both return codes are set to -1 and the message is chosen by exception type; a
                // SocketTimeoutException, for example, yields the timeout text with its detail
                // appended.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response!!)
    }
    // Success yields only true, and the response body beyond the success check is discarded;
    // failures, including the local error response, go through createFromServerResp.
    val response: OpenApiResponse<Boolean> = if (resp.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
