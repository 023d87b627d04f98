/*
 * Response model that reads the "group_list" JSON array into Category objects; the list starts
 * empty rather than null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetPublicRadioListCategoryResp : BaseResponse() {
    @SerializedName("group_list")
    var list: List<Category> = listOf()
}
