package com.tencent.qqmusic.qplayer.logininfo

/**
 * Implementers supply traceId; both hooks do nothing unless overridden.
 */
interface NoopCallbackCaller {
    val traceId: String

    // Empty by design; calls are traced by the method monitor.
    fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
    }

    // Empty by design; calls are traced by the method monitor.
    fun loginEndCall(traceId: String, code: Int, msg: String?) {
    }
}
