package com.tencent.qqmusic.qplayer.openapi

import android.text.TextUtils
import androidx.collection.LruCache
import com.google.gson.JsonArray
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.SongKey
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.ISongAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongFavNum
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.OpiCacheHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.song.FetchOtherVersionSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.FetchOtherVersionSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.network.song.GetNewTrackApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetNewTrackApiResp
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongFavNumResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneDetailApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoBatch
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos

class SongAPIImpl : ISongAPI {

    val songCache = LruCache<SongKey, SongInfo>(1000)
    val isCacheEnabled = true

    val midKeyMap = mutableMapOf<String, SongKey>()

    @Generated("标记未使用")
    fun getCachedSong(songKey: SongKey): SongInfo? {
        return songCache.get(songKey)
    }

    @Generated("标记未使用")
    fun getCachedSongByMid(songMid: String): SongInfo? {
        return midKeyMap[songMid]?.let {
            getCachedSong(it)
        }
    }

    // Song id strings have the form "id|type"
    @Generated("标记未使用")
    fun parseSongId(songId: String): Long? {
        return songId.split("|")[0].toLongOrNull()
    }

    @Generated("标记未使用")
    fun parseSongType(songId: String): Int? {
        val list = songId.split("|")
        return try {
            list[1].toIntOrNull()
        } catch (e: Exception) {
            null
        }
    }

    @Generated("标记未使用")
    fun parseSongKey(songId: String): SongKey? {
        val id = parseSongId(songId) ?: return null
        val songType = parseSongType(songId) ?: 2
        return SongKey(id, songType)
    }

    @Generated("标记未使用")
    fun cacheSongInfo(info: SongInfo) {
        val key = SongKey(info.songId, info.songType ?: 0)
        if (isCacheEnabled) {
            songCache.put(key, info)
            if (songCache.size() > 900) {
                QLog.w("OpenApiImpl", "歌曲缓存即将接近上限")
            }
            if (!info.songMid.isNullOrBlank()) {
                midKeyMap[info.songMid!!] = key
            }
        }
    }

    override fun clearCache() {
        songCache.evictAll()
        OpiCacheHelper.clear()
    }

    override fun reportSongs(songInfoList: List<SongInfo>, callback: (OpenApiResponse<List<SongInfo>>) -> Unit) {
        val songIdList = songInfoList.map {
            it.songId
        }
        val songTokenList = songInfoList.map {
            it.extraInfo?.songToken ?: ""
        }
        doFetchSongInfoBatch(songIdList, null, songTokenList, false, false, callback)
    }

    override fun fetchSongsByIdsAndMids(
        songIdList: List<Long>?,
        songMidList: List<String>?,
        function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        doFetchSongInfoBatch(songIdList, songMidList, null, false, false, function)
    }

    fun fetchSongOfAlbum(
        id: String?,
        midId: String?,
        page: Int,
        pageSize: Int,
        callback: ((callback: OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        Global.getOpenApiModule().fetchSongOfAlbum(id, midId, page, pageSize, 0, 0) { resp ->
            val response = if (resp.isSuccess) {
                val songList = resp.data?.songList
                if (songList != null) {
                    OpenApiResponse.createSuccess(songList).apply {
                        hasMore = resp.hasMore
                        this.page = resp.page
                        totalCount = resp.totalCount
                        errorDetail = resp.errorDetail
                    }
                } else {
                    OpenApiResponse.createWithMessage<List<SongInfo>>("服务端数据异常")
                }
            } else {
                OpenApiResponse.create<List<SongInfo>>(resp.ret, resp.subRet, resp.errorMsg)
            }
            NetworkClient.onReturn(callback, response)
        }
    }

    override fun fetchSongFavCounts(songIdList: List<Long>, callback: ((OpenApiResponse<List<SongFavNum>>) -> Unit)) {
        NetworkClient.launchOnBg({
            val array = JsonArray()
            for (songId in songIdList) {
                array.add(songId)
            }
            val request = BaseOPIPostRequestBuilder()
                .setCmd("GetSongFavNumByIds")
                .setObject("songIds", array)
                .build()
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchFavNumOfSong"),
                GetSongFavNumResp::class.java
            )

            val response = if (resp.isSuccess) {
                val dataList = mutableListOf<SongFavNum>()
                for ((id, showText) in resp.show ?: emptyMap()) {
                    val favNum = resp.numbers?.get(id) ?: 0L
                    dataList.add(SongFavNum(id, favNum, showText))
                }
                OpenApiResponse.createSuccess<List<SongFavNum>>(dataList)
            } else {
                NetworkClient.createFromServerResp<List<SongFavNum>>(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, { e ->
            NetworkClient.onReturn<List<SongFavNum>>(callback, NetworkClient.createResponseFromException(e))
        })
    }

    fun fetchSongOfSongListScene(
        groupId: Int,
        subGroupId: Int,
        function: ((callback: OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val initReq = GetSongListSceneDetailApiReq(groupId, subGroupId)
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = NetworkClient.fetchResponse<GetSongListSceneDetailApiResp>(initReq, "fetchSongOfSongListScene", url)
            val response = if (resp.isSuccess) {
                val songList = resp.list.processSongInfos(initReq, resp)
                OpenApiResponse.createSuccess(songList).apply {
                    hasMore = false
                }
            } else {
                NetworkClient.createFromServerResp<List<SongInfo>>(resp)
            }
            NetworkClient.onReturn(function, response)
        }, { e ->
            NetworkClient.onReturn(function, NetworkClient.createResponseFromException<List<SongInfo>>(e))
        })
    }

    override fun fetchOtherVersionSongs(songIdList: Long?, midList: String?, callback: ((OpenApiResponse<List<OtherVerSong>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = FetchOtherVersionSongsApiReq(songIdList, midList)
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = NetworkClient.fetchResponse<FetchOtherVersionSongsApiResp>(req, "fetchOtherVersionSongs", url)
            val response = if (resp.isSuccess) {
                resp.songs?.forEach { song ->
                    if ((TextUtils.isEmpty(song.album?.id) || song.album?.id == "0")) {
                        song.album = null
                    }
                }
                OpenApiResponse.createSuccess(resp.songs ?: emptyList())
            } else {
                NetworkClient.createFromServerResp<List<OtherVerSong>>(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, { e ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<OtherVerSong>>(e))
        })
    }

    override fun fetchSongsByType(tag: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetNewTrackApiReq(tag)
            val openId = req.requestOpenId ?: ""
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val resp = NetworkClient.fetchResponse<GetNewTrackApiResp>(req, "fetchNewSongRecommend", url)
            val response = if (resp.isSuccess) {
                val careOpenId = Global.getLoginModuleApi().getOpenId()
                // 检测登录用户是否发生了变化
                if (careOpenId != openId) {
                    throw SDKException("登录用户发生变化")
                }
                val songList = resp.list.processSongInfos(req, resp)
                OpenApiResponse.createSuccess(songList)
            } else {
                NetworkClient.createFromServerResp<List<SongInfo>>(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, { e ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<SongInfo>>(e))
        })
    }
}
