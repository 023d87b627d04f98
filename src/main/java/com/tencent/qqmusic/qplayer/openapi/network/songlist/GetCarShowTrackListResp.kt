package com.tencent.qqmusic.qplayer.openapi.network.songlist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 响应
 */
@Keep
class GetCarShowTrackListResp(
    @SerializedName("tracks")
    val songList: List<SongInfo>? = null,
) : BaseResponse()
