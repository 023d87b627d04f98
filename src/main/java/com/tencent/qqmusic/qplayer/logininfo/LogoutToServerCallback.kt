/*
 * Handles the reply to a server logout. Success is only logged. Any failure other than ret 10200
 * calls loginManager.logoutToServer again with the same OpenIdInfo and with times plus one.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

/**
 * times is the attempt count of the request this callback answers; it appears in the failure log
 * and is passed on incremented.
 */
internal class LogoutToServerCallback(
    private val times: Int,
    private val loginManager: LoginManagerImpl,
    private val lastOpenIdInfo: OpenIdInfo
) : (OpenApiResponse<Boolean>) -> Unit {

    override fun invoke(response: OpenApiResponse<Boolean>) {
        onLogoutResponse(response)
    }

    private fun onLogoutResponse(response: OpenApiResponse<Boolean>) {
        if (response.isSuccess) {
            MLog.r("LoginManagerImpl", "logoutToServer suc")
        } else {
            MLog.i("LoginManagerImpl", "logoutToServer err:$response, times:$times")
            // 10200 时不再重试
            if (response.ret != 10200) {
                loginManager.logoutToServer(lastOpenIdInfo, times + 1)
            }
        }
    }
}
