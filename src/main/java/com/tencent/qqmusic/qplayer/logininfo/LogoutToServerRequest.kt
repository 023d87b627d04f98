/*
 * Sends one server logout request with the openId, accessToken and refreshToken from
 * lastOpenIdInfo. The callback keeps that same OpenIdInfo and times, so a retry resends identical
 * credentials.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo

internal fun logoutToServerRequest(
    lastOpenIdInfo: OpenIdInfo,
    times: Int,
    loginManager: LoginManagerImpl
) {
    Global.getOpenApiModule().logoutSerer(
        lastOpenIdInfo.openId,
        lastOpenIdInfo.accessToken,
        lastOpenIdInfo.refreshToken,
        LogoutToServerCallback(times, loginManager, lastOpenIdInfo)
    )
}
