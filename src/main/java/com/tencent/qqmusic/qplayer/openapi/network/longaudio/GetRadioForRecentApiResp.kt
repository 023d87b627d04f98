/*
 * Response adding to BaseResponse one album list, read from the JSON key recentlyLists rather than
 * likeLists.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

internal data class GetRadioForRecentApiResp(
    @SerializedName("recentlyLists")
    val recentlyLists: List<Album>,
) : BaseResponse()
