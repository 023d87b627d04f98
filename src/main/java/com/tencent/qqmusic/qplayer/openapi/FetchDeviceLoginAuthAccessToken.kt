/*
 * Exchanges a device login token for authorization data. It posts the token to a login command and
 * packs the returned fields into an OpenIdInfo marked LOGIN_TOKEN. That object is serialized to
 * JSON and encrypted with the app key. The caller gets the encrypted string on success, or a
 * server error otherwise.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.login.DeviceTokenLoginApiResp

/**
 * 通过设备登录token换取授权信息，成功时回调加密后的授权信息
 */
internal suspend fun fetchDeviceLoginAuthAccessToken(
    loginToken: String,
    callback: (OpenApiResponse<String>) -> Unit
) {
    val edgeReq = BaseOPIPostRequestBuilder().apply {
        // The request goes through the generic POST builder, and the token is the only key-value
        // parameter sent with the command.
        this.setCmd("fcg_auto_login_by_devid.fcg")
        this.setKV("token", loginToken)
    }.build()

    val sec = Global.logEnabled
    val clientTag = Global.clientTag
    val networkClient = NetworkClient

    val resp = networkClient.fetchResponse<DeviceTokenLoginApiResp>(
        baseUrl = UrlConfig.selectApiUrl(sec, clientTag),
        request = edgeReq,
        from = "fetchDeviceLoginAuthAccessToken"
    )

    val ret = if (resp.isSuccess) {
        // Missing fields become defaults, so a successful reply without them still gives an
        // OpenIdInfo with zero expiry and empty strings instead of failing.
        val tokenInfo = OpenIdInfo(
            expireTime = resp.expireTime ?: 0L,
            accessToken = resp.accessToken ?: "",
            openId = resp.openID ?: "",
            refreshToken = resp.refreshToken ?: "",
            type = AuthType.LOGIN_TOKEN
        )
        // The caller never sees the plain tokens, only the ciphertext of their JSON form, keyed by
        // Global.opiAppKey.
        val encryptToken = OpiAesCrypt.encrypt(Global.opiAppKey, GsonHelper.toJson(tokenInfo))

        OpenApiResponse.createSuccess(encryptToken)
    } else {
        // Failure keeps the server's error, retyped to the String result.
        networkClient.createFromServerResp<String>(resp)
    }
    networkClient.onReturn(callback, ret)
}
