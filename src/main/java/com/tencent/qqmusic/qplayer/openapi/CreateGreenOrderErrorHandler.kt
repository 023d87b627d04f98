/*
 * Turns a Throwable into an error OpenApiResponse through NetworkClient and hands it to the
 * green-order callback; invoke lets it serve as a plain failure lambda.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CreateGreenOrderErrorHandler(
    private val callback: (OpenApiResponse<String>) -> Unit
) : (Throwable) -> Unit {

    fun onFailure(t: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(t))
    }

    override fun invoke(t: Throwable) {
        onFailure(t)
    }
}
