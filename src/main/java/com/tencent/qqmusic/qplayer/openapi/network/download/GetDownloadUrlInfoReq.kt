/*
 * Request body for the download-quota command that turns the song ID and mid lists into
 * comma-separated strings when it is constructed.
 */
package com.tencent.qqmusic.qplayer.openapi.network.download

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取下载权限接口
 * 每个列表最多取前 50 个
 *
 * @property songIdList
 * @property songMidList
 */
class GetDownloadUrlInfoReq(
    @Transient
    val songIdList: List<Long> ?= null,
    @Transient
    val songMidList: List<String> ?= null,
) : BaseOpiRequest("fcg_music_get_song_download_quota.fcg") {

    @SerializedName("song_id")
    var songIds: String = ""
    @SerializedName("song_mid")
    var songMids: String = ""
    init {
        // todo 这里不严谨，没有处理去重
        songIdList?.let {
            // For example, [11, 22, 33] becomes "11,22,33"; a null or empty list leaves the
            // default.
            songIds = it.take(50).joinToString(",")
        }
        songMidList?.let {
            songMids = it.take(50).joinToString(",")
        }
    }
}
