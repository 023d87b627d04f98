/*
 * Home page response whose shelves are read from the JSON array "shelfs".
 */
package com.tencent.qqmusicwatch.response

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class HomePageResponse(
    @SerializedName("shelfs")
    val shelfList: List<HomePageShelfData>
) : BaseResponse()
