/*
 * Turns an exception thrown while fetching the song list square into an error response and
 * delivers it to the wrapped callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CustomSongListSquareErrorCallback(
    private val callback: (OpenApiResponse<List<SongListItem>>) -> Unit
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // The response is built from the throwable itself, so the callback gets a normal failed
        // response instead of the exception.
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<SongListItem>>(throwable))
    }
}
