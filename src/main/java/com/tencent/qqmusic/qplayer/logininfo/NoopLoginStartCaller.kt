package com.tencent.qqmusic.qplayer.logininfo

class NoopLoginStartCaller(name: String) : NoopStartCaller {

    override fun getRequestId(): String = NoopStartCaller.DefaultImpls.getRequestId(this)

    override fun getCallerName(): String {
        return traceId
    }

    // Empty by design; calls are traced by the method monitor.
    fun loginStartCall(traceId: String, name: String) {

    }

    val traceId: String = requestId

    /**
     * Must stay below traceId, since property initialisers and init blocks run in order.
     */
    init {
        loginStartCall(getCallerName(), name)
    }
}
