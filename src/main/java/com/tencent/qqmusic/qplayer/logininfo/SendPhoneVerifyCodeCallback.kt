/*
 * Forwards ret and errorMsg of every verify code response to notifySendPhoneVerifyCode, success or
 * not. The Boolean data is dropped and the third argument is always null, so the caller judges the
 * outcome from ret.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

/**
 * 发送手机验证码后的回调
 */
internal class SendPhoneVerifyCodeCallback(
    private val callbackDelegate: NoopSendPhoneVerifyCodeCallbackCaller
) : (OpenApiResponse<Boolean?>) -> Unit {

    override fun invoke(response: OpenApiResponse<Boolean?>) {
        onVerifyCodeResponse(response)
    }

    private fun onVerifyCodeResponse(response: OpenApiResponse<Boolean?>) {
        callbackDelegate.notifySendPhoneVerifyCode(response.ret, response.errorMsg, null)
    }
}
