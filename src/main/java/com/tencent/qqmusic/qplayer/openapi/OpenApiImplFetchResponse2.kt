/*
 * Turns a Throwable into a failure OpenApiResponse<JsonObject> with
 * NetworkClient.createResponseFromException and passes it to the stored callback through
 * NetworkClient.onReturn; invoke just calls returnFailure.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class OpenApiImplFetchResponse2(
    private val callback: (OpenApiResponse<JsonObject>) -> Unit,
) : (Throwable) -> Unit {
    fun returnFailure(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }

    override fun invoke(e: Throwable) {
        returnFailure(e)
    }
}
