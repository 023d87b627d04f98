/*
 * Extends the common response with the data array parsed as Folder items; list starts empty, so a
 * reply without data yields no folders.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 歌单收藏操作响应；拉取已收藏时 list 为收藏的歌单。 */
class OperSongListSquareApiResp : BaseResponse() {
    @SerializedName("data")
    var list: List<Folder> = emptyList()
}
