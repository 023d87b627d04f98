/*
 * Turns a Throwable into a failure OpenApiResponse<String> with
 * NetworkClient.createResponseFromException and passes it to the stored callback through
 * NetworkClient.onReturn; invoke just forwards to returnFailure.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class OpenApiImplFetchOAuthAccessToken2(
    private val callback: (OpenApiResponse<String>) -> Unit,
) : (Throwable) -> Unit {
    fun returnFailure(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }

    override fun invoke(e: Throwable) {
        returnFailure(e)
    }
}
