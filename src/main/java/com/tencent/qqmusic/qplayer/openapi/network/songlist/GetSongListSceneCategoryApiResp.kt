package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取情景分类
 */
class GetSongListSceneCategoryApiResp : BaseResponse() {
    /**
     * 每个个分组信息
     */
    @SerializedName("group_list")
    var list = emptyList<Category>()
}
