package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongListItem

/**
 * 歌单广场响应数据
 */
class GetCustomSongListSquareApiRespData {
    /**
     * 列表数据
     */
    @SerializedName("card")
    var list = emptyList<SongListItem>()
}
