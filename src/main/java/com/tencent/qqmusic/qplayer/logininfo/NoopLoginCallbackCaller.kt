/*
 * Wraps an optional (success, message) login callback: each result is recorded as a login end
 * under traceId and then forwarded unchanged; with a null callback it is only recorded.
 */
package com.tencent.qqmusic.qplayer.logininfo

internal class NoopLoginCallbackCaller(val callback: ((Boolean, String?) -> Unit)?,override val traceId: String): NoopCallbackCaller,(Boolean, String?) -> Unit {
    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        super.loginEndCall(traceId, code, msg)
    }
    fun notifyResult(success: Boolean, msg: String?) {
        // Success is recorded as code 1, failure as 0.
        loginEndCall(traceId, if (success) 1 else 0, msg)
        callback?.invoke(success, msg)
    }

    override fun invoke(success: Boolean, msg: String?) {
        notifyResult(success, msg)
    }
}
