package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.SongFavNum
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong

/** 歌曲相关接口. Every call hands its OpenApiResponse to the callback. */
interface ISongAPI {
    fun clearCache()

    /** Fetches the listed songs again, with play urls. */
    fun reportSongs(songInfoList: List<SongInfo>, callback: (OpenApiResponse<List<SongInfo>>) -> Unit)

    fun fetchSongsByIdsAndMids(ids: List<Long>?, mids: List<String>?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?)

    fun fetchSongFavCounts(songIdList: List<Long>, callback: (OpenApiResponse<List<SongFavNum>>) -> Unit)

    fun fetchOtherVersionSongs(songId: Long?, songMid: String?, function: ((OpenApiResponse<List<OtherVerSong>>) -> Unit)?)

    /** 新歌推荐, by tag */
    fun fetchSongsByType(type: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?)
}
