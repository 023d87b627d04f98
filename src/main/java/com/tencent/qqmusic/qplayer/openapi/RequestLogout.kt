/*
 * Sends a logout request for an open ID with its access and refresh tokens and reports the outcome
 * to a callback as a Boolean response. The request is built first, then sent through
 * NetworkClient.doGetJsonObject to the API URL chosen from the global log and client settings. The
 * JSON reply is parsed into a BaseResponse. Any exception is caught and replaced by a failed
 * BaseResponse, so the result reaches the callback through NetworkClient.onReturn and is never
 * thrown.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal fun requestLogout(
    callback: (OpenApiResponse<Boolean>) -> Unit,
    openId: String,
    accessToken: String,
    refreshToken: String,
) {
    val req = BaseOPIPostRequestBuilder().apply {
        setCmd("fcg_logout.fcg")
        setKV("openID", openId)
        setKV("accessToken", accessToken)
        setKV("refreshToken", refreshToken)
    }.build()

    val data = kotlin.run {

        val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        val resp = try {
            val json = NetworkClient.doGetJsonObject(url, req, false, true, 0, "logoutSerer")
            GsonHelper.fromJson(json, BaseResponse::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$logoutSerer\$1",
                "invokeSuspend"
            )
            // Logging is skipped for method names on the log blacklist, but the exception is still
            // recorded by the call above.
            if (!LogUtil.isBlackListed("logoutSerer")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: logoutSerer, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // Builds the fallback response with ret and subRet set to -1 and a message picked by
            // exception type: JSON parse error, timeout or generic failure. This lets the success
            // check below run on every path.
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


        // A success carries only true. Any other server result is converted by
        // NetworkClient.createFromServerResp.
        val openApiResp = if (resp.isSuccess) {
            OpenApiResponse.createSuccess(true)
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        openApiResp
    }
    NetworkClient.onReturn(callback, data)
}
