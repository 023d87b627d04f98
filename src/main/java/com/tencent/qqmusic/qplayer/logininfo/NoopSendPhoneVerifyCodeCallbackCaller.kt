/*
 * Passes each phone verification-code result to loginStepCall with the trace id and step name,
 * then to the optional callback; as a Function3 the wrapper can replace that callback directly.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo

class NoopSendPhoneVerifyCodeCallbackCaller(
    private val callback: ((Int, String?, PhoneLoginInfo?) -> Unit)?,
    override val traceId: String
) : NoopCallbackCaller, Function3<Int, String?, PhoneLoginInfo?, Unit> {
    fun notifySendPhoneVerifyCode(code: Int, message: String?, info: PhoneLoginInfo?) {
        loginStepCall(traceId, "sendPhoneVerificationCode", code, message)
        // With a null callback only the loginStepCall runs.
        callback?.invoke(code, message, info)
    }

    override fun invoke(code: Int, message: String?, info: PhoneLoginInfo?) {
        notifySendPhoneVerifyCode(code, message, info)
    }
}
