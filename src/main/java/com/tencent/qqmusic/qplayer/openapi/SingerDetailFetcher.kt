/*
 * Fetches one page of a singer's songs with optional wiki and favourite state, and reports the
 * result as an OpenApiResponse<SingerDetail>. The top-level function builds a SingerDetailFetcher
 * from the caller's arguments and runs fetchSingerDetail once. That method builds the request and
 * awaits NetworkClient.fetchResponse. It then maps either success or a server failure to a
 * response and finishes with NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.XmlParser
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos

private class SingerDetailFetcher(
    val singerId: Int?,
    val singerMid: String?,
    val page: Int,
    val count: Int,
    val sortType: Int,
    val needWiki: Boolean,
    val needFavState: Boolean,
    val callback: ((OpenApiResponse<SingerDetail>) -> Unit)?
) {

    suspend fun fetchSingerDetail() {
        // Null ids are replaced with defaults so the request always carries both fields, and the
        // Booleans become 1/0 flags: needWiki=true with needFavState=false gives 1 and 0.
        val req = GetSingerSongsApiReq(singerId ?: 0, singerMid ?: "",
            page, count, sortType,
            needWiki = if (needWiki) 1 else 0,
            needFavState = if (needFavState) 1 else 0
        )

        // 接口请求，并直接序列化回来
        val resp = NetworkClient.fetchResponse<GetSingerSongsApiResp>(req, "fetchSingerDetail", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))

        val response: OpenApiResponse<SingerDetail> = if (resp.isSuccess) {
            // A null song list is treated as empty before processSongInfos, which also receives
            // the request and the response.
            val songListData =
                (resp.songlist ?: emptyList()).processSongInfos(req, resp)
            OpenApiResponse.createSuccess(
                SingerDetail(
                    resp.area,
                    resp.singerId,
                    resp.singerMid,
                    resp.singerName,
                    resp.singerPic,
                    resp.singerTranslatorName,
                    resp.songSum ?: 0,
                    songListData,
                    resp.favState,
                    XmlParser.parseSingerWikiXML(resp.wikiInfo ?: ""))
            ).also {
                it.page = page
                // Only a positive server hasMore counts as more pages: 0 gives false and 1 gives
                // true.
                it.hasMore = resp.hasMore > 0
                // A null songSum yields 0 here, the same count given to SingerDetail.
                it.totalCount = resp.songSum ?: 0
            }
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        // The callback may be null and is passed on unchanged for both success and failure.
        NetworkClient.onReturn(callback, response)
    }
}

/** The body of SingerAPIImpl.fetchSingerDetail: one fetch with the caller's arguments in order. */
internal suspend fun fetchSingerDetailBody(
    singerId: Int?, singerMid: String?, page: Int, count: Int, sortType: Int,
    needWiki: Boolean, needFavState: Boolean, callback: ((OpenApiResponse<SingerDetail>) -> Unit)?
) = SingerDetailFetcher(singerId, singerMid, page, count, sortType, needWiki, needFavState, callback).fetchSingerDetail()
