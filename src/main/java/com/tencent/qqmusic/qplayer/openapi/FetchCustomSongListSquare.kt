/*
 * Fetches the song list square in one request and passes the caller either the returned list or an
 * error built from the server reply. Both results go through NetworkClient.onReturn, the same path
 * the error callbacks use.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSongListSquareApiResp

/**
 * 获取个性化歌单square
 */
internal suspend fun fetchCustomSongListSquare(
    callback: (OpenApiResponse<List<SongListItem>>) -> Unit
) {
    val networkClient = NetworkClient
    val edgeReq = GetCustomSongListSquareApiReq()

    var resp = networkClient.fetchResponse<GetCustomSongListSquareApiResp>(
        baseUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag),
        request = edgeReq,
        from = "fetchCustomSongListSquare"
    )
    val ret = if (resp.isSuccess) {
        // A successful reply with no data or no list still counts as success and delivers an empty
        // list, not null.
        OpenApiResponse.createSuccess(resp.data?.list ?: emptyList())
    } else {
        // On failure, the server's error is kept but retyped to the list result the callback
        // expects.
        networkClient.createFromServerResp<List<SongListItem>>(resp)
    }
    networkClient.onReturn(callback, ret)
}
