/*
 * Keeps an eviction-ordered index of cached songs, covering plain HTTP files in the cache
 * directory and P2P files addressed by file id. The index is held in cacheInfoList and mirrored in
 * CacheTable. saveCache and addNewP2PCache register a file, append a record and schedule
 * checkAndDeleteCache. After a 10-second debounce, that check deletes the oldest records until the
 * measured size fits maxSizeMb, and falls back to clearCache if it cannot. init must run first: it
 * loads the limit from MMKV, reloads and sorts the records, drops those whose file is gone, then
 * runs a size check.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache

import com.tencent.mediaplayer.crypto.MediaCrypto
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.deleteQFile
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.CacheInfoInDB
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Its state is read and written both from PlayerScope IO coroutines and from whatever thread calls
 * its public functions.
 */
object CacheManager {

    const val TAG = "CacheManager"
    const val BYTES_PER_MB = 1048576

    /**
     * The song's bitrate and path are pointed at the buffer file for the save call, then restored
     * only when no path comes back. If the call throws, the buffer is saved directly instead and
     * the song points at that copy, or is restored when that save fails too.
     */
    @JvmStatic
    fun saveWhenPlay(bufferFile: QFile, song: SongInfomation, nBitRate: Int, sdkEncryptKey: String?) {
        val oriBitRate = song.downloadBitRate
        val oriPath = song.filePath
        try {
            song.downloadBitRate = nBitRate
            song.filePath = bufferFile.absolutePath
            val path = QQPlayerServiceNew.getMainProcessInterfaceOrDefault()
                .saveSongToCache(song, sdkEncryptKey)
            if (path != null) {
                song.filePath = path
                SDKLog.info(TAG, "[saveWhenPlay] success, song: $song, bitrate: $nBitRate, pathToSave: $path")
            } else {
                song.filePath = oriPath
                song.downloadBitRate = oriBitRate
            }
        } catch (e: Exception) {
            SDKLog.logException(TAG, e)
            val savedPath = saveHttpCache(bufferFile, song, nBitRate)
            if (savedPath.isNotEmpty()) {
                song.filePath = savedPath
            } else {
                song.filePath = oriPath
                song.downloadBitRate = oriBitRate
            }
        } finally {
            // Runs on every exit path, whether the save succeeded, fell back or failed, so the
            // buffer file never outlives this call.
            bufferFile.delete()
        }
    }

    /**
     * Passes false as getCachePath's encryption flag, while MediaCrypto gets the song's own
     * isNeedEncrypt. On success the record goes to CacheTable and cacheInfoList; on failure an
     * empty string is returned and nothing is recorded.
     */
    private fun saveHttpCache(localFile: QFile, songInfomation: SongInfomation, nBitRate: Int) : String {
        val pathToSave = getCachePath(songInfomation, nBitRate, false)
        val ret = MediaCrypto.saveToFile(localFile, pathToSave, songInfomation.isNeedEncrypt, false)
        return if (ret) {
            addHttpCacheRecord(songInfomation, nBitRate, pathToSave)
            SDKLog.info(TAG, "[saveHttpCache] suc, song: $songInfomation, bitrate: $nBitRate, pathToSave: $pathToSave")
            pathToSave
        } else {
            SDKLog.error(TAG, "[saveHttpCache] fail, song: $songInfomation, bitrate: $nBitRate, pathToSave: $pathToSave")
            ""
        }
    }

    /**
     * Schedules an eviction check before saving; because that check waits 10 seconds, the file
     * saved here is already counted when it runs. A null or empty ekey takes the plain save. Both
     * branches return a String, so failure shows as an empty string rather than null.
     */
    fun saveCache(bufferFile: QFile, song: SongInfomation, nBitRate: Int, ekey: String?) : String? {
        checkAndDeleteCache()
        return if (ekey?.isNotEmpty() == true) {
            saveHttpCacheWithEKey(bufferFile, song, nBitRate, ekey)
        } else {
            saveHttpCache(bufferFile, song, nBitRate)
        }
    }

    private fun saveHttpCacheWithEKey(localFile: QFile, songInfomation: SongInfomation, nBitRate: Int, ekey: String): String {
        // Repeats saveCache's guard, so a direct call with an empty key still saves plainly.
        if (ekey.isEmpty()) return saveHttpCache(localFile, songInfomation, nBitRate)

        val pathToSave = getCachePath(songInfomation, nBitRate, true)
        // The record and the ekey are written only after moveFileTo reports success; otherwise an
        // empty string is returned and nothing is recorded.
        if (pathToSave != null && CacheSongManager.moveFileTo(localFile, pathToSave, 4)) {
            // 保存到缓存数据库
            addHttpCacheRecord(songInfomation, nBitRate, pathToSave)
            SDKLog.info(TAG, "[saveHttpCacheWithEKey] suc, song: ${songInfomation.name}, bitrate: $nBitRate, pathToSave: $pathToSave")

            // 设置ekey
            AudioStreamEKeyManager.setFileEKey(songInfomation, pathToSave, AudioStreamEKeyManager.FileType.TYPE_OTHER, ekey, nBitRate)
            return pathToSave
        }
        return ""
    }

