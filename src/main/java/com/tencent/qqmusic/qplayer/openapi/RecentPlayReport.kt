/*
 * Reports that a resource of a caller-given type was recently played and passes the result to a
 * callback. It follows the same steps as the long-audio report. First it builds the request, then
 * fetches and parses the JSON reply. Any exception becomes a BaseResponse with ret and subRet of
 * -1 and a message chosen by the kind of exception. Last, the response is converted to an
 * OpenApiResponse<Boolean>.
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
import com.tencent.qqmusic.qplayer.openapi.network.recent.ReportRecentReqNew
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

/**
 * 上报最近播放数据
 */
suspend fun reportRecentPlay(resId: String, type: Int, callback: (OpenApiResponse<Boolean>) -> Unit) {
    val req = ReportRecentReqNew(resId, type)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

    val baseResponse = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                url,
                req,
                false,
                true,
                0,
                "reportRecentPlay"
            ), BaseResponse::class.java
        )
    } catch (e: Exception) {
        // The exception always goes to the method monitor, while the QLog error line is skipped
        // when this method name is blacklisted.
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$reportRecentPlay\$3",
            "invokeSuspend"
        )
        if (!LogUtil.isBlackListed("reportRecentPlay")) {
            QLog.e(
                "NetworkClient",
                "[doGetString] fail! method: ${"reportRecentPlay"}, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
        }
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

    // Success carries only true, and any other response is converted by createFromServerResp,
    // including the failure responses built locally in the catch block.
    val result = if (baseResponse.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(baseResponse)
    }
    NetworkClient.onReturn(callback, result)
}
