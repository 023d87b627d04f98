/*
 * Routes the phone login info response to one of four outcomes, chosen by request success, null
 * data and bindState.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper

/**
 * 拉取手机号登录信息后的回调
 *
 * 根据手机号绑定状态继续走自动登录或返回信息给调用方。
 */
internal class PhoneLoginInfoCallback(
    private val callbackDelegate: NoopPhoneLoginCallbackCaller
) : (OpenApiResponse<PhoneLoginInfo?>) -> Unit {

    override fun invoke(response: OpenApiResponse<PhoneLoginInfo?>) {
        onPhoneLoginInfo(response)
    }

    private fun onPhoneLoginInfo(response: OpenApiResponse<PhoneLoginInfo?>) {
        if (response.isSuccess) {
            val phoneLoginInfo = response.data
            if (phoneLoginInfo == null) {
                // A success without data is reported as code -1 with a null info object.
                callbackDelegate.onPhoneLogin(-1, "数据为空", null)
            } else if (phoneLoginInfo.bindState == 1) {
                // bindState 1 goes straight to auto-login with AuthType.PHONE; callbackDelegate
                // gets no call on this path.
                LoginHelper.loginWithEncryptData(
                    AuthType.PHONE,
                    phoneLoginInfo.encryptData
                )
            } else {
                // Any other bindState returns code 1 with an empty message and the info object.
                callbackDelegate.onPhoneLogin(
                    1, "", phoneLoginInfo
                )
            }
        } else {
            // A failed request forwards the server ret and errorMsg unchanged.
            callbackDelegate.onPhoneLogin(response.ret, response.errorMsg, null)
        }
    }
}
