package com.tencent.qqmusic.openapisdk.model.aiaccompany

/**
 * AI陪听音量设置
 *
 * @param voiceVolume AI声音
 * @param songVolume 歌曲音量
 */
data class AIVolumeData(
    val voiceVolume: Float = 1f,
    val songVolume: Float = 0.3f
)
