/*
 * Removes a collected playlist by folder id with one square-operation request. It records a
 * favourite report for success or failure and then hands the outcome to the callback. Exceptions
 * thrown by the fetch are not caught here.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiResp

internal suspend fun unCollectFolder(
    folderId: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    // Only opType and dissId are set on the request.
    val req = OperSongListSquareApiReq(opType = 2, dissId = folderId)
    val apiResponse = NetworkClient.fetchResponse<OperSongListSquareApiResp>(req, "unCollectFolder", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))
    // The report is sent before the callback, and each branch reports exactly once.
    val result = if (apiResponse.isSuccess) {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.UnFavSuccess).report()
        OpenApiResponse.createSuccess(true)
    } else {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.UnFavFailure).report()
        // On failure, the server's response is converted into the error returned to the caller.
        NetworkClient.createFromServerResp(
            apiResponse
        )
    }
    NetworkClient.onReturn(callback, result)
}
