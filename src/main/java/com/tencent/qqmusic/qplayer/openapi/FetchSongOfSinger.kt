/*
 * Requests one page of a singer's songs and post-processes the returned list using both the
 * request and the response. It wraps the list in a success response that also carries paging data.
 * Failures are converted from the server response, and either result reaches the callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos

/**
 * 获取歌手的歌曲列表
 * @param singerId 歌手ID
 * @param singerMid 歌手mid
 * @param page 分页参数，每页的index
 * @param count 分页参数，每页请求内的歌曲数目
 * @param sortType 排序方式
 * @param callback 结果回调
 */
suspend fun fetchSongOfSinger(
    singerId: Int?,
    singerMid: String?,
    page: Int,
    count: Int,
    sortType: Int,
    callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
) {
    // Null ids default to 0 and an empty string, and both trailing positional arguments are 0.
    val req = GetSingerSongsApiReq(
        singerId = singerId ?: 0,
        singerMid = singerMid.orEmpty(),
        page = page,
        size = count,
        sortType = sortType,
        0,
        0
    )

    val resp = NetworkClient.fetchResponse<GetSingerSongsApiResp>(
        req,
        ::fetchSongOfSinger.name,
        UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    )
    NetworkClient.onReturn(
        callback,
        if (resp.isSuccess) {
            val songs = resp.songlist.orEmpty().processSongInfos(req, resp)
            OpenApiResponse.createSuccess(songs).also {
                it.page = page
                // Any positive hasMore means more pages, so 1 gives true and 0 gives false. The
                // page field echoes the requested value, and a missing songSum becomes 0.
                it.hasMore = resp.hasMore > 0
                it.totalCount = resp.songSum ?: 0
            }
        } else {
            NetworkClient.createFromServerResp(
                resp
            )
        }
    )
}
