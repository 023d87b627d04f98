/*
 * Parses a batch song info reply, mapping the "data" array onto list, which stays empty when the
 * reply omits it.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 批量歌曲信息响应 */
class GetSongInfoBatchApiResp : BaseResponse() {
    @SerializedName("data")
    var list: List<SongInfo> = emptyList()
}
