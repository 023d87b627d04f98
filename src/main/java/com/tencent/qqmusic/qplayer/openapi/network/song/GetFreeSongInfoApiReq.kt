package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 免登录试听：按 id 与 token 取一首歌 */
class GetFreeSongInfoApiReq(
    @SerializedName("song_id") val songId: Long,
    @SerializedName("song_token") val songToken: String
) : BaseOpiRequest("fcg_music_custom_get_free_song_info.fcg")
