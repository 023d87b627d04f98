package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * 提供的缓存文件的相关信息
 *
 * @param fileId P2P 文件 id
 * @param ekey [fileId] 文件的 ekey
 * @param bitrate 还原时的文件对应的 bitrate，可为 48 或者其他
 */

class AudioStreamP2PCacheInfo internal constructor(var fileId: String, var ekey: String?, var bitrate: Int?) {
    fun hasEkey(): Boolean = !ekey.isNullOrEmpty()

    /**
     * Only fileId and ekey count. Bitrate is ignored, so saveCacheInfo skips the write when only
     * the bitrate differs.
     */
    override fun equals(other: Any?): Boolean = other != null
            && other is AudioStreamP2PCacheInfo
            && fileId == other.fileId
            && ekey == other.ekey

    override fun toString(): String = "P2PCacheInfo fileId = $fileId ekey = $ekey bitrate = $bitrate"
}
