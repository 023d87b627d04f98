package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 免登录试听：id 与 token 以逗号拼接，按位置对应 */
class GetFreeSongListApiReq(
    @SerializedName("song_id") val songIds: String,
    @SerializedName("song_token") val songTokens: String
) : BaseOpiRequest("fcg_music_custom_get_free_song_list.fcg")
