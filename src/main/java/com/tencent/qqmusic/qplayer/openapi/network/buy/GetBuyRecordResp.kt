/*
 * Gson model of a paged purchase-record response, carrying the total count, a next-page token, the
 * page number, and the purchased albums and songs.
 */
package com.tencent.qqmusic.qplayer.openapi.network.buy

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every property is nullable, so a key missing from the JSON reads as null.
 */
data class GetBuyRecordResp(
    @SerializedName("total")
    val totalCount: Int?,
    @SerializedName("nextPageToken")
    val nextPageToken: String?,
    @SerializedName("pageNum")
    val pageNum: Int?,
    @SerializedName("albums")
    val albums: List<Album>?,
    @SerializedName("songs")
    val songList: List<SongInfo>?,
) : BaseResponse()
