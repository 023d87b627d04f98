/*
 * Builds the request body for fcg_fav_long_audio.fcg, sending type, cmd and the song ids as one
 * comma-joined string.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

internal class CollectLongAudioSongApiReq(
    @SerializedName("type")
    val type: Int,
    @SerializedName("cmd")
    val operCMD: Int,
    // 歌曲Id列表
    @Transient
    val songIdList: List<Long>? = null,
) : BaseOpiRequest("fcg_fav_long_audio.fcg") {
    // 逗号分隔的歌曲Id
    @SerializedName("songIds")
    var songIds: String = ""

    init {
        // A list [12, 34] becomes songIds "12,34"; a null list keeps the empty default, and an
        // empty list also gives "".
        songIdList?.apply {
            songIds = this.joinToString(separator = ",")
        }
    }
}
