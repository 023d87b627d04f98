/*
 * Wraps an optional phone-login callback: each (code, message, info) result is logged as the
 * "phoneLogin" step under traceId and then forwarded unchanged. The login end is recorded
 * separately, only when onLoginResult is called.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo

class NoopPhoneLoginCallbackCaller(
        val callback: ((Int, String?, PhoneLoginInfo?) -> Unit)?,
        override val traceId: String
) : NoopCallbackCaller, (Int, String?, PhoneLoginInfo?) -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        super.loginEndCall(traceId, code, msg)
    }

    fun onPhoneLogin(code: Int, msg: String?, info: PhoneLoginInfo?) {
        loginStepCall(traceId, "phoneLogin", code, msg)
        callback?.invoke(code, msg, info)
    }

    /** The final login result that follows the phone-login step; recorded as login end. */
    fun onLoginResult(ret: Boolean, msg: String?) {
        // True is recorded as 0 and false as -1, unlike the 1/0 codes that NoopLoginCallbackCaller
        // uses.
        loginEndCall(traceId, if (ret) 0 else -1, msg)
    }

    override fun invoke(code: Int, msg: String?, info: PhoneLoginInfo?) {
        onPhoneLogin(code, msg, info)
    }
}
