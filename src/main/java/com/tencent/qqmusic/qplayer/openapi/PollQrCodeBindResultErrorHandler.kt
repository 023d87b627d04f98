package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

// Passes a failure of the bind poll to the callback as an error response.
class PollQrCodeBindResultErrorHandler(private val callback: (response: OpenApiResponse<String>) -> Unit) :
    Function1<Throwable, Unit> {
    /**
     * Turns the throwable into one error response for the callback.
     */
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable)
        )
    }
}
