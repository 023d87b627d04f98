/*
 * Sends a recent-play report for one long-audio resource and passes the outcome to a callback as
 * an OpenApiResponse<Boolean>. A request object is built from the resource and album ids and sent
 * as a JSON GET to the API URL chosen from global settings. The reply is parsed into a
 * BaseResponse. Any exception while sending or parsing is logged and turned into a failed
 * BaseResponse, so both outcomes reach the callback through the same path.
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
import com.tencent.qqmusic.qplayer.openapi.network.recent.ReportRecentPlayLongAudioApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

/**
 * 上报最近播放数据 (有声)
 */
suspend fun reportRecentPlayLongAudio(
    resId: String,
    albumId: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    // The type argument is fixed at 12 here, while reportRecentPlay takes it from the caller.
    val req = ReportRecentPlayLongAudioApiReq(
        resId,
        12,
        albumId
    )
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

    val baseResponse = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                url,
                req,
                false,
                true,
                0,
                "reportRecentPlayLongAudio"
            ), BaseResponse::class.java
        )
    } catch (e: Exception) {
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$reportRecentPlayLongAudio\$1",
            "invokeSuspend"
        )
        if (!LogUtil.isBlackListed("reportRecentPlayLongAudio")) {
            QLog.e(
                "NetworkClient",
                "[doGetString] fail! method: ${"reportRecentPlayLongAudio"}, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
        }
        // Parsing an empty JSON object gives a blank BaseResponse, whose codes are then set to -1
        // so the success check below sees a failure; the error text shows whether parsing, a
        // timeout or something else failed.
        GsonHelper.fromJson("{}", BaseResponse::class.java).apply {
            ret = -1
            subRet = -1
            errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
    }

    val result = if (baseResponse.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(baseResponse)
    }
    // Both the success result and the failure result go to the caller through onReturn.
    NetworkClient.onReturn(callback, result)
}
