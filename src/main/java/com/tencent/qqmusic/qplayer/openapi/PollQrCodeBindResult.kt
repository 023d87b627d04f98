/*
 * Polls the server once for the outcome of a phone QR-code bind and hands the result to a
 * callback. It builds a PhoneVerificationPollBindApi request from the phone token and auth code
 * and sends it as a GET to the URL that UrlConfig picks. The JSON reply is parsed into
 * PhoneVerificationPollBindResp. Any exception in that step is logged and turned into a made-up
 * failed response, so the callback is reached on both paths.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationPollBindApi
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationPollBindResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal suspend fun pollQrCodeBindResult(
    phoneToken: String,
    authCode: String,
    callback: (OpenApiResponse<String>) -> Unit
) {
    val request = PhoneVerificationPollBindApi(phoneToken, authCode)
    val url = UrlConfig.selectApiUrl(
        Global.logEnabled, Global.clientTag
    )
    // A network, timeout or parse failure is caught here rather than thrown, so the caller's
    // callback is still reached.
    val response = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                url,
                request,
                false,
                true,
                0,
                "pollQrCodeBindResult",
            ),
            PhoneVerificationPollBindResp::class.java
        )
    } catch (e: Exception) {
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$pollQrCodeBindResult\$1",
            "invokeSuspend"
        )
        // The error log is skipped when LogUtil blacklists this method name, but the monitor
        // report above is sent either way.
        if (!LogUtil.isBlackListed("pollQrCodeBindResult")) {
            QLog.e(
                "NetworkClient",
                "[doGetString] fail! method: ${"pollQrCodeBindResult"}, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e
            )
        }
        // The fallback is an empty JSON object parsed into the response type, with ret and subRet
        // set to -1 and a message chosen by exception type, so it goes through the same isSuccess
        // check below as a server reply.
        GsonHelper.fromJson("{}", PhoneVerificationPollBindResp::class.java).apply {
            ret = -1
            subRet = -1
            errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
    }
    // On success only the encrypted payload string is returned; otherwise NetworkClient builds the
    // error response from the server's codes.
    val result = if (response.isSuccess) {
        OpenApiResponse.createSuccess(response.encryptData)
    } else {
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, result)
}
