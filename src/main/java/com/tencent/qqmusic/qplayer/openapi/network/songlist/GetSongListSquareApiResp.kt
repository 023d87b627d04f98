package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 歌单广场响应
 */
class GetSongListSquareApiResp : BaseResponse() {
    /**
     * 列表数据
     */
    @SerializedName("data")
    var list = emptyList<Folder>()
}
