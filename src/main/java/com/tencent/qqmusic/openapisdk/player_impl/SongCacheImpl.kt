/*
 * Exposes the SDK's song-cache API (status queries, callback registration, clearing and size
 * limits) by delegating to the cache file manager and cache manager. When the SDK does not use
 * IPC, initService installs a private holder as the file manager's callback. The holder keeps an
 * in-memory set of song ids updated from cache events and relays each event to every registered
 * app callback inside AppScope coroutines. Remote queries read that set, while local ones ask the
 * file manager directly. The size limit is either given by the app or derived from free storage
 * unless an app-set maximum is reported.
 */
package com.tencent.qqmusic.openapisdk.player_impl

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.storage.StorageUtils
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LyricCacheManage
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.SongCacheCallback
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.deleteChildRecursively
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.cache.SongCacheFileManager
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.launch

internal object SongCacheImpl : SongCacheApi {
    private const val tag = "SongCacheImpl"

    /** 最小缓存大小 (MB) */
    private const val minCacheSizeMb = 50

    /**
     * Copy-on-write lets holder coroutines iterate while other threads register or unregister;
     * addIfAbsent keeps each callback at most once, and removing an unknown callback does nothing.
     */
    private val callbacks = CopyOnWriteArrayList<SongCacheCallback>()
    private val holder = SongCacheHolder()

    fun initService() {
        if (IPCSdkManager.getUseIpc()) return
        // The holder is attached before initialize so any event raised during initialization
        // already reaches it; the size is adjusted only after the manager is set up.
        SongCacheFileManager.setCacheCallback(holder)
        SongCacheFileManager.initialize()
        adjustMaxCacheSize()
    }

    override fun isSongCached(songInfo: SongInfo): Boolean {
        // Falls back to false if the manager returns an empty list.
        return checkSongsCached(listOf(songInfo)).getOrNull(0) ?: false
    }

    override fun checkSongsCached(songList: List<SongInfo>): List<Boolean> {
        return SongCacheFileManager.checkCached(songList)
    }

    override fun cacheSongs(
        songList: List<SongInfo>,
        remote: Boolean
    ): List<Boolean> = if (remote) {
        // Answers from the holder's in-memory id set rather than the file manager, so the result
        // can lag behind events still being processed in AppScope.
        holder.areCached(songList)
    } else {
        checkSongsCached(songList)
    }

    override fun registerCacheCallback(callback: SongCacheCallback) {
        callbacks.addIfAbsent(callback)
        MLog.info(tag, "registerSongCacheCallback, callback=$callback, size=${callbacks.size}")
    }

    override fun unregisterCacheCallback(callback: SongCacheCallback) {
        callbacks.remove(callback)
        MLog.info(tag, "unregisterSongCacheCallback, callback=$callback, size=${callbacks.size}")
    }

    override fun clearAllCaches(): Boolean {
        return try {
            // Steps run in order, and the first exception skips all remaining ones, so a false
            // result can leave some caches cleared and others intact.
            MusicPlayerHelper.getInstance().clearCache()
            File(AudioStreamP2PConfig.dataDir).deleteChildRecursively()
            LyricCacheManage.clear()
            LargeModelEffectManager.getEffectCache().clear()
            SongCacheFileManager.clearAll()
            true
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/player_impl/SongCacheImpl", "clearAllCaches")
            QLog.error(tag, "clearAllCaches failed", e)
            false
        }
    }

    override fun setCacheSize(sizeMb: Int): Int {
        return setMaxCacheSize(sizeMb = sizeMb, fromApp = true)
    }

