/*
 * Looks up locally cached P2P song files and keeps an in-memory map from file id to cache record,
 * filled from the database. findCacheInfo resolves a quality to a bitrate, then probes cache file
 * names built by AudioStreamP2PHelper, trying EKey-encrypted before plain, and attaches the ekey
 * stored for the hit via getP2PCacheEKey. Every map reader calls loadFromDB first, which loads
 * only on its first call and drops rows whose file is gone. saveCacheInfo writes through to both
 * the map and the table, and trimToLimit reports free cache space to CacheSongManager.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * <pre>
 *     desc : 查询 local 是否有 P2P 缓存文件的管理类
 * </pre>
 *
 */
object AudioStreamP2PCacheManager {

    private const val TAG = "P2PCacheManager"

    /**
     * This flag is set on the first loadFromDB call and never reset, so the table is read only
     * once.
     */
    private val loaded = AtomicBoolean(false)
    private var cacheInfoMap = ConcurrentHashMap<String, AudioStreamP2PCacheInfo>(0)
    /**
     * Maps a song key to its resolved file id and is filled by getCachedFileId. An empty string
     * marks a song that had no cache.
     */
    private val fileIdCache = ConcurrentHashMap<Long, String>()

    fun getCacheInfo(playArgs: PlayArgs): AudioStreamP2PCacheInfo? {
        val info = playArgs.songInfo
        val bitrate = playArgs.extras.getInt("bitrate")
        val uri = playArgs.extras.getString("uri")
        val isRemotePlay = TextUtils.isEmpty(uri)
        // An empty uri is treated as remote play and resolved at quality 48; otherwise the bitrate
        // extra picks the quality.
        return findCacheInfo(info, if (isRemotePlay) { 48 } else { bitrate })
    }

    fun findCacheInfo(songInfo: SongInfomation, quality: Int): AudioStreamP2PCacheInfo? {
        if (!AudioStreamP2PController.canUseP2P()) {
            return null
        }
        var bitrate: Int
        var encrypt: Boolean? = null
        // Quality 0 picks from the highest cache. If the cached quality is not above the song's
        // own bitrate, the song bitrate is searched normally; otherwise the cached quality and its
        // encryption flag are used directly. For example, song 128 with a 320 cache checks 320
        // directly, and song 320 with a 192 cache counts as the Dolby case and checks 192
        // directly.
        if (quality == 0) {
            // 自动最高音质：找到文件缓存的最高音质
            val cacheInfo = findHighestCache(songInfo)
            val isDolby = cacheInfo.quality == 192 && songInfo.bitRate == 320
            bitrate = if (cacheInfo.quality <= songInfo.bitRate && !isDolby) {
                songInfo.bitRate
            } else {
                encrypt = cacheInfo.encrypted
                cacheInfo.quality
            }
        } else {
            // 指定音质：检索该音质的文件 id 是否存在
            bitrate = quality
        }
        if (bitrate == -1) {
            return null
        }
        // A known encryption flag means only that one file name is checked, with no fallback.
        if (encrypt != null) {
            // 这里直接判断是否存在缓存
            val fileId: String = AudioStreamP2PHelper.getSongFileName(songInfo, bitrate, encrypt)
            if (AudioStreamP2PHelper.isFileAvailable(fileId)) {
                return AudioStreamP2PCacheInfo(fileId, getP2PCacheEKey(fileId), quality)
            }
        } else {
            // The search order is the EKey file at the bitrate, then EKey 192 when 320 was asked,
            // then the plain file, then plain 192. The first available file wins and carries the
            // requested quality, except the 192 fallbacks, which carry 192. In auto mode quality
            // is 0, so no 192 fallback is tried and the returned bitrate is 0.
            if (EKeyDecryptor.canDecrypt()) {
                // 如果支持 EKey 解密，检查 EKey 加密版本
                val fileId = AudioStreamP2PHelper.getSongFileName(
                    songInfo,
                    bitrate,
                    useEKeyEncrypt = true
                )
                if (AudioStreamP2PHelper.isFileAvailable(fileId)) {
                    return AudioStreamP2PCacheInfo(fileId, getP2PCacheEKey(fileId), quality)
                }

                // 找不到 320k 缓存时，尝试 192k 缓存
                if (quality == 320) {
                    val fileId = AudioStreamP2PHelper.getSongFileName(
                        songInfo,
                        192,
                        true
                    )
                    if (AudioStreamP2PHelper.isFileAvailable(fileId)) {
                        MLog.r(TAG, "[getCompleteP2PCache] cannot find 320k cache" +
                                " but find 192k cache, useEKeyEncrypt is true")
                        return AudioStreamP2PCacheInfo(
                            fileId,
                            getP2PCacheEKey(fileId),
                            192
                        )
                    }
                }
            }
            // 在不支持 EKey 解密，或者 EKey 加密版本未找到文件的前提下，检查非 EKey 加密版本
            val fileId = AudioStreamP2PHelper.getSongFileName(songInfo, bitrate,
                useEKeyEncrypt = false
            )
            if (AudioStreamP2PHelper.isFileAvailable(fileId)) {
                return AudioStreamP2PCacheInfo(fileId, getP2PCacheEKey(fileId), quality)
            }
            if (quality == 320) {
                val fileId = AudioStreamP2PHelper.getSongFileName(
                    songInfo,
                    192,
                    false
                )
                if (AudioStreamP2PHelper.isFileAvailable(fileId)) {
                    MLog.r(TAG, "[getCompleteP2PCache] cannot find 320k cache" +
                            " but find 192k cache, useEKeyEncrypt is false")
                    return AudioStreamP2PCacheInfo(
                        fileId,
                        getP2PCacheEKey(fileId),
                        192
                    )
                }
            }
        }
        return null
    }

