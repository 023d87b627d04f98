/*
 * Exchanges a refresh token for an access token and reports the result to a callback as an
 * OpenApiResponse<String>. A GetTokenApiReq of type refreshToken is sent through
 * NetworkClient.doGetJsonObject, and the JSON is parsed into a GetTokenApiResp inside
 * suspendCancellableCoroutine. There, any exception is logged and turned into a fallback response
 * with -1 codes and an error message. The callback then receives, through NetworkClient.onReturn,
 * either the token string or a response built from the server reply.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiReq
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchOAuthAccessToken(refreshToken: String, callback: (OpenApiResponse<String>) -> Unit) {
    val req = GetTokenApiReq("refreshToken", refreshToken = refreshToken).apply {
        // loginType is set to null after construction, so the request carries no login type
        // whatever the constructor's default is.
        loginType = null
    }

    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val data = suspendCancellableCoroutine<GetTokenApiResp> { continuation ->
        val response: GetTokenApiResp? = try {
            // The fourth argument to doGetJsonObject is false here, where the two therapy requests
            // pass true.
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, false, 0, "fetchOAuthAccessToken"),
                GetTokenApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchOAuthAccessToken\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isBlackListed("fetchOAuthAccessToken")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchOAuthAccessToken, cmd: " + req.requestCmd +
                        ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // A failed request still resumes, with an empty response that carries the error
            val failed = GsonHelper.fromJson("{}", GetTokenApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            if (e is JsonSyntaxException) {
                failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
            } else if (e is SocketTimeoutException) {
                failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
            } else {
                failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        continuation.resume(response!!)
    }

    NetworkClient.onReturn(callback, if (data.isSuccess) {
        OpenApiResponse.createSuccess(data.encryptString)
    } else {
        // On failure the whole response object goes to createFromServerResp, not just its message;
        // a locally built fallback also carries its -1 codes and errorMsg.
        NetworkClient.createFromServerResp(data)
    })
}
