/*
 * Reports download quota use for one song at a given quality rate and delivers the parsed quota
 * result to the callback. The request runs synchronously inside suspendCancellableCoroutine, and
 * its raw JSON object is wrapped in a JsonResponse. When the call throws, a locally built
 * JsonResponse carries the error instead. A successful response is parsed a second time into
 * ReportDownloadQuotaResp. Two kinds of failure can therefore reach the callback: server or
 * network errors, and a body that does not fit the quota model.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.download.ReportDownloadQuotaReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 上报下载额度
 * @param songId 歌曲ID
 * @param songRate 音质等级
 */
suspend fun OpenApiImpl.reportDownloadQuota(
    songId: Long,
    songRate: Int,
    callback: (OpenApiResponse<ReportDownloadQuotaResp>) -> Unit
) {
    val req: BaseEdgeRequest = ReportDownloadQuotaReq(songId, songRate)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            val jsonObject: JsonObject =
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "reportDownloadQuota")
            // Keeps the whole JSON object so the quota fields can be parsed after the success
            // check.
            JsonResponse(jsonObject)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$reportDownloadQuota\$1",
                "invokeSuspend"
            )
            // Unlike the other reporters, this logging has no blacklist check.
            QLog.e(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: reportDownloadQuota, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
            // 请求失败时返回带错误信息的空响应
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                // The fallback uses -1 for both return codes and a message picked by exception
                // type.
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
    }
    val response: OpenApiResponse<ReportDownloadQuotaResp> = if (resp.isSuccess) {
        // A null parse result turns a server success into an error response with a JSON parse
        // failure message.
        GsonHelper.safeFromJsonElement(resp.jsonObj, ReportDownloadQuotaResp::class.java)?.let { quotaResp ->
            OpenApiResponse.createSuccess(quotaResp)
        } ?: OpenApiResponse.createWithMessage("Json数据解析失败")
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
