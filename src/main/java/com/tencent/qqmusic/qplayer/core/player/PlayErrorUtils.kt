package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.core.player.PlayErrorData

/** Builds the error that the player's error listeners get: the codes, a message and a hint. */
object PlayErrorUtils {
    fun createPlayErrorData(code: Int, subCode: Int): PlayErrorData =
        PlayErrorData(code, subCode, "播放失败(code=$code, subCode=$subCode)", SongQualityManager.getQualityTip(code))
}
