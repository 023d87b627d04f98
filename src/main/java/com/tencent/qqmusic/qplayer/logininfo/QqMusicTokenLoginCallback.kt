/*
 * Mirrors DeviceTokenLoginCallback for the qqmusic token. A successful response with non-null data
 * goes to LoginHelper.loginWithEncryptData. Anything else goes to LoginHelper.notifyLoginFailed
 * with LoginError.GetTokenFailed. Both paths use AuthType.LOGIN_TOKEN.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper

/**
 * 拉取 qqmusic 登录 token 的回调
 */
internal object QqMusicTokenLoginCallback : (OpenApiResponse<String?>) -> Unit {

    override fun invoke(response: OpenApiResponse<String?>) {
        handleTokenResponse(response)
    }

    private fun handleTokenResponse(response: OpenApiResponse<String?>) {
        val encryptData = response.data
        val authType = AuthType.LOGIN_TOKEN
        // A success that carries null data takes the failure branch, so loginWithEncryptData never
        // receives null.
        if (response.isSuccess && encryptData != null) {
            // Logs under the LoginManagerImpl tag; only the [qqMusicTokenLogin] prefix tells these
            // lines apart from the device token flow.
            QLog.i(
                "LoginManagerImpl", "[qqMusicTokenLogin], get token success"
            )
            LoginHelper.loginWithEncryptData(authType, encryptData)
        } else {
            QLog.e(
                "LoginManagerImpl", "[qqMusicTokenLogin], get token failed, " +
                        "response=$response"
            )
            LoginHelper.notifyLoginFailed(authType, LoginError.GetTokenFailed)
        }
    }
}
