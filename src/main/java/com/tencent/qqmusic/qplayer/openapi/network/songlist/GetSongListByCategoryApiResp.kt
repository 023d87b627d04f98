/*
 * Gson-mapped response for the folders in one category, with an integer has_more flag and the
 * folder list.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 通过分类Id获取歌单响应
 */
class GetSongListByCategoryApiResp : BaseResponse() {
    /**
     * 是否有下一页
     */
    @SerializedName("has_more")
    var hasMore = 0
        /**
         * Callers can read this but not assign it; Gson writes the backing field directly.
         */
        private set

    /**
     * 列表数据
     */
    @SerializedName("diss_info")
    var list = emptyList<Folder>()
}
