/*
 * Wraps a non-null hot-singer callback as a (Throwable) -> Unit, so a thrown error reaches the
 * caller as the error response from NetworkClient.createResponseFromException.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchHotSingerListWithFilterErrorHandler(private val callback: (OpenApiResponse<List<Singer>>) -> Unit): (Throwable)->Unit {
    fun reportException(throwable: Throwable) {
        NetworkClient.onReturn(callback,NetworkClient.createResponseFromException(throwable))
    }

    /**
     * Calling the handler as a function does the same as reportException.
     */
    override fun invoke(throwable: Throwable) {
        reportException(throwable)
    }

}
