/*
 * Builds a play-business event report whose init block copies the song, the error details, Dolby
 * decoder support and the current and preferred quality from QualityManage into the inherited
 * stringValues map under fixed keys. Only that map is filled here.
 */
package com.tencent.qqmusic.qplayer.core.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage

class PlayBusinessReport(val playerManager: PlayerManagerImpl,
        var songInfo: SongInfo?, val err: Int, val errMsg: String, val errMethod: String, val contentType: ContentType = ContentType.Song) : BaseReport("play", "event_miniplayerplay") {
    init {
        stringValues["action_type"] = ActionType.PlayBusiness.value.toString()
        stringValues["content_type"] = contentType.value
        // When songInfo is null, song_id and content_duration are left unset rather than written
        // as empty values.
        songInfo?.let {
            stringValues["song_id"] = (it.songId).toString()
            // duration() is scaled by 1000, so 240 becomes "240000".
            stringValues["content_duration"] = (it.duration() * 1000L).toString()
        }
        stringValues["device_type"] = if (playerManager.supportDolbyDecoder()) {
            "1"
        } else {
            "0"
        }
        // A null quality falls back to 0 before Utils.getQualityLabel turns it into a label.
        stringValues["play_quality"] = QualityManage.currentPlaySongQuality2.let { Utils.getQualityLabel(it ?: 0) }
        stringValues["prefer_quality"] = QualityManage.preferSongQuality2.let { Utils.getQualityLabel(it ?: 0) }
        stringValues["err"] = (err).toString()
        stringValues["err_msg"] = errMsg
        stringValues["err_method"] = errMethod
    }

    companion object {
        const val TAG = "PlayReport"
    }
}
