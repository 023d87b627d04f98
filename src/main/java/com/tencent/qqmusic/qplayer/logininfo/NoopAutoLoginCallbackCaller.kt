/*
 * Lets a login-error callback end a login trace: invoking it with a LoginError passes that error's
 * code and message to loginEndCall under the stored traceId.
 */
package com.tencent.qqmusic.qplayer.logininfo

class NoopAutoLoginCallbackCaller(override val traceId: String): NoopCallbackCaller,(LoginError) -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        super.loginEndCall(traceId, code, msg)
    }

    fun finishLogin(error: LoginError) {
        loginEndCall(traceId, error.code, error.msg)
    }

    override fun invoke(error: LoginError) {
        finishLogin(error)
    }
}
