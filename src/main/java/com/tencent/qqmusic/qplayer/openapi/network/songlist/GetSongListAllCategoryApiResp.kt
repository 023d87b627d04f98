package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 歌单分类Id响应
 */
class GetSongListAllCategoryApiResp : BaseResponse() {
    /**
     * 每个个分组信息
     */
    @SerializedName("group")
    var list = emptyList<Category>()
}
