package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.NoopPollQrCodeLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

// Passes a failure of the login poll to both the login callback and the result callback.
internal class PollQrCodeLoginResultErrorHandler(
    private val loginCallback: NoopPollQrCodeLoginCallbackCaller,
    private val callback: (response: OpenApiResponse<String>) -> Unit
) : Function1<Throwable, Unit> {
    /**
     * Keeps the same order as the normal path: loginCallback first, then callback. Each receives
     * its own response built from the same throwable.
     */
    override fun invoke(throwable: Throwable) {
        loginCallback.invoke(
            NetworkClient.createResponseFromException(throwable)
        )
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable)
        )
    }
}
