package com.tencent.qqmusic.qplayer.core.report

import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

@Generated
class PlayReport(val playerManager: PlayerManagerImpl,
        val actionType: ActionType, val contentType: ContentType,
        val song: SongInfo, val sourceType: Int,
        val playDuration: Long, val err: PlayErr = PlayErr.success()) : BaseReport("play", "event_miniplayerplay") {
    init {
        stringValues["action_type"] = actionType.value.toString()
        stringValues["content_type"] = contentType.value
        stringValues["play_song_type"] = "4"
        stringValues["bg"] = if (QQMusicConfigNew.isAutoPlayEnabled) {
            "1"
        } else {
            "0"
        }
        stringValues["content_id"] = "${song.songId}, ${song.albumId}, ${playerManager.getPlayListFolderId()}"
        stringValues["song_id"] = song.songMid ?: ""
        stringValues["source_type"] = sourceType.toString()
        stringValues["source_id"] = song.songId.toString()
        stringValues["play_duration"] = playDuration.toString()
        stringValues["content_duration"] = (song.duration() * 1000L).toString()
        stringValues["device_type"] = if (playerManager.supportDolbyDecoder()) {
            "1"
        } else {
            "0"
        }
        stringValues["play_quality"] = QualityManage.currentPlaySongQuality2.let { Utils.getQualityLabel(it ?: 0) }
        stringValues["prefer_quality"] = QualityManage.preferSongQuality2.let { Utils.getQualityLabel(it ?: 0) }
        stringValues["err"] = err.code.toString()
        stringValues["errorcode"] = err.msg
    }

    companion object {
        const val TAG = "PlayReport"
    }
}
