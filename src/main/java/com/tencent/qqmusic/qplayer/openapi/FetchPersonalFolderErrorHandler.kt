/*
 * Turns an exception from fetching the personal folder list into an error OpenApiResponse and
 * hands it to the callback given at construction, so the instance can be used directly as a
 * Throwable handler.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 获取个人歌单列表的异常处理器
 */
internal class FetchPersonalFolderErrorHandler(
    private val callback: (OpenApiResponse<List<Folder>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        returnError(throwable)
    }

    private fun returnError(throwable: Throwable) {
        // The callback is never called directly: NetworkClient builds the error response from the
        // exception and also performs the delivery.
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable)
        )
    }
}
