/*
 * Wraps an album-list callback so that any Throwable it receives, whether through invoke or
 * reportException, is delivered as an error response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchLikeListLongAudioErrorHandler(private val callback: (OpenApiResponse<List<Album>>) -> Unit) : (Throwable) -> Unit {

    fun reportException(throwable: Throwable) {
        // createResponseFromException builds the error response and onReturn delivers it, the same
        // route successful results take.
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }

    override fun invoke(throwable: Throwable) {
        reportException(throwable)
    }

}
