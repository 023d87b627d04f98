/*
 * Fetches AI listen-together song recommendations for a role and a scene map. The request is sent
 * inside a suspending block and wrapped as a JsonResponse, then parsed into
 * AiListenTogetherRecSongs and delivered to the callback through NetworkClient.onReturn.
 * Exceptions from the request become a failed JsonResponse with ret and subRet set to -1, so
 * request failures still reach the callback as a response and do not propagate.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.recommend.AiListenTogetherRecReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun OpenApiImpl.runFetchAiListenTogetherRecSong(
    needTransitionIntro: Boolean,
    roleId: Long,
    scenes: Map<String, String>,
    callback: (OpenApiResponse<AiListenTogetherRecSongs>) -> Unit,
) {
    // The request takes the flag as an integer: true becomes 1, false becomes 0.
    val transitionIntro = if (needTransitionIntro) 1 else 0
    val req = AiListenTogetherRecReq(roleId, scenes, transitionIntro)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = suspendCancellableCoroutine<JsonResponse> { cont ->
        val response = try {
            val jsonObject =
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchAiListenTogetherRecSong")
            JsonResponse(jsonObject)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchAiListenTogetherRecSong\$1",
                "invokeSuspend")
            // Unlike the green-order path, this failure is logged without checking the blacklist.
            QLog.e(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchAiListenTogetherRecSong, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e)
            // 请求失败时构造一个错误响应
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                if (e is JsonSyntaxException) {
                    errorMsg = "Json数据解析失败: ${e.message}"
                } else if (e is SocketTimeoutException) {
                    errorMsg = "接口请求超时: ${e.message}"
                } else {
                    errorMsg = "请求失败: ${e.message}"
                }
            }
        }
        // The block completes synchronously, so the coroutine resumes before
        // suspendCancellableCoroutine returns, and the calling thread is held during the request.
        cont.resume(response)
    }
            
    val result = if (resp.isSuccess) {
        // A success status alone is not enough: if the body cannot be mapped to
        // AiListenTogetherRecSongs, a response with a parse-failure message is returned instead.
        val data = GsonHelper.safeFromJsonElement(resp.jsonObj, AiListenTogetherRecSongs::class.java)
        if (data != null) {
            OpenApiResponse.createSuccess(data)
        } else {
            OpenApiResponse.createWithMessage("Json数据解析失败")
        }
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    
    NetworkClient.onReturn(callback, result)
}
