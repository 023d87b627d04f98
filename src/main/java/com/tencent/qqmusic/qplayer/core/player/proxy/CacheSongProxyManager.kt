/*
 * Answers cache questions by resolving a song id to song information through MusicPlayerHelper and
 * passing it to CacheSongManager. It reports whether a path lies in the cache directory, which
 * file path a given bitrate maps to, and which bitrate is cached.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager

object CacheSongProxyManager {

    @JvmStatic
    fun isCacheFile(filePath: String): Boolean {
        return CacheSongManager.isInCacheDir(filePath)
    }

    fun getCacheSongPath(songId: Long, bitRate: Int): String {
        return CacheSongManager.getCacheFilePath(
            MusicPlayerHelper.getInstance().getSongInfomationBySongId(songId),
            bitRate
        )
    }

    fun getCacheSongStatus(songId: Long): Int {
        return CacheSongManager.findCachedBitrate(
            MusicPlayerHelper.getInstance().getSongInfomationBySongId(songId)
        )
    }
}
