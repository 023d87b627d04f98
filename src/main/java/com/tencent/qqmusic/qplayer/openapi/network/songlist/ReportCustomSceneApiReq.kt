package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 上报定制场景歌单的播放 */
class ReportCustomSceneApiReq(
    @SerializedName("item_id") val itemId: String,
    @SerializedName("song_id") val songId: String
) : BaseOpiRequest("fcg_music_custom_report_custom_scene.fcg")
