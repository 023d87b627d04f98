/*
 * Gson-mapped response holding the songs of one scene category, plus its group and sub-group ids
 * and titles.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取情景分类歌单详情
 */
class GetSongListSceneDetailApiResp : BaseResponse() {
    /**
     * 列表数据
     */
    @SerializedName("songlist")
    var list = emptyList<SongInfo>()

    /**
     * Only Gson sets these read-only vals, and each stays empty when its key is absent.
     */
    @SerializedName("group_id")
    val groupId: String = ""

    @SerializedName("title")
    val groupTitle: String = ""

    @SerializedName("sub_id")
    val subGroupId: String = ""

    @SerializedName("subtitle")
    val subGroupTitle: String = ""
}
