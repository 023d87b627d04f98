/*
 * Gson reads the favourite counts of songs into this class.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 歌曲收藏数：numbers 与 show 都以歌曲 id 为键，show 为展示文案 */
class GetSongFavNumResp : BaseResponse() {
    /**
     * Gson turns each JSON key, a song id in text, into a Long. Both maps are null, not empty,
     * when their keys are absent.
     */
    @SerializedName("numbers")
    var numbers: Map<Long, Long>? = null

    @SerializedName("show")
    var show: Map<Long, String>? = null
}
