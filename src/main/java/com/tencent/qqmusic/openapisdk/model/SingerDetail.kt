package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

/** 歌手详情, 带歌曲列表和百科 **/
@Keep
data class SingerDetail(
    val area: String?,
    val singerId: Int,
    val singerMid: String?,
    val singerName: String?,
    val singerPic: String?,
    val singerTranslatorName: String?,
    val songSum: Int,
    val songList: List<SongInfo>,
    val favState: Int,
    val wiki: SingerWiki
)
