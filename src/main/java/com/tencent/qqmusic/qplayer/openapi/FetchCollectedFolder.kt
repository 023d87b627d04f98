/*
 * Fetches a list of folders from the API base URL chosen by the global log and client-tag
 * settings, then passes the result to the callback. On success the response list is wrapped;
 * otherwise the server response is converted into a failed response. Exceptions are not caught
 * here, so they propagate to the caller.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiResp

/**
 * 获取收藏的歌单
 * @param callback 回调
 */
internal suspend fun fetchCollectedFolder(callback: (OpenApiResponse<List<Folder>>) -> Unit) {
    val request = OperSongListSquareApiReq(3)
    val response = NetworkClient.fetchResponse<OperSongListSquareApiResp>(baseUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag), request = request, from = "fetchCollectedFolder")
    // isSuccess picks the branch, so the response list is read only when the call succeeded.
    val result = if (response.isSuccess) {
        OpenApiResponse.createSuccess(response.list)
    } else {
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, result)
}
