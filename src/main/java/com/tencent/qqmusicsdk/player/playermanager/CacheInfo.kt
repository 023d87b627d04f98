package com.tencent.qqmusicsdk.player.playermanager

/**
 * isP2P 是否支持 p2p 直接播放，如果为 true 则表示支持直接播放
 */
data class CacheInfo(
    val cachePath: String = "",
    val cacheBitrate: Int = 0,
    val isP2P: Boolean = false
)
