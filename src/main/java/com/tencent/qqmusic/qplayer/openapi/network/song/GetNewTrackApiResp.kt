/*
 * Gson reads the new track reply into this class.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 新歌首发响应 */
class GetNewTrackApiResp : BaseResponse() {
    /**
     * Read from the data key; empty when that key is missing.
     */
    @SerializedName("data")
    var list: List<SongInfo> = emptyList()
}
