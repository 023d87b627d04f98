/*
 * Carries one area's data from the response: its shelves plus title, description and cover
 * strings, each mapped by JSON field name.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetAreaApiResp(
    @SerializedName("shelves")
    val shelves: List<AreaShelf>,
    @SerializedName("title")
    val title: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("cover")
    val cover: String
) : BaseResponse()
