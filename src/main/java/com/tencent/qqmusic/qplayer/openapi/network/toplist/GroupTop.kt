package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.model.SongInfo

// 其中一个排行榜
// 主要用于解析
@Deprecated("use Rank instead")
@Generated
data class GroupTop(
    // 收听数
    @SerializedName("listen_num")
    val listenNum: Int,
    // 排行榜更新日期
    @SerializedName("show_time")
    val showTime: String,
    // 排行榜歌曲列表
    @SerializedName(value = "song_list", alternate = ["songlist"])
    val songList: List<SongInfo>,
    // banner图url
    @SerializedName("top_banner_pic")
    val topBannerPic: String,
    // 头图url
    @SerializedName("top_header_pic")
    val topHeaderPic: String,
    // 榜单id
    @SerializedName("top_id")
    val topId: Int,
    // 榜单名
    @SerializedName("top_name")
    val topName: String,
    // 榜单类型
    @SerializedName("top_type")
    val topType: Int,
    // 总数
    @SerializedName("total_num")
    val totalNum: Int
)
