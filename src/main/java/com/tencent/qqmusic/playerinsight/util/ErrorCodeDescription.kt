package com.tencent.qqmusic.playerinsight.util

import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager

/**
 * Text for a play return or error code in insight output: the code, plus the quality tip when
 * SongQualityManager has one for it.
 */
fun Int.errorCodeDescription(): String {
    val tip = SongQualityManager.getQualityTip(this)
    return if (tip.isEmpty()) "错误码 $this" else "错误码 $this：$tip"
}
