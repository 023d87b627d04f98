/*
 * Holds Category entries parsed by Gson from the moudleLists key, and the list is null when that
 * key is absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class RecommendListApiCategoryResp(
    @SerializedName("moudleLists") val moudleLists: List<Category>?
) : BaseResponse()
