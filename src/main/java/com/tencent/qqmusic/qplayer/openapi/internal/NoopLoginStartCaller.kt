/*
 * A start caller that takes its request id as its trace id and returns it as the caller name.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

internal class NoopLoginStartCaller(
    name: String
) : NoopStartCaller {

    override fun getRequestId(): String = NoopStartCaller.DefaultImpls.getRequestId(this)

    val traceId: String = requestId

    override fun getCallerName(): String = traceId

    /**
     * This runs after traceId is assigned, because property initializers and init blocks execute
     * in declaration order.
     */
    init {
        loginStartCall(getCallerName(), name)
    }

    fun loginStartCall(traceId: String, name: String) {}
}
