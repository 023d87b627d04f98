/*
 * Serves rank (chart) queries by running each request on a background thread through NetworkClient
 * and handing an OpenApiResponse to the caller's callback. Every method follows the same path:
 * launchOnBg runs a block that builds a request and calls fetchResponse with a tag and a cache
 * flag. A successful reply is turned into a success response; a failed one goes through
 * createFromServerResp, and either result is passed to onReturn. An exception thrown in the block
 * goes to the second lambda, which wraps it with createResponseFromException. The class keeps no
 * state between calls.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.refreshSelfNew
import com.tencent.qqmusic.openapisdk.core.openapi.IRankAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Rank
import com.tencent.qqmusic.openapisdk.model.RankGroup
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetAllTopListApiCategoryResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetAllTopListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetAllTopListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetJustListenRankReq
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetJustListenRankResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetTopListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetTopListInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.toplist.GetTopListInfoApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.convertTempUrls
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos

class RankAPIImpl : IRankAPI {
    override fun fetchSongOfRank(
        rankId: Int,
        page: Int,
        count: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // The same request object is passed to processSongInfos along with the reply, so song
            // post-processing can see which rank, page and count were asked for.
            val req = GetTopListInfoApiReq(rankId, page, count)
            val getTopListInfoApiResp =
                NetworkClient.fetchResponse<GetTopListInfoApiResp>(req, "fetchSongOfRank", enableCache = false)
            // Declared var because the 100305 check below may replace it after either branch has
            // run.
            var resp = if (getTopListInfoApiResp.isSuccess) {
                OpenApiResponse.createSuccess(
                    getTopListInfoApiResp.list.processSongInfos(
                        req, getTopListInfoApiResp
                    )
                ).also {
                    it.page = page
                    // The server sends hasMore as a number, and any value above zero means another
                    // page exists: 1 gives true, 0 gives false.
                    it.hasMore = getTopListInfoApiResp.hasMore > 0
                    it.totalCount = getTopListInfoApiResp.totalNum
                }
            } else {
                NetworkClient.createFromServerResp(getTopListInfoApiResp)
            }
            // This check runs on whichever branch built resp. The replacement is a fresh success,
            // so the page, hasMore and totalCount set above are not carried over.
            if (resp.ret == 100305) {
                // 100305 is reported as an empty song list
                resp = OpenApiResponse.createSuccess(emptyList())
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            // Any exception from the request or from processing lands here, so the callback still
            // gets exactly one response.
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchRankList(callback: (OpenApiResponse<List<Rank>>) -> Unit) {
        NetworkClient.launchOnBg({
            val getJustListenRankResp =
                NetworkClient.fetchResponse<GetJustListenRankResp>(GetJustListenRankReq(), "fetchJustListenRank", enableCache = false)
            val resp = if (getJustListenRankResp.isSuccess) {
                val rankList = getJustListenRankResp.ranList
                val vipInfo = Global.getLoginModuleApi().vipInfo
                // Song lists are refreshed only for a VIP user. A null vipInfo counts as not VIP,
                // and those ranks are returned as the server sent them.
                if (vipInfo?.isVip() == true) {
                    rankList.forEach { rank ->
                        val refreshSelf = rank.songList?.refreshSelfNew()
                        // When the refresh yields null or an empty list, the rank keeps its
                        // original songs.
                        if (refreshSelf.isNullOrEmpty()) return@forEach
                        // Each refreshed song takes its songToken from the old entry with the same
                        // songId. The right side is fully evaluated before the assignment, so find
                        // still searches the old list. With duplicate ids the first old match is
                        // used, and a song with no match gets a null token.
                        rank.songList = refreshSelf.map { newSongInfo ->
                            newSongInfo.copy(songToken = rank.songList?.find { oldInfo -> oldInfo.songId == newSongInfo.songId }?.songToken)
                        }
                    }
                }
                OpenApiResponse.createSuccess(rankList)
            } else {
                NetworkClient.createFromServerResp(getJustListenRankResp)
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    /**
     * Uses the same request as fetchSongOfRank but wraps the songs in a Rank carrying the chart's
     * header fields. It has no 100305 special case.
     */
    override fun fetchRankDetail(
        rankId: Int,
        page: Int,
        count: Int,
        callback: ((OpenApiResponse<Rank>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val req = GetTopListInfoApiReq(rankId, page, count)
            val getTopListInfoApiResp =
                NetworkClient.fetchResponse<GetTopListInfoApiResp>(req, "fetchRankDetail", enableCache = false)
            val resp = if (getTopListInfoApiResp.isSuccess) {
                val rankSongList = getTopListInfoApiResp.list.processSongInfos(
                    req, getTopListInfoApiResp
                )
                OpenApiResponse.createSuccess(
                    Rank().apply {
                        id = getTopListInfoApiResp.topId
                        name = getTopListInfoApiResp.topName
                        type = getTopListInfoApiResp.topType
                        topDesc = getTopListInfoApiResp.topDesc
                        listenNum = getTopListInfoApiResp.listenNum
                        topBannerPic = getTopListInfoApiResp.topBannerPic
                        topHeaderPic = getTopListInfoApiResp.topHeaderPic
                        // totalNum is stored both on the Rank and as the response's totalCount, so
                        // callers can read it from either.
                        totalNum = getTopListInfoApiResp.totalNum
                        songList = rankSongList
                    }
                ).also {
                    it.page = page
                    it.hasMore = getTopListInfoApiResp.hasMore > 0
                    it.totalCount = getTopListInfoApiResp.totalNum
                }
            } else {
                NetworkClient.createFromServerResp(getTopListInfoApiResp)
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchSongDetails(
        songList: List<SongInfo>,
        callback: (OpenApiResponse<List<SongInfo>>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            // Builds two parallel comma-separated strings. The separator decision looks only at
            // the id builder, so ids and tokens stay aligned position by position. Songs with ids
            // 1 and 2 and tokens "a" and "b" give "1,2" and "a,b". An empty input list sends two
            // empty strings.
            val songIdStringBuilder = StringBuilder()
            val songTokenStringBuilder = StringBuilder()
            for (song in songList) {
                if (songIdStringBuilder.isNotEmpty()) {
                    songIdStringBuilder.append(",")
                    songTokenStringBuilder.append(",")
                }
                songIdStringBuilder.append(song.songId)
                songTokenStringBuilder.append(song.songToken)
            }
            val songIdStr = songIdStringBuilder.toString()
            val songTokenStr = songTokenStringBuilder.toString()
            val getFreeSongListApiResp = NetworkClient.fetchResponse<GetFreeSongListApiResp>(GetFreeSongListApiReq(songIdStr, songTokenStr), "fetchFreeSongInfoList", enableCache = false)
            val resp = if (getFreeSongListApiResp.isSuccess) {
                // The safe call leaves the list null when the reply omits it, and that null is
                // then passed to createSuccess.
                val songList = getFreeSongListApiResp.songList?.convertTempUrls()
                OpenApiResponse.createSuccess(songList) as OpenApiResponse<List<SongInfo>>
            } else {
                NetworkClient.createFromServerResp(getFreeSongListApiResp)
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchRankDetailByCategory(
        categoryIdList: List<Int>,
        callback: ((OpenApiResponse<Rank>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val getAllTopListApiResp =
                NetworkClient.fetchResponse<GetAllTopListApiResp>(GetAllTopListApiReq(),
                    "fetchRankDetailByCategory",
                    enableCache = true
                )
            val resp = if (getAllTopListApiResp.isSuccess) {
                // categoryIdList is read as [groupId, topId], and a missing entry becomes -1. For
                // example, listOf(5) searches group 5 for top id -1, which normally leads to the
                // invalid-category message.
                val categoryId = categoryIdList.getOrElse(0) { -1 }
                val topId = categoryIdList.getOrElse(1) { -1 }

                // the last matching top wins
                var topJsonStr: String? = null
                for (group in getAllTopListApiResp.groupList.orEmpty()) {
                    if (group.groupId == categoryId) {
                        for (groupTop in group.groupTopList) {
                            if (groupTop.topId == topId) {
                                // The matching top entry is serialized to JSON here and parsed
                                // back into a Rank below, which maps the reply's fields onto Rank
                                // by Gson field names.
                                topJsonStr = GsonHelper.toJson(groupTop)
                            }
                        }
                    }
                }
                if (topJsonStr != null) {
                    // If Gson yields null, the caller gets a message response instead of a
                    // success.
                    GsonHelper.fromJson(topJsonStr, Rank::class.java)?.let {
                        OpenApiResponse.createSuccess(it)
                    } ?: OpenApiResponse.createWithMessage("Json数据解析失败")
                } else {
                    // Reached when no group and top pair matched, including when groupList is null
                    // or empty.
                    OpenApiResponse.createWithMessage("无效的分类Id")
                }
            } else {
                NetworkClient.createFromServerResp(getAllTopListApiResp)
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchCategoryOfRank(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val categoryOfRank =
                NetworkClient.fetchResponse<GetAllTopListApiCategoryResp>(GetAllTopListApiReq(),
                    "fetchCategoryOfRank",
                    enableCache = true)
            val resp = if (categoryOfRank.isSuccess) {
                // Sends the same request as fetchAllRankGroup but parses the reply as a category
                // list, and this call allows caching.
                OpenApiResponse.createSuccess(categoryOfRank.groupList)
            } else {
                NetworkClient.createFromServerResp(categoryOfRank)
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchAllRankGroup(callback: ((OpenApiResponse<List<RankGroup>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // The same all-top-list request, uncached here, parsed into rank groups instead of
            // categories.
            val getTopListApiResp = NetworkClient.fetchResponse<GetTopListApiResp>(
                GetAllTopListApiReq(), "fetchAllRankGroup", enableCache = false)
            val resp = if (getTopListApiResp.isSuccess) {
                OpenApiResponse.createSuccess(getTopListApiResp.groupList)
            } else {
                NetworkClient.createFromServerResp(getTopListApiResp)
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }
}
