package com.tencent.qqmusic.qplayer.openapi.internal

internal class NoopLoginStartCaller(
    name: String
) : NoopStartCaller {

    override val callerName: String = requestId

    init {
        // Uses callerName as the trace id, but loginStartCall has an empty body.
        loginStartCall(callerName, name)
    }

    fun loginStartCall(traceId: String, name: String) {}
}
