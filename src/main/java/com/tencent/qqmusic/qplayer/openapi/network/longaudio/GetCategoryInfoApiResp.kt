/*
 * Response whose only added field is the category list, read from the JSON key categoryLists, on
 * top of BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

internal data class GetCategoryInfoApiResp(
    @SerializedName("categoryLists")
    val categoryLists: List<Category>,
) : BaseResponse()
