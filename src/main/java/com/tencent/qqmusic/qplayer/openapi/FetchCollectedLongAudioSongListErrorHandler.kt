/*
 * Turns a thrown Throwable into an error response for a song-list callback; invoke and
 * reportException do the same thing, and the function type lets an instance be passed wherever a
 * (Throwable) -> Unit is expected.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCollectedLongAudioSongListErrorHandler(private val callback: (OpenApiResponse<List<SongInfo>>) -> Unit) : (Throwable) -> Unit {

    fun reportException(throwable: Throwable) {
        // The throwable becomes a response through createResponseFromException and reaches the
        // callback through onReturn, the same path the fetch functions use.
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }

    override fun invoke(throwable: Throwable) {
        reportException(throwable)
    }

}
