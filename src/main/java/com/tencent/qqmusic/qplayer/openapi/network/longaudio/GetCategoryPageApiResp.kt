/*
 * Response whose category list comes from the JSON key categorys, unlike the categoryLists key
 * used by the category info response.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

internal data class GetCategoryPageApiResp(
    @SerializedName("categorys")
    val categoryLists: List<Category>,
) : BaseResponse()