    /**
     * Returns the first cached bitrate in the order of CacheSongManager.BITRATES. EKey versions
     * are checked only for songs that need encryption.
     */
    fun findHighestCache(infomation: SongInfomation?): HighestCacheInfo {
        if (infomation == null || !AudioStreamP2PController.canUseP2P()) {
            return HighestCacheInfo(-1)
        }
        // Every EKey candidate is checked before any plain one, so an EKey file at a lower bitrate
        // wins over a plain file at a higher one. Both loops use isFileCached rather than
        // isFileAvailable, and a result of -1 means no cache was found or P2P is off.
        if (EKeyDecryptor.canDecrypt()) {
            // 如果支持 EKey 解密，检查 EKey 加密版本
            for (bitrate in CacheSongManager.BITRATES) {
                if (infomation.isNeedEncrypt() && CacheSongManager.canSongInfoPlayThisBitrate(infomation, bitrate)) {
                    val fileId = AudioStreamP2PHelper.getSongFileName(
                        infomation,
                        bitrate,
                        useEKeyEncrypt = true
                    )
                    if (AudioStreamP2PHelper.isFileCached(fileId)) {
                        return HighestCacheInfo(bitrate, true)
                    }
                }
            }
        }
        // 在不支持 EKey 解密，或者 EKey 加密版本未找到文件的前提下，检查非 EKey 加密版本
        for (bitrate in CacheSongManager.BITRATES) {
            if (CacheSongManager.canSongInfoPlayThisBitrate(infomation, bitrate)) {
                val fileId = AudioStreamP2PHelper.getSongFileName(
                    infomation,
                    bitrate,
                    useEKeyEncrypt = false
                )
                if (AudioStreamP2PHelper.isFileCached(fileId)) {
                    return HighestCacheInfo(bitrate, false)
                }
            }
        }
        return HighestCacheInfo(-1)
    }

    /**
     * 没有 mid 的情况，寻找所有支持的音质中缓存的最高音质。
     */
    fun getCacheInfoWithoutMid(songInfo: SongInfomation): AudioStreamP2PCacheInfo? {
        val mid = songInfo.songMediaMid
        // Only songs without a media mid are handled here; any song that has a mid returns null.
        if (!mid.isNullOrEmpty()) {
            return null
        }
        val cacheInfo = findHighestCache(songInfo)
        val bitrate = cacheInfo.quality
        // The highest cached bitrate and its encryption flag name one file, which must also pass
        // isFileAvailable.
        if (bitrate != -1) {
            val fileId = AudioStreamP2PHelper.getSongFileName(songInfo, bitrate, cacheInfo.encrypted)
            if (AudioStreamP2PHelper.isFileAvailable(fileId)) {
                return AudioStreamP2PCacheInfo(fileId, getP2PCacheEKey(fileId), bitrate)
            }
        }
        return null
    }

    /**
     * 查询 P2P 的时候，需要同时查询存在的文件的 ekey。
     */
    fun getP2PCacheEKey(fileId: String): String? {
        val len = fileId.length
        if (len == 0) {
            MLog.i(TAG,
                "getP2PCacheEKey fileId is empty!"
            )
            return null
        }

        // This lookup loads the table lazily, and any failure is logged and treated as having no
        // ekey.
        return try {
            (getCacheInfoByFileId(fileId))?.ekey
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PCacheManager", "getP2PCacheEKey")
            MLog.i(TAG,
                "getP2PCacheEKey e = $e"
            )
            null
        }
    }

