package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Search suggest api response
 *
 * @property list List
 */
class SearchSuggestApiResp : BaseResponse() {
    /**
     * Suggestions arrive under the key item; empty when it is absent.
     */
    @SerializedName("item")
    var list: List<String> = emptyList()
}