    fun adjustMaxCacheSize() {
        // An app-chosen limit is never overridden by this storage-based estimate.
        if (AudioStreamP2PController.isMaxSizeSetByApp()) return
        val availableSpace = StorageUtils.getDirAvailableSpace(AudioStreamP2PConfig.dataDir)
        if (availableSpace <= 0) return
        // Whole megabytes first, then gigabytes as a fraction
        val availableSpaceGb = availableSpace / 1024 / 1024 / 1024.0
        // Example: 8,589,934,592 free bytes become 8192 MB, then 8.0 GB, which falls in the
        // under-10 band and yields 1536 MB.
        val maxCacheSize = when {
            availableSpaceGb < 5 -> 800
            availableSpaceGb < 10 -> 1536
            availableSpaceGb < 50 -> 3 * 1024
            availableSpaceGb < 100 -> 6 * 1024
            else -> 12 * 1024
        }
        MLog.info(tag, "[adjustMaxCacheSize], availableSpace=$availableSpaceGb GB, maxCacheSize=$maxCacheSize MB")
        setMaxCacheSize(sizeMb = maxCacheSize, fromApp = false)
    }

    /**
     * Returns 0 on success, -2 when sizeMb is below 50 (for example 30 yields -2 and nothing is
     * changed), and -1 if the cache manager throws.
     */
    fun setMaxCacheSize(sizeMb: Int, fromApp: Boolean): Int {
        return try {
            if (sizeMb >= minCacheSizeMb) {
                QLog.info(tag, "setCacheSize, sizeMb=$sizeMb, fromApp=$fromApp")
                CacheManager.setMaxSize(sizeMb, fromApp)
                0
            } else {
                QLog.info(tag, "setCacheMaxSize sizeMb:$sizeMb -2")
                -2
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/player_impl/SongCacheImpl", "setMaxCacheSize")
            QLog.error(tag, "setCacheSize failed -1", e)
            -1
        }
    }

    override fun getCachedSongs(): List<SongInfo> {
        // Under a restricted network state the list is hidden entirely rather than filtered.
        if (ApnManager.isRestricted()) return emptyList()
        return SongCacheFileManager.getCachedSongList()
    }

    override fun getCacheSize(): Long {
        // Scales the manager's figure by 1024 * 1024, so 2 becomes 2,097,152.
        return CacheManager.getCacheSize() * 1024 * 1024
    }

    private class SongCacheHolder : SongCacheCallback {
        private val lock = ReentrantReadWriteLock()
        /**
         * Ids only, so the set loses the bitrate and answers per song regardless of quality;
         * guarded by lock because events write it from coroutines while areCached reads it from
         * callers' threads.
         */
        private val cacheSet = mutableSetOf<Long>()
        override fun onCacheProgress(songInfo: SongInfo, bitrate: Int) {
            MLog.info(tag, "onCacheSuccess, songInfo=$songInfo, bitrate=$bitrate")
            AppScope.launch {
                // The id is added before app callbacks run, so a callback querying remote status
                // sees this song as present.
                lock.write { cacheSet.add(songInfo.songId) }
                callbacks.forEach {
                    it.onCacheProgress(songInfo, bitrate)
                }
            }
        }

        override fun onSongCached(songInfo: SongInfo?) {
            MLog.info(tag, "onCacheRemoved, songInfo=$songInfo")
            AppScope.launch {
                // A null song is treated as a signal to rebuild the whole set from the file
                // manager.
                if (songInfo == null) {
                    onCacheComplete()
                } else {
                    // Removes the id from the set before notifying the callbacks.
                    lock.write { cacheSet.remove(songInfo.songId) }
                    callbacks.forEach {
                        it.onSongCached(songInfo)
                    }
                }
            }
        }

        override fun onCacheComplete() {
            AppScope.launch {
                // The list is loaded outside the lock so readers are not blocked during file
                // access.
                val newCachedSongs = SongCacheFileManager.getCachedSongList()
                // Clearing and refilling under one write lock means readers never see a half-empty
                // set.
                lock.write {
                    cacheSet.clear()
                    newCachedSongs.mapTo(cacheSet) { it.songId }
                }
                MLog.info(tag, "onCacheRefreshed finish, cacheSet.size = ${cacheSet.size}")
                callbacks.forEach {
                    it.onCacheComplete()
                }
            }
        }

        /**
         * Results line up by index with songList; an empty list returns at once without taking the
         * lock.
         */
        fun areCached(songList: List<SongInfo>): List<Boolean> = if (songList.isEmpty()) {
            emptyList()
        } else {
            lock.read {
                songList.map {
                    cacheSet.contains(it.songId)
                }
            }
        }
    }
}
