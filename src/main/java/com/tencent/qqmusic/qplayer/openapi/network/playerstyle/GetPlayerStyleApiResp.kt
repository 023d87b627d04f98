/*
 * Gson reads one page of player styles into this class, with hasMore telling whether another page
 * follows.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 播放器样式列表响应 */
class GetPlayerStyleApiResp : BaseResponse() {
    @SerializedName("list")
    var playStyleList: List<PlayerStyleData> = emptyList()

    /**
     * False when the reply has no has_more key.
     */
    @SerializedName("has_more")
    var hasMore: Boolean = false
}
