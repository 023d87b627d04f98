/*
 * Turns a throwable from the AI song list fetch into a List<Folder> response through NetworkClient
 * and delivers it to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchAllTypeAiSongListErrorHandler(
    private val callback: (OpenApiResponse<List<Folder>>) -> Unit
) : (Throwable) -> Unit {

    fun handleException(throwable: Throwable) {
        val response = NetworkClient.createResponseFromException<List<Folder>>(throwable)
        NetworkClient.onReturn(callback, response)
    }

    /**
     * Lets an instance serve wherever a (Throwable) -> Unit handler is expected; it only forwards
     * to handleException.
     */
    override fun invoke(throwable: Throwable) {
        handleException(throwable)
    }

}
