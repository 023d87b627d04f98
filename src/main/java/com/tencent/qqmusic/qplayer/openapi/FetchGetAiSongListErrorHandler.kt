/*
 * Wraps the AI song-list callback so that any Throwable is reported to it as an error response
 * built from the exception.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchGetAiSongListErrorHandler(private val callback: (OpenApiResponse<List<Folder>>) -> Unit) : (Throwable) -> Unit {
    fun reportError(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }

    /**
     * Delegates to reportError, so a failure reaches the callback the same way whether this is
     * called as a function or by name.
     */
    override fun invoke(throwable: Throwable) {
        reportError(throwable)
    }
}
