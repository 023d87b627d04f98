package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 新建、编辑或删除歌单。op 为 add、del 或 edit；删除多个歌单时 dirId 是以逗号分隔的 id；
 * isPublic 1 公开、2 私密。
 */
class OperSongListApiReq(
    @SerializedName("op") val op: String,
    @SerializedName("dirid") val dirId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("trace") val trace: String = "",
    @SerializedName("tags") val tags: String = "",
    @SerializedName("is_public") val isPublic: Int = 0,
    @SerializedName("flag") val flag: Int = 0,
    /** 上传后的封面地址, 未改封面时为空不下发 */
    @SerializedName("pic_url") val picUrl: String? = null
) : BaseOpiRequest("fcg_music_custom_oper_songlist.fcg")
