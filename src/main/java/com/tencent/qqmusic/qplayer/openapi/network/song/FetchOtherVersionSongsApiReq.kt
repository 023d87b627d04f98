package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 歌曲的其他版本，按 id 或 mid */
class FetchOtherVersionSongsApiReq(
    @SerializedName("song_id") val songId: Long?,
    @SerializedName("song_mid") val songMid: String?
) : BaseOpiRequest("fcg_music_custom_get_other_version_songs.fcg")
