package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 我的歌单响应
 */
class GetMySongListApiResp : BaseResponse() {
    /**
     * 列表数据
     */
    @SerializedName("data")
    var list = emptyList<Folder>()
}
