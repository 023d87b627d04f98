/*
 * Wraps a song-quality change as a no-argument callable. When invoked, it stores the requested
 * quality as the player manager's preference, then applies it to the song through QualityManage.
 * It always returns 0.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage

public class SetCurrentPlaySongQualityLambda(
  quality: Int,
  songBit: Int,
  songInfo: SongInfo,
  curQuality: Int?,
  playerManager: PlayerManagerImpl
) : () -> Int {
  private var quality: Int

  private var songBit: Int

  private var songInfo: SongInfo

  private var curQuality: Int?

  private var playerManager: PlayerManagerImpl

  init {
    this.quality = quality
    this.songBit = songBit
    this.songInfo = songInfo
    this.curQuality = curQuality
    this.playerManager = playerManager
  }

  override fun invoke(): Int {
    QLog.i(
        "PlayerManagerImpl",
            "setCurrentPlaySongQuality 修改当前歌曲的播放音质, expect quality=${quality}, songBit=${songBit}，hasPaid:${songInfo.isSongHasPaid}, curQuality:${curQuality}"
    )
    playerManager.setPreferSongQuality(quality)
    // True only when the user lacks quality permission and the song is unpaid. For example, no
    // permission on an unpaid song applies the quality as a trial.
    val enableQualityCheckReport: Boolean = !Global.hasQualityPermission() &&
        !songInfo.isSongHasPaid
    // The two parameters between songBit and the flag keep their default values.
    QualityManage.applySongQuality(
        songInfo,
        quality,
        curQuality,
        songBit,
        isTrial = enableQualityCheckReport
    )
    // The constant result carries no outcome of the apply step.
    return 0
  }
}
