/*
 * Builds the body for changing a song list's songs: opType and dirId pass through, and each list
 * is joined with commas when the object is built.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 向歌单添加(1)或删除(2)歌曲；id 与 mid 都以逗号拼接，types 与歌曲一一对应。 */
class OperSongOfSongListApiReq(
    @SerializedName("op_type") val opType: Int,
    @SerializedName("dirid") val dirId: String,
    songIdList: List<Long>?,
    midList: List<String>?,
    songTypes: List<String>
) : BaseOpiRequest("fcg_music_custom_oper_song_of_songlist.fcg") {
    /**
     * Null for a null list; for example [1, 2, 3] becomes 1,2,3.
     */
    @SerializedName("song_ids")
    val songIds: String? = songIdList?.joinToString(",")

    @SerializedName("song_mids")
    val songMids: String? = midList?.joinToString(",")

    /**
     * Never null; an empty types list gives an empty string.
     */
    @SerializedName("song_types")
    val types: String = songTypes.joinToString(",")
}
