package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Search api response
 *
 * @property num Current number
 * @property page Current page
 * @property totalNum Total number
 * @property keyword Keyword
 * @property list List
 */
@Generated
class SearchApiResp : BaseResponse() {
    @SerializedName("cur_num")
    var num: Int = 0

    @SerializedName("cur_page")
    var page: Int = 0

    @SerializedName("total_num")
    var totalNum: Int = 0

    var keyword: String = ""

    @SerializedName("list")
    var list: String = ""
}
