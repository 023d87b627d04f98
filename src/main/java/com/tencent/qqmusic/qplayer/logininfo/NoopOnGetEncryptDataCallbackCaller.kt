/*
 * Records the encrypt-data step of a login: invoking the object logs a step named
 * "onGetEncryptData" with code 0 and the type as its message, under the stored traceId.
 */
package com.tencent.qqmusic.qplayer.logininfo

class NoopOnGetEncryptDataCallbackCaller(override val traceId: String, val type: String) :
    NoopCallbackCaller, () -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        super.loginEndCall(traceId, code, msg)
    }

    fun onGetEncryptData() {
        loginStepCall(traceId, "onGetEncryptData", 0, type)
    }

    override fun invoke() {
        onGetEncryptData()
    }
}