    /**
     * Records are kept in eviction order, oldest lastAccTS first, because loadCacheListFromDB
     * sorts by it and new records are appended with the current time. Copy-on-write lets
     * checkAndDeleteCache remove entries while its loop walks a snapshot.
     */
    private val cacheInfoList = CopyOnWriteArrayList<CacheInfoInDB>()
    /**
     * Limit in MB. It stays 0 until init or setMaxSize sets it, and while it is 0 or below
     * checkAndDeleteCache deletes nothing.
     */
    private var maxSizeMb = 0
    /**
     * Pending delayed size check. Each new request cancels it, so a burst of saves leads to one
     * check 10 seconds after the last.
     */
    private var checkJob: Job? = null

    /**
     * Both steps run in order on one IO coroutine, so the new record is in cacheInfoList before
     * the check is scheduled.
     */
    fun addNewP2PCache(song: SongInfomation, bitRate: Int, fileId: String) {
        PlayerScope.launchIO {
            saveP2PCacheToDB(song, bitRate, fileId)
            checkAndDeleteCache()
        }
    }

    /**
     * 核对有没有问题
     */
    private fun syncFileAndDB() {
        // Iterates a copy so the removals below don't disturb the walk. A P2P record gets its path
        // from its fileId through the helper; an empty fileId gives no path.
        for (cache in cacheInfoList.toList()) {
            val path = if (cache.isP2P) {
                val fileId = cache.fileId
                if (fileId.isNullOrEmpty()) null
                else AudioStreamP2PHelper.getP2PFileUrl(cache.fileId)
            } else {
                cache.cachePath
            }

            // 路径为空、文件不存在或检查出错时都删除记录
            var exists = false
            if (path != null) {
                try {
                    exists = QFile(path).exists()
                } catch (e: Exception) {
                    MLog.error(TAG, "[syncFileAndDB] failed", e)
                }
            }

            if (!exists) {
                MLog.info(TAG, "[syncFileAndDB] delete cache from db, cache: $cache")
                // Each stale record leaves both the list and CacheTable, keyed by fileId for P2P
                // and by cachePath otherwise, the same keys clearCache uses.
                cacheInfoList.remove(cache)
                if (cache.isP2P) {
                    cache.fileId?.let {
                        CacheTable.deleteByFileId(it)
                    }
                } else {
                    cache.cachePath?.let {
                        CacheTable.deleteByCachePath(it)
                    }
                }
            }
        }
    }

    private fun refreshCacheSongManager() {
        CacheSongManager.getInstance().clear()
    }

    /**
     * Returns at once while the work runs on an IO coroutine, so just after init maxSizeMb may
     * still be 0 and findCachedFile may miss. Records must be loaded before syncFileAndDB walks
     * them, and the size check comes last so it only sees records whose files exist.
     */
    fun init() {
        PlayerScope.launchIO {
            SDKLog.info(TAG, "[init]")
            // A stored limit of 0 or below, which setMaxSize accepts, falls back to the default.
            maxSizeMb = MMKVSP.getInt(MAX_CACHE_SIZE_KEY, CacheSongManager.defaultCacheSizeMb)
            if (maxSizeMb <= 0) {
                maxSizeMb = CacheSongManager.defaultCacheSizeMb
            }
            applyP2PLimits()
            loadCacheListFromDB()
            SDKLog.info(TAG, "[init] maxSizeMb: $maxSizeMb")
            refreshCacheSongManager()
            syncFileAndDB()
            checkAndDeleteCache()
            SDKLog.info(TAG, "[init] finish")
        }
    }

    private fun loadCacheListFromDB() {
        cacheInfoList.clear()
        cacheInfoList.addAll(CacheTable.queryAll())
        if (cacheInfoList.size > 1) {
            // Ascending order puts the least recently accessed record first, which is the order
            // checkAndDeleteCache deletes in.
            cacheInfoList.sortBy { it.lastAccTS }
        }
        MLog.info(TAG, "[loadCacheListFromDB] size: ${cacheInfoList.size}")
    }

