/*
 * Adds the reply's dirid field to the common response as songListId, which stays null when absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 歌单操作响应：新建时带回新歌单的 id。 */
class OperSongListApiResp : BaseResponse() {
    @SerializedName("dirid")
    var songListId: String? = null
}
