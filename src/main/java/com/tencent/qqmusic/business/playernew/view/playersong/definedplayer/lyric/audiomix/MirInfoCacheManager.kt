/*
 * Two-level cache for per-song MIR info, keyed by song id. An in-memory cache of 20 entries holds
 * the converted JSON, and a disk cache holds the raw data. getMirInfo checks memory first and then
 * disk. A disk hit is passed through MirInfoManager.getDecryptJson with the song id and mid, and
 * the result is not copied back into memory. cacheMirInfo needs both forms so the two levels stay
 * consistent.
 */
package com.tencent.qqmusic.business.playernew.view.playersong.definedplayer.lyric.audiomix

import com.tencent.qqmusic.innovation.common.util.CacheDiskUtils
import com.tencent.qqmusic.innovation.common.util.CacheMemoryUtils
import com.tencent.qqmusic.openapisdk.business_common.utils.MirInfoManager
import com.tencent.qqmusiccommon.util.FileUtils

object MirInfoCacheManager {
    private const val TAG = "MirInfoCacheManager"

    private const val CACHE_NAME = "mir"

    private const val MEMORY_CACHE_SIZE = 20

    private const val BUFFER_SIZE = 1 * 1024 * 1024L

    private const val ROOT_DIR_NAME = "QPlayEdge"

    private val mirInfoMemoryCache: CacheMemoryUtils by lazy {
        CacheMemoryUtils.getInstance(CACHE_NAME, MEMORY_CACHE_SIZE)
    }

    private val mirInfoDiskCache: CacheDiskUtils by lazy {
        CacheDiskUtils.getInstance(
            FileUtils.getCacheDir(ROOT_DIR_NAME, CACHE_NAME), BUFFER_SIZE * 50,
            80
        )
    }

    private fun getMemoryCache(): CacheMemoryUtils {
        return mirInfoMemoryCache
    }

    private fun getDiskCache(): CacheDiskUtils {
        return mirInfoDiskCache
    }

    fun getMirInfo(songId: String, songMid: String): String? {
        // 获取内存缓存
        (getMemoryCache().get(songId) as String?)?.takeIf { it.isNotEmpty() }?.let { mirInfo ->
            return mirInfo
        }
        // 获取磁盘缓存，磁盘中保存的是原始数据，需经 MirInfoManager 转换
        getDiskCache().getString(songId)?.takeIf { it.isNotEmpty() }?.let { data ->
            return MirInfoManager.getDecryptJson(data, songId, songMid)
        }
        // Reached when neither level has a non-empty value, because empty strings count as misses.
        return null
    }

    fun cacheMirInfo(songId: String, data: String, json: String) {
        getMemoryCache().put(songId, json)
        getDiskCache().put(songId, data)
    }


}
