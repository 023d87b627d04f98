/*
 * Failure path for collecting a folder. It is typed as (Throwable) -> Unit, so it can be passed
 * wherever an error lambda is expected. It first records a failed playlist favorite for the
 * folder, then returns a response built from the throwable to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CollectFolderFailureHandler(
    private val folderId: String, private val callback: (OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        FavoriteReport(
            folderId, FavType.FavPlayList, FavoriteResult.FavFailure
        ).report()
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
