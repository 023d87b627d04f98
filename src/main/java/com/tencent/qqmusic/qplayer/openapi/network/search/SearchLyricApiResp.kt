/*
 * Holds one page of lyric search results, filled by Gson; each field keeps its default when its
 * key is absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.LyricInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class SearchLyricApiResp : BaseResponse() {
    @SerializedName("has_more")
    var hasMore: Int = 0

    @SerializedName("cur_num")
    var num: Int = 0

    @SerializedName("total_num")
    var totalNum: Int = 0

    /**
     * Unannotated, so it is read from the key keyword.
     */
    var keyword: String = ""

    @SerializedName("list")
    var list: List<LyricInfo> = listOf()
}
