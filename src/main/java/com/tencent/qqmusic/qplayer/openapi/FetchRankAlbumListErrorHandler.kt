/*
 * Maps a Throwable to a failed rank album-list OpenApiResponse with
 * NetworkClient.createResponseFromException and passes it to the stored callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchRankAlbumListErrorHandler(private val callback: (OpenApiResponse<List<Album>>) -> Unit) :
    (Throwable) -> Unit {

    override fun invoke(exception: Throwable) {
        val response = NetworkClient.createResponseFromException<List<Album>>(exception)
        NetworkClient.onReturn(callback, response)
    }
}
