package com.tencent.qqmusic.openapisdk.core.player

/**
 * 伴唱全局配置
 */
data class VocalAccompanyConfig(
    /**
     * 提供默认人声音量，默认VocalPercent.hundredForty
     */
    val defaultVocalPercent: VocalPercent = VocalPercent.hundredForty,
    /**
     * 是否重播，默认false
     */
    val replay: Boolean = false,
    /**
     * 开启、关闭伴唱不改变播放状态，默认false
     * - true: 开启、关闭伴唱不改变播放状态
     */
    val keepPlayStateWhenVocalStateChange: Boolean = false,

    )
