/*
 * Response adding to BaseResponse one album list, read from the JSON key likeLists.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

internal data class GetRadioForLikeApiResp(
    @SerializedName("likeLists")
    val likeLists: List<Album>,
) : BaseResponse()
