/*
 * Wraps the list of songs that Gson reads from the JSON field "songlist" in a base response.
 */
package com.tencent.qqmusicwatch.response

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class ChildMusicResponse(
    @SerializedName("songlist")
    val songList: List<SongInfo> = emptyList()
) : BaseResponse()
