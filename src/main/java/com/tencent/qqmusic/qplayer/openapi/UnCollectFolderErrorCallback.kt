/*
 * Handles an exception thrown while un-collecting a folder. It records the same UnFavFailure
 * report as the server-failure path, so a failure is counted either way, then sends the callback
 * an error response built from the exception.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class UnCollectFolderErrorCallback(
    private val folderId: String,
    private val callback: (OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.UnFavFailure).report()
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
