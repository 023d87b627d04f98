package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取歌手歌曲列表的response
 */
data class GetSingerSongsApiResp(
    @SerializedName("area") val area: String,
    @SerializedName("singer_id") val singerId: Int,
    @SerializedName("singer_mid") val singerMid: String,
    @SerializedName("singer_name") val singerName: String,
    @SerializedName("singer_pic") val singerPic: String,
    @SerializedName("singer_translator_name") val singerTranslatorName: String,
    @SerializedName("song_sum") val songSum: Int?,
    @SerializedName("songlist") val songlist: List<SongInfo>?,
    @SerializedName("wikiInfo") val wikiInfo: String?,
    @SerializedName("fav_state") val favState: Int,
    @SerializedName("has_more") val hasMore: Int
) : BaseResponse()
