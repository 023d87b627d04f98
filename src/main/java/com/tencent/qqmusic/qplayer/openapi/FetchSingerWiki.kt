/*
 * Builds a singer-songs request for the given singer and sends it through NetworkClient. On
 * success, it parses the response's wiki XML text into a SingerWiki. On failure, it converts the
 * server response into an error response instead. Both outcomes reach the callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.XmlParser

/**
 * 获取歌手信息XML数据并解析为歌手百科
 * @param singerId 歌手ID
 * @param singerMid 歌手mid
 * @param callback 结果回调
 */
suspend fun fetchSingerWiki(
    singerId: Int?,
    singerMid: String?,
    callback: ((OpenApiResponse<SingerWiki>) -> Unit)?
) {
    // A null singerId becomes 0 and a null singerMid becomes an empty string. The sixth argument
    // is 1 here, where fetchSongOfSinger passes 0.
    val req = GetSingerSongsApiReq(
        singerId ?: 0,
        singerMid.orEmpty(),
        0,
        1,
        0,
        1,
        0
    )
    val resp = NetworkClient.fetchResponse<GetSingerSongsApiResp>(
        req,
        ::fetchSingerWiki.name,
        UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    )
    NetworkClient.onReturn(
        callback,
        if (resp.isSuccess) {
            OpenApiResponse.createSuccess(
                XmlParser.parseSingerWikiXML(
                    resp.wikiInfo.orEmpty()
                )
            )
        } else {
            NetworkClient.createFromServerResp(
                resp
            )
        }
    )
}
