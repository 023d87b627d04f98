package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 自定义场景歌单配置获取列表
 */
class GetCustomSceneSongListApiReq(
    /**
     * 场景ID
     */
    @SerializedName("itemId")
    val itemId: String?,
    val type: Int = 1,
    val scene: String = "",
    /**
     * 分页参数
     */
    val page: Int = 0,
    @SerializedName("page_size")
    val num: Int = 20,
    /**
     * 可选的，标签id
     */
    @SerializedName("label_list")
    var labelList: String? = null
) : BaseOpiRequest(
    "fcg_channel_default_play_song_list.fcg"
)
