/*
 * Turns the result of a device token request into a login attempt: invoke passes the response to
 * handleTokenResponse. That method hands the encrypted token to LoginHelper.loginWithEncryptData,
 * or reports LoginError.GetTokenFailed through LoginHelper.notifyLoginFailed. Both paths use
 * AuthType.LOGIN_TOKEN.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper

/**
 * 设备 Token 登录回调
 */
internal object DeviceTokenLoginCallback : (OpenApiResponse<String?>) -> Unit {

    /**
     * The object holds no state, so one instance can serve any number of responses.
     */
    override fun invoke(response: OpenApiResponse<String?>) {
        handleTokenResponse(response)
    }

    private fun handleTokenResponse(response: OpenApiResponse<String?>) {
        val encryptData = response.data
        val authType = AuthType.LOGIN_TOKEN
        // A successful response with null data still counts as a failure, so LoginHelper.loginWithEncryptData
        // only ever gets non-null encrypted data.
        if (response.isSuccess && encryptData != null) {
            QLog.i(
                "LoginManagerImpl", "[deviceTokenLogin], get token success"
            )
            LoginHelper.loginWithEncryptData(authType, encryptData)
        } else {
            QLog.e(
                "LoginManagerImpl", "[deviceTokenLogin], get token failed, " +
                        "response=$response"
            )
            LoginHelper.notifyLoginFailed(authType, LoginError.GetTokenFailed)
        }
    }
}
