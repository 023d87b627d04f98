/*
 * Immutable lyric bundle whose text fields default to empty and whose start time defaults to null.
 */
package com.tencent.qqmusic.openapisdk.model

data class Lyric constructor(
    val lrcLyric: String = "",          //普通歌词
    val qrcLyric: String = "",        //逐字歌词
    val transLyric: String = "",   //翻译歌词
    val lyricStartTimeMS: Long? = null  //歌词开始时间
) {
}
