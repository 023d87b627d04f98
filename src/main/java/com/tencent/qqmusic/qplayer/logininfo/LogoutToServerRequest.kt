package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo

internal fun logoutToServerRequest(
    lastOpenIdInfo: OpenIdInfo,
    times: Int,
    loginManager: LoginManagerImpl
) {
    // The callback carries times, so each retry knows how many attempts came before.
    Global.openApiModule.logout(
        lastOpenIdInfo.readOpenId(),
        lastOpenIdInfo.readAccessToken(),
        lastOpenIdInfo.readRefreshToken(),
        LogoutToServerCallback(times, loginManager, lastOpenIdInfo)
    )
}
