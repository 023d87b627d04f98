/*
 * Polls the server once for the result of a QR-code login and reports it twice: first to the login
 * callback caller, then to the result callback. The request is built from the auth code, with its
 * app id moved to another field and its login fields cleared. It goes as a GET to the URL that
 * UrlConfig selects. The reply is parsed into PollQrCodeResultResp. Any exception there is logged
 * and replaced with a response carrying ret and subRet -1, so both callbacks get a result on every
 * path.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.NoopPollQrCodeLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.PollQrCodeResultReq
import com.tencent.qqmusic.qplayer.openapi.network.PollQrCodeResultResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal suspend fun pollQrCodeLoginResult(
    authCode: String,
    loginCallback: NoopPollQrCodeLoginCallbackCaller,
    callback: (OpenApiResponse<String>) -> Unit
) {

    // openAppIdCapital must be assigned before openAppId is set to null, or it would copy null;
    // the other login fields are cleared as well.
    val req = PollQrCodeResultReq(authCode).apply {
        openAppIdCapital = openAppId
        openAppId = null
        loginType = null
        userLoginType = null
        openId = null
        openAppId = null
        accessToken = null
    }
    val url = UrlConfig.selectApiUrl(
        Global.logEnabled, Global.clientTag
    )
    val response = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                url,
                req,
                false,
                true,
                0,
                "pollQrCodeLoginResult"
            ),
            PollQrCodeResultResp::class.java
        )
    } catch (e: Exception) {
        // The exception is reported to the method monitor under a fixed site name before the local
        // log, which can be turned off by LogUtil.
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$pollQrCodeLoginResult\$1",
            "invokeSuspend"
        )
        if (!LogUtil.isBlackListed("pollQrCodeLoginResult")) {
            QLog.e(
                "NetworkClient",
                "[doGetString] fail! method: ${"pollQrCodeLoginResult"}, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
        }
        GsonHelper.fromJson("{}", PollQrCodeResultResp::class.java).apply {
            ret = -1
            subRet = -1
            errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
    }
    // A successful reply yields its encryptString; any other reply is turned into an error
    // response by createFromServerResp.
    val result = if (response.isSuccess) {
        OpenApiResponse.createSuccess(response.encryptString)
    } else {
        NetworkClient.createFromServerResp(response)
    }
    // The login callback receives the same result object before the result callback gets it
    // through onReturn.
    loginCallback.invoke(result)
    NetworkClient.onReturn(callback, result)
}