    /**
     * 判断cache文件是否存在
     *
     * @param bitrate 码率，p2p判断时候可忽略
     * @param isP2PType 是否进行的是p2p判断
     *
     * @return 是否命中以及存在的文件名
     */
    @JvmStatic
    internal fun findCachedFile(songId: Long?, bitrate: Int, isP2PType: Boolean): Pair<Boolean, String?> {
        // A null id is a miss, and P2P lookups always miss whatever the bitrate, so only HTTP
        // records can hit.
        if (songId == null) return false to null
        if (isP2PType) {
            return false to null
        } else {
            // Takes the first matching HTTP record in list order; ids and bitrates of 0 or below
            // never match. Example: songId 123 at bitrate 320 hits only a record with exactly
            // those values and a non-empty cachePath. The file's existence is not checked here.
            val cache =  cacheInfoList.filter { !it.isP2P }.firstOrNull {
                it.songId > 0 && it.songId == songId && it.bitrate > 0 && it.bitrate == bitrate && !it.cachePath.isNullOrEmpty()
            }
            return (cache != null) to cache?.cachePath
        }
    }

    @JvmStatic
    fun getCachedFilePath(songId: Long?, bitrate: Int, isP2PType: Boolean): String? {
        return findCachedFile(songId, bitrate, isP2PType).second
    }

    private fun checkAndDeleteCache() {
        // Cancelling first debounces the calls, so only the most recent request's 10-second wait
        // completes.
        checkJob?.cancel()
        checkJob = PlayerScope.launchIO {
            delay(10_000)

            // Size is in whole MB, truncated, and deletion runs only when it exceeds a positive
            // limit.
            val curSize = getCacheSize()
            if (!(curSize > maxSizeMb) || maxSizeMb <= 0) {
                return@launchIO
            }
            // Reloads from CacheTable when the list is empty, for instance if init has not filled
            // it yet.
            if (cacheInfoList.isEmpty()) loadCacheListFromDB()

            var sizeMb: Long = curSize
            var freedBytes = 0L
            // Walks oldest first; once sizeMb fits the limit, the remaining records are skipped
            // rather than deleted. An exception on one record is logged and leaves that record in
            // the list while the loop goes on.
            for (cache in cacheInfoList) {
                if (sizeMb <= maxSizeMb) {
                    continue
                }
                try {
                    var fileSize = 0L
                    if (cache.isP2P) {
                        val fileId = cache.fileId
                        if (fileId != null && fileId.isNotEmpty()) {
                            fileSize = AudioStreamP2PHelper.getFileSize(fileId)
                            AudioStreamP2PHelper.removeFile(fileId)
                            // Freed bytes are summed first and converted once, so partial
                            // megabytes from several files add up.
                            freedBytes += fileSize
                            sizeMb = curSize - freedBytes / 1024 / 1024 // b - > mb
                            MLog.info(TAG, "[checkAndDeleteCache] after delete, curSize: $sizeMb MB, fileSize: $fileSize")
                            CacheTable.deleteByFileId(fileId)
                        } else {
                            MLog.info(TAG, "[checkAndDeleteCache] p2p cache info $cache has no fileId")
                        }
                    } else {
                        cache.cachePath?.let { cachePath ->
                            val file = QFile(cachePath)
                            if (file.exists()) {
                                fileSize = file.getLength()
                                file.delete()
                                CacheTable.deleteByCachePath(cachePath)
                                freedBytes += fileSize
                                // Same running sum as the P2P branch. Example: with curSize 1200,
                                // freeing files of 1.5 MB and 2.7 MB gives freedBytes of 4.2 MB,
                                // so sizeMb becomes 1196.
                                sizeMb = curSize - freedBytes / 1024 / 1024
                            }
                        } ?: run {
                            MLog.info(TAG, "[checkAndDeleteCache] http cache info $cache has no cachePath")
                        }
                    }
                    // Reached whether or not anything was freed, so a record with no key or no
                    // file still leaves the list.
                    cacheInfoList.remove(cache)
                    SDKLog.info(TAG, "[deleteCache] after delete cacheInfo: $cache, curSize: $sizeMb MB")
                } catch (e: Exception) {
                    SDKLog.error(TAG, "[deleteCache] error: $e")
                    e.printStackTrace()
                }
            }

            SDKLog.info(TAG, "[deleteCache] finish! curSize: $sizeMb MB")
            // If the size is still over a positive limit after the walk, the whole cache is wiped.
            if (maxSizeMb > 0 && sizeMb > maxSizeMb) {
                SDKLog.warn(TAG, "[deleteCache] after delete, curSize still > $maxSizeMb MB, clear cache")
                clearCache()
            }
        }
    }

