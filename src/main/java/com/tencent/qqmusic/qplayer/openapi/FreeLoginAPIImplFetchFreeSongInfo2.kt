/*
 * Keeps the caller's callback so that a throwable raised during the free song fetch can still be
 * answered with an error response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FreeLoginAPIImplFetchFreeSongInfo2(
    private val callback: (OpenApiResponse<SongInfo>) -> Unit
) {
    /**
     * Converts the throwable with createResponseFromException and reports nothing.
     */
    fun handleFailure(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
