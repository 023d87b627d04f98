/*
 * Carries one listening report; every field is sent as given except the pause flag, which is kept
 * only as a number.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 上报正在收听的歌曲；playList 只在服务端要求时附带。 */
class ReportListeningMusicReq(
    @SerializedName("song_mid") val songMid: String?,
    @SerializedName("song_id") val songId: Long,
    @SerializedName("song_type") val songType: Int?,
    isPause: Boolean,
    @SerializedName("remain_time") val remainTime: Long,
    @SerializedName("duration") val duration: Long,
    @SerializedName("play_speed") val playSpeed: String,
    @SerializedName("play_list") val playList: Any?
) : BaseOpiRequest("fcg_music_custom_report_listening_music.fcg") {
    /**
     * 1 when paused and 0 otherwise; isPause is a plain constructor parameter, not a property, so
     * only this value is serialized.
     */
    @SerializedName("is_pause")
    val pause: Int = if (isPause) 1 else 0
}
