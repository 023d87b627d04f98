package com.tencent.qqmusic.openapisdk.model

/** 倍速的作用范围: 歌曲或长音频, 各自保存 */
enum class PlaySpeedType {
    SONG,
    LONG_AUDIO
}
