/*
 * Exchanges a code for a token string: the result's encryptString becomes the success value, and
 * failures pass through createFromServerResp before reaching the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiReq
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

suspend fun OpenApiImpl.getToken(code: String, callback: (OpenApiResponse<String>) -> Unit) {
    val req = GetTokenApiReq("getToken", code)
    // Clearing these fields leaves the code as the only value set on the request, and
    // refreshOnAuthError is false below, so no refresh is requested on an auth error.
    req.appKey = null
    req.loginType = null
    req.userLoginType = null
    req.openId = null
    req.openAppId = null
    req.accessToken = null
    val result = NetworkClient.fetchResponse<GetTokenApiResp>(baseUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag), request = req, from = "getToken", enableCache = false, refreshOnAuthError = false)
    val ret = if (result.isSuccess) {
        val data = result.encryptString
        OpenApiResponse.createSuccess(data)
    } else {
        NetworkClient.createFromServerResp(result)
    }
    NetworkClient.onReturn(callback, ret)
}
