package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取歌单列表响应
 */
class GetSongListAiResp : BaseResponse() {
    /**
     * 是否有下一页
     */
    @SerializedName("has_more")
    var hasMore = false

    /**
     * 列表数据
     */
    @SerializedName("playlists")
    var list = emptyList<Folder>()
}
