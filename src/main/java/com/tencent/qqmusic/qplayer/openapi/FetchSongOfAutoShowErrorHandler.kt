/*
 * Turns an exception raised by the auto-show song fetch into an error OpenApiResponse and passes
 * it to the callback supplied at construction, so the instance works as a plain Throwable handler.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * fetchSongOfAutoShow接口的异常处理器
 */
private class FetchSongOfAutoShowErrorHandler(
    private val callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        returnError(throwable)
    }

    private fun returnError(throwable: Throwable) {
        // The exception becomes the response through NetworkClient.createResponseFromException,
        // and NetworkClient.onReturn delivers it to the callback.
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable)
        )
    }
}
