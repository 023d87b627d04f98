/*
 * Records the auth-code step of a login: invoking the object logs a step named "onGetAuthCode"
 * with code 0 and the type as its message, under the stored traceId.
 */
package com.tencent.qqmusic.qplayer.logininfo

class NoopOnGetAuthCodeCallbackCaller(override val traceId: String, val type: String) :
        NoopCallbackCaller, () -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        super.loginEndCall(traceId, code, msg)
    }

    fun onGetAuthCode() {
        loginStepCall(traceId, "onGetAuthCode", 0, type)
    }

    override fun invoke() {
        onGetAuthCode()
    }
}
