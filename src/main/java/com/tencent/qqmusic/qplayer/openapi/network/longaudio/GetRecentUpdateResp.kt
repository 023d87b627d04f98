/*
 * Holds a Gson-parsed list of songs as SongInfo, together with the common BaseResponse fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetRecentUpdateResp(
    @SerializedName("songLists")
    val songLists: List<SongInfo>?
) : BaseResponse()
