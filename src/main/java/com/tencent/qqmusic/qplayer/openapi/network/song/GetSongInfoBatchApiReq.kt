/*
 * Builds the batch song info request. Each list becomes one comma-joined query value.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 批量拉取歌曲信息：按 id 或 mid，id、mid、token 都以逗号拼接；isPlayingSong 1 表示当前播放的歌。 */
class GetSongInfoBatchApiReq(
    songIdList: List<Long>?,
    midList: List<String>?,
    songToken: List<String>?,
    @SerializedName("is_playing") val isPlayingSong: Int
) : BaseOpiRequest("fcg_music_custom_get_song_info_batch.fcg") {
    /**
     * [1, 2, 3] becomes "1,2,3", and an empty list becomes an empty string. A null list leaves the
     * field null, and toFlatMap skips null fields, so no song_id parameter is sent.
     */
    @SerializedName("song_id")
    val songIds: String? = songIdList?.joinToString(",")

    @SerializedName("mid")
    val songMids: String? = midList?.joinToString(",")

    @SerializedName("song_token")
    val songTokens: String? = songToken?.joinToString(",")
}
