package com.tencent.qqmusicwatch.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo

fun SongInfo.buildSingerName(): String {
    var singerName = ""
    // Each entry contributes its own title, joined with "/". With titles
    // [X, B, C], the result is "X/B/C".
    otherSingerList?.forEachIndexed { index, singerInfo ->
        singerName += if (index > 0) "/" + singerInfo.title else singerInfo.title
    }
    // Covers a null or empty otherSingerList.
    if (singerName.isEmpty()) {
        MLog.i("SongInfoExt", "singerName is empty, use id3 artist.")
        singerName = singerTitle ?: "暂无信息"
    }
    return singerName
}

/** A song that has to be bought before it plays whole: the catalogue's should_pay flag is 1. */
fun SongInfo.shouldPay(): Boolean = shouldPay == 1
