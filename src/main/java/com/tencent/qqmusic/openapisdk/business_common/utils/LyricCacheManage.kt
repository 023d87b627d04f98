/*
 * Caches lyric text by key in a lazily built two-level cache. One level is in memory, holding up
 * to MEMORY_CAPACITY entries, and the other is a disk cache under the QPlayEdge lyric cache
 * directory. put wraps the lyric in a CacheItem stamped to expire one week later. get reads the
 * CacheItem back through its CREATOR and deletes it once it reports as expired, so expiry is
 * checked only when an entry is read.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.util.CacheDiskUtils
import com.tencent.qqmusic.innovation.common.util.CacheDoubleUtils
import com.tencent.qqmusic.innovation.common.util.CacheMemoryUtils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusiccommon.util.FileUtils
import java.util.Calendar

object LyricCacheManage {

    private const val TAG = "LyricCacheManage"
    private const val CACHE_NAME = "lyric"
    private const val MEMORY_CAPACITY = 256 // 256条歌词
    private const val DEFAULT_DISK_SIZE = 1024 * 1024L
    private const val APP_DIR_NAME = "QPlayEdge"

    private const val ONE_DAY_MILLIS = 86400000L
    private const val ONE_WEEK_MILLIS = ONE_DAY_MILLIS * 7

    private val lyricCache by lazy {
        // The disk cache receives 30 × DEFAULT_DISK_SIZE, which is 31,457,280, as its second
        // argument.
        CacheDoubleUtils.getInstance(
            CacheMemoryUtils.getInstance(
                CACHE_NAME,
                MEMORY_CAPACITY
            ),
            CacheDiskUtils.getInstance(
                FileUtils.getCacheDir(APP_DIR_NAME, CACHE_NAME),
                30 * DEFAULT_DISK_SIZE,
                1024
            )
        )
    }

    fun clear() {
        QLog.i(TAG, "clearCache")
        getCache().clear()
    }

    fun remove(key: String) {
        getCache().remove(key)
    }

    fun put(key: String, lyric: String) {
        // For example, a put at time T gets an expiry of T + 604,800,000 ms.
        val expiredTime = Calendar.getInstance().timeInMillis + ONE_WEEK_MILLIS
        getCache().put(key, CacheItem(lyric, expiredTime))
    }

    fun get(key: String): String? {
        val cacheItem = try {
            // The default is null. A read or unparcel error is logged and treated as a miss.
            getCache().getParcelable(key, CacheItem.CREATOR, null)
        } catch (e: Exception) {
            QLog.e(TAG, "get $key lyric error", e)
            null
        }
        return if (cacheItem != null) {
            if (cacheItem.isExpired()) {
                // An expired entry is removed on this read, so later gets for the key miss without
                // unparcelling it again.
                getCache().remove(key)
                null
            } else {
                cacheItem.value
            }
        } else {
            null
        }

    }

    fun getCacheSize(): Long {
        // This reports only the disk level; the memory level is not counted.
        return getCache().getCacheDiskSize()
    }

    private fun getCache() = lyricCache
}
