/*
 * Requests a login QR code from the API server and turns the reply into an OpenApiResponse
 * carrying a LoginQRCode. The request names the app by its package name, which also serves as the
 * device name when devName is null, skips the cache and allows a refresh on auth error. A success
 * needs both a QR code and an auth code, otherwise a message response is built. The same result
 * goes first to loginCallback, then to the caller's callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.qplayer.openapi.internal.NoopGetQrCodeCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.GetLoginQrCodeReq
import com.tencent.qqmusic.qplayer.openapi.network.GetLoginQrCodeResp
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal suspend fun OpenApiImpl.getLoginQrCode(devName: String?, loginCallback: NoopGetQrCodeCallbackCaller, callback: (OpenApiResponse<LoginQRCode>) -> Unit) {
    val req = GetLoginQrCodeReq(UtilContext.getContext().packageName, devName ?: UtilContext.getContext().packageName, "universal", "{\"response_type\":\"code\",\"callbackUrl\":\"https://music.example\"}")
    val result = NetworkClient.fetchResponse<GetLoginQrCodeResp>(baseUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag), request = req, from = "getLoginQrCode", enableCache = false, refreshOnAuthError = true)
    val ret = if (result.isSuccess) {
        val qrCode = result.sdkQrCode
        val ticket = result.authCode
        // Either field empty counts as failure even when the server reported success, so a reply
        // with a QR code but an empty authCode yields no LoginQRCode.
        if (qrCode.isNullOrEmpty() || ticket.isNullOrEmpty()) {
            // A timeout is reported with its own message, anything else as a missing QR code
            if (result.errorMsg.contains("接口请求超时")) {
                OpenApiResponse.createWithMessage("接口请求超时")
            } else {
                OpenApiResponse.createWithMessage("没有获取到登录二维码")
            }
        } else {
            OpenApiResponse.createSuccess(LoginQRCode(qrCode, ticket))
        }
    } else {
        // Server-side failures keep the server's details through createFromServerResp instead of a
        // local message.
        NetworkClient.createFromServerResp(result)
    }
    loginCallback.invoke(ret)
    NetworkClient.onReturn(callback, ret)
}