    /**
     * Clears the P2P store, deletes the HTTP cache directory, then removes every CacheTable row by
     * its key and empties the list. If deleting the directory or the rows throws, the error is
     * only logged and cacheInfoList keeps its entries.
     */
    fun clearCache() {
        MLog.info(TAG, "[clearCache] !!!")
        AudioStreamP2PHelper.clearP2PCache()
        val cacheDir = CacheSongManager.getInstance().cacheDir
        try {
            QFile(cacheDir).deleteQFile()
            for (cache in CacheTable.queryAll()) {
                val key = if (cache.isP2P) cache.fileId else cache.cachePath
                key?.let { CacheTable.deleteCache(it, cache.isP2P) }
            }
            cacheInfoList.clear()
        } catch (e: Exception) {
            MLog.warn("CacheManager", "clearCache error: ${e.message}")
        }
    }

    private fun getCachePath(songInfomation: SongInfomation, nBitRate: Int, isNeedEncrypt: Boolean): String {
        return CacheSongManager.getCachePath(songInfomation, nBitRate, isNeedEncrypt)
    }

    /**
     * Adds the HTTP folder size to the P2P size and converts bytes to whole MB, truncating:
     * 1,572,864 bytes gives 1. A negative size from the TP2P helper marks failure, and the dataDir
     * folder size is used instead. The video cache size is only logged, never added.
     */
    fun getCacheSize(): Long {
        val cacheDir = CacheSongManager.getInstance().cacheDir
        val httpSize = FileUtils.getFolderSize(cacheDir)
        val p2pSizeFromTP2P = AudioStreamP2PHelper.getAudioCacheSize()
        val p2pCachePath = AudioStreamP2PConfig.dataDir
        val p2pPathSize = FileUtils.getFolderSize(p2pCachePath)
        val p2pSize = if (p2pSizeFromTP2P < 0) {
            // 获取p2pSizeFromTP2P失败的情况走原始大小获取方式
            SDKLog.debug(TAG, "getCacheSize, size from p2p path is: $p2pPathSize")
            p2pPathSize
        } else {
            p2pSizeFromTP2P
        }
        SDKLog.debug(TAG, "getCacheSize, httpFolderPath=${cacheDir} , httpPathSize: ${httpSize}; p2pCachePath=${p2pCachePath}, " +
                " p2pSizeFromTP2P=$p2pSize")
        SDKLog.debug(TAG, "getCacheSize, p2pPathSize: $p2pPathSize, mvSize: ${AudioStreamP2PHelper.getQMP2PDownloader()?.getCacheSizeByTag(TP2PCacheTag.TAG_VIDEO)}")
        return (httpSize + p2pSize)  / 1024 / 1024
    }

    /**
     * Takes effect at once for the next check and is persisted under MAX_CACHE_SIZE_KEY for init.
     * No range check is made, so a value of 0 or below turns deletion off until the next init
     * restores the default.
     */
    fun setMaxSize(sizeMb: Int, setBySdk: Boolean) {
        MLog.info(TAG, "[setMaxSize], sizeMB: $sizeMb")
        applyP2PLimits()
        AudioStreamP2PController.setMaxSizeSetByApp(setBySdk)
        maxSizeMb = sizeMb
        MMKVSP.putInt(MAX_CACHE_SIZE_KEY, sizeMb)
        checkAndDeleteCache()
    }

    private fun applyP2PLimits() {
        // The P2P limits are fixed at 1 GiB in bytes and 1024 MB, independent of maxSizeMb; both
        // init and setMaxSize apply them.
        AudioStreamP2PHelper.setCacheSize(1 * 1024 * 1024 * 1024L)
        AudioStreamP2PController.setStorageSizeMB(1024)
    }

    private fun addHttpCacheRecord(song: SongInfomation, bitrate: Int, cachePath: String) {
        // New records carry the current time, so appending keeps the list oldest first. CacheTable
        // is written before the list, so a throwing save leaves the list unchanged.
        val cacheItem = CacheInfoInDB(song.songId, bitrate, "", cachePath, false, System.currentTimeMillis())
        CacheTable.save(song, cacheItem)
        cacheInfoList.add(cacheItem)
    }

    private fun saveP2PCacheToDB(song: SongInfomation, bitrate: Int, fileId: String) {
        MLog.info(TAG, "[saveP2PCacheToDB], song: ${song.name}, songId: ${song.songId}, fileId: $fileId")
        // The P2P counterpart of addHttpCacheRecord: keyed by fileId with an empty cachePath, and
        // its path is later resolved through AudioStreamP2PHelper.
        val cache = CacheInfoInDB(song.songId, bitrate, fileId, "", true, System.currentTimeMillis())
        CacheTable.save(song, cache)
        cacheInfoList.add(cache)
    }

    /**
     * MMKV key holding the limit in MB, written by setMaxSize and read by init.
     */
    const val MAX_CACHE_SIZE_KEY = "max_cache_size_mb"
}
