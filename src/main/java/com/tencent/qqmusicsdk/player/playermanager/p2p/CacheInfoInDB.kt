/*
 * Describes one cached song file; only lastAccTS can change, and updateLastAccTs sets it to the
 * current wall-clock time in milliseconds.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

data class CacheInfoInDB(
    val songId: Long,
    val bitrate: Int,
    val fileId: String?,
    val cachePath: String? = "", // 缓存文件路径
    val isP2P: Boolean = false, // 该缓存是否为 P2P 下载的
    var lastAccTS: Long //最后一次使用时间
) {
    /**
     * 更新最后访问时间
     */
    fun updateLastAccTs() {
        lastAccTS = System.currentTimeMillis()
    }
}
