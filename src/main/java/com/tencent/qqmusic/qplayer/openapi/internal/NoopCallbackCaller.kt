/*
 * Holds a trace id plus login step and login end hooks whose default bodies do nothing.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

internal interface NoopCallbackCaller {

    val traceId: String

    fun loginStepCall(traceId: String, name: String, code: Int, message: String?) {}
    fun loginEndCall(traceId: String, code: Int, message: String?) {}
}
