/*
 * Builds the body of a like-list request: the op_type value is kept in dirId, and each list is
 * joined into one comma-separated string when the object is built.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 收藏(1)或取消收藏(2)歌曲到“我喜欢”；songIds 与 songId(mid) 只传其一。 */
class OperSongOfMyLikeSongListApiReq(
    @SerializedName("op_type") val dirId: Int,
    songIds: List<Long>?,
    songId: List<String>?,
    types: List<String>
) : BaseOpiRequest("fcg_music_custom_oper_song_of_mylike.fcg") {
    /**
     * Null when no id list is given; for example [101, 202] becomes 101,202.
     */
    @SerializedName("song_ids")
    val songIds: String? = songIds?.joinToString(",")

    @SerializedName("song_mids")
    val songMids: String? = songId?.joinToString(",")

    /**
     * Never null; an empty types list gives an empty string.
     */
    @SerializedName("song_types")
    val songTypes: String = types.joinToString(",")
}
