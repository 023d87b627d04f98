/*
 * Sends a ReportRecentReq built from resId and type, and answers the callback with true when the
 * server reports success. Like the fetch functions, it blocks inside suspendCancellableCoroutine
 * on NetworkClient.doGetJsonObject. The reply is parsed as a plain BaseResponse. Any Exception is
 * replaced by a response whose ret and subRet are -1.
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
import com.tencent.qqmusic.qplayer.openapi.network.recent.ReportRecentReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun reportRecentPlayRequest(resId: Long, type: Int, callback: (OpenApiResponse<Boolean>) -> Unit) {
    val req: BaseEdgeRequest = ReportRecentReq(resId, type)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = suspendCancellableCoroutine<BaseResponse> { continuation ->
        val response: BaseResponse = try {
            // Only the common BaseResponse fields are parsed, because no payload is read from this
            // reply.
            GsonHelper.fromJson(NetworkClient.doGetJsonObject(url, req, false, true, 0, "reportRecentPlay"), BaseResponse::class.java)
        } catch (e2: Exception) {
            MethodCallLogger.logException(e2, "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$reportRecentPlay\$1", "invokeSuspend")
            if (!LogUtil.isBlackListed("reportRecentPlay")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: reportRecentPlay, cmd: " + req.requestCmd + ", sign: " + req.reqSign + ", err: ", e2)
            }
            val failed = GsonHelper.fromJson("{}", BaseResponse::class.java).apply {
                ret = -1
                subRet = -1
            }
            failed.errorMsg = when (e2) {
                is JsonSyntaxException -> "Json数据解析失败: " + e2.message
                is SocketTimeoutException -> "接口请求超时: " + e2.message
                else -> "请求失败: " + e2.message
            }
            failed
        }
        continuation.resume(response)
    }
    // A success carries only true; a failed report never yields false, only the error response
    // from createFromServerResp.
    val result: OpenApiResponse<Boolean> = if (resp.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    // onReturn is reached once per completed call, with either the success or the error result.
    NetworkClient.onReturn(callback, result)
}
