/*
 * Wraps a token callback as a Throwable handler that delivers an error response built from the
 * exception.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class GetTokenErrorHandler(
    private val callback: (OpenApiResponse<String>) -> Unit,
) : (Throwable) -> Unit {

    /**
     * Lets an instance be passed wherever a (Throwable) -> Unit is expected.
     */
    override fun invoke(throwable: Throwable) = onError(throwable)

    fun onError(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
