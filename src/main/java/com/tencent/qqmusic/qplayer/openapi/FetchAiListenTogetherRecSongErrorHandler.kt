/*
 * Converts a Throwable into an error OpenApiResponse via NetworkClient.createResponseFromException
 * and passes it to the recommendation callback, so a failed fetch still produces a callback
 * result; invoke simply forwards to onFailure.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchAiListenTogetherRecSongErrorHandler(
    private val callback: (OpenApiResponse<AiListenTogetherRecSongs>) -> Unit
) : (Throwable) -> Unit {

    fun onFailure(t: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(t))
    }

    override fun invoke(t: Throwable) {
        onFailure(t)
    }
}
