/*
 * Reads need_play_list on top of the common response fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** needPlayList 为 1 时，下一次上报附带播放列表。 */
class ReportListeningMusicRsp : BaseResponse() {
    /**
     * Stays 0 when the reply omits the field.
     */
    @SerializedName("need_play_list")
    var needPlayList: Int = 0
}