    fun getCacheInfoByFileId(fileId: String): AudioStreamP2PCacheInfo? {
        // Each lookup goes through loadFromDB, so the map is filled before the first read.
        loadFromDB()
        return cacheInfoMap[fileId]
    }

    /**
     * 计算出已经被 P2P SDK 管理的缓存文件的总体的大小
     */
    fun getTotalSize(): Long {
        loadFromDB()
        var totalSize = 0L
        // Only ids in the loaded map count, and files whose size is not positive add nothing.
        for (fileId in cacheInfoMap.keys()) {
            val length = AudioStreamP2PHelper.getFileSize(fileId)
            if (length > 0) {
                totalSize += length
            }
        }
        return totalSize
    }

    /**
     * P2P 歌曲的缓存文件id，返回null表示不存在
     */
    fun getFileId(songInfo: SongInfomation, quality: Int): String? {
        val p2PCacheInfo = findCacheInfo(songInfo, quality)
        return p2PCacheInfo?.fileId
    }

    fun getCachedFileId(song: SongInfomation, withCache: Boolean): String? {
        // Misses are stored as an empty string, so both a cached and a fresh miss return empty
        // rather than null. Passing withCache false always recomputes and overwrites the entry.
        if (withCache && fileIdCache.containsKey(song.key)) {
            return fileIdCache[song.key]
        }
        val fileId = getFileId(song, song.bitRate) ?: ""
        fileIdCache[song.key] = fileId
        return fileId
    }

    @Synchronized
    fun loadFromDB() {
        // compareAndSet lets only the first call load the table; every later call returns at once.
        if (!loaded.compareAndSet(false, true)) {
            return
        }
        val p2PCacheInfoList = ArrayList<AudioStreamP2PCacheInfo>(0)
        p2PCacheInfoList.addAll(AudioStreamP2PCacheInfoTable.queryAll())
        cacheInfoMap.clear()
        for (p2PCacheInfo in p2PCacheInfoList) {
            val fileSize = AudioStreamP2PHelper.getFileSize(p2PCacheInfo.fileId)
            // A row is kept only if its file has a positive size. Others are deleted from the
            // table so they are not loaded again.
            if (fileSize > 0) {
                // 正常情况，存入 map 中
                cacheInfoMap[p2PCacheInfo.fileId] = p2PCacheInfo
            } else {
                // 文件不存在的情况，从数据库移除缓存信息
                AudioStreamP2PCacheInfoTable.countByFileId(p2PCacheInfo.fileId)
            }
        }
        MLog.r(TAG,
            "loadFromDB p2PCacheInfoMap size = " + cacheInfoMap.size
        )
    }

    /**
     * 根据 P2P 缓存文件占用的大小，更新剩余的缓存空间
     */
    fun trimToLimit() {
        // 缓存文件总大小
        val maxLength = AudioStreamP2PHelper.getCacheSize() * 1024 * 1024L
        // getCacheSize is treated as megabytes, and the free space is passed on in kilobytes. With
        // 500 MB allowed and 100 MB used, (524288000 - 104857600) / 1024 = 409600. The result goes
        // negative when usage exceeds the limit.
        val totalSize = getTotalSize()
        // 剩余大小 扩充为 KB
        val freeCache = (maxLength - totalSize) / 1024
        CacheSongManager.getInstance().onCacheSizeChanged(freeCache.toInt())
    }

    fun saveCacheInfo(info: AudioStreamP2PCacheInfo) {
        loadFromDB()
        // Equality compares only file id and ekey, so a record that differs only in bitrate is not
        // rewritten. An id missing from the map is always saved.
        if (info != cacheInfoMap[info.fileId]) {
            cacheInfoMap[info.fileId] = info
            AudioStreamP2PCacheInfoTable.save(info)
        }
    }

    /**
     * 直接存数据库的方法
     */
    fun setP2PCacheInfo(fileId: String, ekey: String?) {
        val len = fileId.length
        if (len == 0) {
            MLog.i(TAG,
                "setP2PCacheInfo fileId is empty!"
            )
            return
        }

        try {
            // Records saved here carry no bitrate. Any failure, including the database write, is
            // logged and swallowed.
            saveCacheInfo(AudioStreamP2PCacheInfo(fileId, ekey, null))
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PCacheManager", "setP2PCacheInfo")
            MLog.i(TAG,
                "setP2PCacheInfo e = $e"
            )
        }

    }
}
