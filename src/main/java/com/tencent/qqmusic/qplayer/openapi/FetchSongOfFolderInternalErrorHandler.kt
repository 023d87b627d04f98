/*
 * Converts an exception from fetching a folder's songs into an error OpenApiResponse and delivers
 * it to the callback given at construction, acting as a plain Throwable handler.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * fetchSongOfFolder接口的异常处理器
 */
internal class FetchSongOfFolderInternalErrorHandler(
    private val callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        returnError(throwable)
    }

    private fun returnError(throwable: Throwable) {
        // Both building the error response and delivering it go through NetworkClient rather than
        // the callback itself.
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable)
        )
    }
}
