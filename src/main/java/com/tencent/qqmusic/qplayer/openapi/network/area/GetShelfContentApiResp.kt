/*
 * Wraps the single shelf returned for a shelf-content request, read from the JSON field named
 * shelf.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetShelfContentApiResp(
    @SerializedName("shelf")
    val shelf: AreaShelf
) : BaseResponse()
