/*
 * Reads only a singer's favourite state by reusing the singer-songs request. It returns
 * resp.favState as an OpenApiResponse<Int>, or the mapped server error, through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiResp

private class SingerFavStateFetcher(
    val singerId: Int?,
    val singerMid: String?,
    val callback: ((OpenApiResponse<Int>) -> Unit)?
) {

    suspend fun fetchSingerFavState() {
        // Paging is fixed to page 0 with count 1 because the song list is never read. Null ids
        // fall back to defaults, as in the detail fetch.
        val req: BaseEdgeRequest = GetSingerSongsApiReq(singerId ?: 0, singerMid ?: "", 0, 1, 0, 0, 1)

        // 接口请求，并直接序列化回来
        val resp = NetworkClient.fetchResponse<GetSingerSongsApiResp>(req, "fetchSingerFavState", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))

        val response: OpenApiResponse<Int> = if (resp.isSuccess) {
            // Every other response field, songs included, is discarded.
            OpenApiResponse.createSuccess(resp.favState)
        } else {
            // A failed reply is converted by createFromServerResp instead of being thrown.
            NetworkClient.createFromServerResp(resp)
        }
        NetworkClient.onReturn(callback, response)
    }
}

/** The body of SingerAPIImpl.fetchSingerFavState. */
internal suspend fun fetchSingerFavStateBody(
    singerId: Int?, singerMid: String?, callback: ((OpenApiResponse<Int>) -> Unit)?
) = SingerFavStateFetcher(singerId, singerMid, callback).fetchSingerFavState()
