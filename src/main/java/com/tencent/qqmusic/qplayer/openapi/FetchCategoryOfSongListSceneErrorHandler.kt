/*
 * Turns a throwable from the song list scene category fetch into a List<Category> response through
 * NetworkClient and delivers it to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCategoryOfSongListSceneErrorHandler(
    private val callback: (OpenApiResponse<List<Category>>) -> Unit
) : (Throwable) -> Unit {

    fun handleException(throwable: Throwable) {
        val response = NetworkClient.createResponseFromException<List<Category>>(throwable)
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
