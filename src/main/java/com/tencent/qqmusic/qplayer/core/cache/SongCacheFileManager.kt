/*
 * Keeps a record of which cache files, at which bitrate, hold each song, held in memory by song id
 * and stored as JSON in a Room table, and keeps it in step with the disk. initialize sets the DAO
 * and loads the table in the background, and registerCacheObserver starts a delete watcher on the
 * P2P and HTTP cache folders whose events go to removeCache. updateCacheInMainProcess adds or
 * replaces a file entry and stores the list, while removeCache drops entries for deleted files and
 * deletes the song row once none remain. Every read-modify-write of the song map runs on the IO
 * scope under one Mutex, and the registered SongCacheCallback hears of progress, clearing and
 * removals.
 */
package com.tencent.qqmusic.qplayer.core.cache

import android.os.FileObserver
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.openapisdk.core.player.SongCacheCallback
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.dao.CacheDao
import com.tencent.qqmusiccommon.room.entity.CacheSongEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity
import com.tencent.qqmusiccommon.room.entity.toSongInfo
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 删除缓存的文件，需要判断是否被其他缓存引用
 * 更新缓存
 */
object SongCacheFileManager {
    private const val TAG = "SongCacheFileManager"

    // songId to cacheFileInfo, songId为-1即为未成功缓存到歌曲的文件
    private var songCacheInfoMap = ConcurrentHashMap<Long, MutableList<SongCacheInfoItem>>()
    // 串行化对songCacheInfoMap的读改写
    private val cacheMutex = Mutex()
    /**
     * Null until initialize, so each cacheDao?. call before then does nothing;
     * updateCacheInMainProcess fetches its own DAO from the database instead.
     */
    private var cacheDao: CacheDao? = null

    /**
     * Read again on every access, while httpCacheFilePath keeps the first value it sees.
     */
    private val httpCacheDir: String
        get() = HttpDownloadService.getDefaultDownloadFolder()

    // 注册给到底层的回调对象
    private var songCacheCallback: SongCacheCallback? = null
    // 缓存文件信息，cachePath to cache info，用户判断是否文件是被其他缓存引用
    internal val p2pFileInfoMap = ConcurrentHashMap<String, CacheFileInfo>()
    /**
     * Keyed by full file path; entries are added only by updateCacheInMainProcess with type 2, and
     * removed by removeCache only when some song's list matched the deleted path.
     */
    internal val httpFileInfoMap = ConcurrentHashMap<String, CacheFileInfo>()

    // 缓存信息的读写在后台协程中执行
    private val cacheScope = CoroutineScope(Dispatchers.IO)

    internal val httpCacheFilePath: String by lazy { httpCacheDir }

    // 2: http缓存
    private val httpCacheObserver: CacheFsObserver by lazy { CacheFsObserverFactory.create(2) }

    /**
     * Fixed on first read, which registerCacheObserver triggers before the P2P observer is built
     * from it.
     */
    internal val p2pCacheFilePath: String by lazy { AudioStreamP2PConfig.dataDir }

    // 1: p2p缓存
    private val p2pCacheObserver: CacheFsObserver by lazy { CacheFsObserverFactory.create(1) }

    /**
     * A null DAO or an empty table returns early and leaves the in-memory map as it was, since the
     * clear comes only after rows are found.
     */
    suspend fun loadCache() {
        cacheMutex.withLock {
            val cacheSongMap = cacheDao?.getAll()
            if (cacheSongMap.isNullOrEmpty()) {
                return
            }
            songCacheInfoMap.clear()
            cacheSongMap.forEach { cacheEntity ->
                val cacheInfoList = convertJsonToCacheInfoList(cacheEntity.cacheInfoJson.orEmpty())
                // Rows whose JSON is empty or cannot be parsed give an empty list and are left out
                // of the map.
                if (cacheInfoList.isNotEmpty()) {
                    songCacheInfoMap.put(cacheEntity.songIdKey, cacheInfoList.toMutableList())
                }
            }
            MLog.f(TAG, "[loadCache] cacheSongMap = $cacheSongMap, songCacheInfoMap = $songCacheInfoMap")
        }
    }

    /**
     * Must run before the other calls that use cacheDao; loading is asynchronous, so checkCached
     * right after this may still see an empty map.
     */
    fun initialize() {
        cacheDao = QQMusicDatabase.getDatabase().cacheDao
        cacheScope.launch {
            loadCache()
        }
    }

    /**
     * Each folder is made before its observer starts so the watch has an existing folder to attach
     * to.
     */
    fun registerCacheObserver() {
        val createDirIfNotExist: (String) -> Unit = { path ->
            val file = File(path)
            if (!file.exists()) {
                try {
                    // mkdirs reports failure by returning false, which is only logged; the catch
                    // covers exceptions such as a denied permission.
                    MLog.i(TAG, "create dir ${file.mkdirs()}, path = $path.")
                } catch (e: Exception) {
                    e.printStackTrace()
                    MLog.k(TAG, "create dir failed, path = $path.", e)
                }
            }
        }
        createDirIfNotExist(p2pCacheFilePath)
        p2pCacheObserver.startWatching()

        createDirIfNotExist(httpCacheFilePath)
        httpCacheObserver.startWatching()
    }

    /**
     * Only the table rows are deleted here, outside the mutex; onCacheComplete is called once the
     * delete has returned.
     */
    fun clearAll() {
        cacheScope.launch {
            cacheDao?.deleteAll()
            songCacheCallback?.onCacheComplete()
        }
    }

    /**
     * 清理缓存信息
     */
    fun removeCache(path: String, cacheMap: ConcurrentHashMap<String, CacheFileInfo>) {
        // path is the absolute path from CacheFsObserver and is matched with contains, so a stored
        // path holding it as a substring also counts as a match.
        cacheScope.launch {
          cacheMutex.withLock {
            for (cacheSongItem in songCacheInfoMap) {
                if (cacheSongItem.value.isEmpty()) {
                    continue
                }
                for (projection in cacheSongItem.value) {
                    if (!projection.path.contains(path)) {
                        continue
                    }
                    // songId == -1为非播放缓存
                    if (cacheSongItem.key == -1L) {
                        // Files of the -1 bucket are not tracked per song, so that list is left
                        // unchanged.
                        break
                    }
                    // Rebuilds the list without null, empty-path or matching entries; e.g.
                    // [a.m4a@128, b.flac@999] after deleting a.m4a becomes [b.flac@999].
                    val cacheInfoList = songCacheInfoMap[cacheSongItem.key]
                    val newSongCacheInfoList = mutableListOf<SongCacheInfoItem>()
                    cacheInfoList?.let {
                        it.forEach item@{ cacheItem ->
                            if (cacheItem == null || TextUtils.isEmpty(cacheItem.path) || cacheItem.path.contains(path)) {
                                return@item
                            }
                            newSongCacheInfoList.add(cacheItem)
                        }
                    }

                    songCacheInfoMap[cacheSongItem.key] = newSongCacheInfoList
                    // The file-info entry is dropped only here, after a song's list matched the
                    // path.
                    cacheMap.remove(path)
                    if (newSongCacheInfoList.isEmpty()) {
                        // The song is read before its row is deleted, because getSongInfo reads
                        // that same row; it may be null when no row exists.
                        val songInfo = getSongInfo(cacheSongItem.key)
                        deleteSongCache(cacheSongItem.key)
                        // 歌曲缓存完全清除，通知调用方该歌曲缓存被清理
                        songCacheCallback?.onSongCached(songInfo)
                        break
                    }
                    MLog.f(TAG, "[removeCache] after refresh, newSongCacheInfoList = $newSongCacheInfoList")
                    // 缓存文件有变更，执行缓存持久化
                    cacheDao?.updateCacheInfo(cacheSongItem.key, GsonHelper.safeToJson(newSongCacheInfoList))
                    // The rebuilt list already dropped every match, so the inner loop stops and
                    // the outer loop goes on to the next song.
                    break
                }
            }
          }
        }
    }

    // 更新缓存
    fun updateCacheInMainProcess(songInfo: SongInfo, newBitRate: Int, newCacheFilePath: String, type: Int) {
        cacheScope.launch {
          cacheMutex.withLock {
            var cacheInfoList = songCacheInfoMap[songInfo.songId]
            val newCacheInfoList = mutableListOf<SongCacheInfoItem>()
            cacheInfoList?.let {
                // An entry with the new bitrate is replaced rather than kept; e.g. [x@128, y@320]
                // plus z@320 gives [x@128, z@320].
                it.forEach cacheInfoListForEach@{ cacheInfoItem ->
                    // 比特率相同，则为覆盖
                    if (cacheInfoItem == null || cacheInfoItem.bitrate == newBitRate) {
                        return@cacheInfoListForEach
                    }
                    newCacheInfoList.add(cacheInfoItem)
                }
            }
            val cacheInfoItem = SongCacheInfoItem(newCacheFilePath, newBitRate)
            newCacheInfoList.add(cacheInfoItem)

            // 增量存储缓存信息，1: p2p缓存, 2: http缓存
            if (type == 1) {
                p2pFileInfoMap[newCacheFilePath] = CacheFileInfo(type, newCacheFilePath, WeakReference(songInfo))
            } else if (type == 2) {
                httpFileInfoMap[newCacheFilePath] = CacheFileInfo(type, newCacheFilePath, WeakReference(songInfo))
            }
            MLog.f(
                TAG, "[updateCache] songInfo = ${songInfo.songName}, type = $type, " +
                        "cacheFilePath = $newCacheFilePath, bitrate = $newBitRate"
            )
            // The in-memory map is set before the database write, so it holds the new list even
            // when the write below is skipped.
            songCacheInfoMap[songInfo.songId] = newCacheInfoList

            // json存储
            val dao = QQMusicDatabase.getDatabase().cacheDao
            // If the song cannot become a SongEntity, the coroutine ends here, withLock still
            // releases the mutex, and no row or progress callback follows.
            val song = songInfo.toCacheSongEntity(newCacheInfoList) ?: return@launch
            dao.insertSong(song)
            songCacheCallback?.onCacheProgress(songInfo, newBitRate)
          }
        }
    }

    fun setCacheCallback(callback: SongCacheCallback?) {
        songCacheCallback = callback
    }

    /** A song counts as cached while at least one of its cache files is on record. */
    fun checkCached(songList: List<SongInfo>): List<Boolean> =
        songList.map { songCacheInfoMap[it.songId]?.isNotEmpty() == true }

    /**
     * Reads the table on the caller's thread and gives an empty list before initialize.
     */
    fun getCachedSongList(): List<SongInfo> = cacheDao?.getAll().orEmpty().map { it.song.toSongInfo() }

    private fun getSongInfo(songId: Long): SongInfo? = cacheDao?.getBySongId(songId)?.song?.toSongInfo()

    private fun deleteSongCache(songId: Long) {
        cacheDao?.getBySongId(songId)?.let { cacheDao?.deleteSong(it) }
    }

    /** Null when the song cannot be stored as a SongEntity. */
    private fun SongInfo.toCacheSongEntity(list: List<SongCacheInfoItem>): CacheSongEntity? =
        SongEntity.fromSong(this)?.let { CacheSongEntity(songId, GsonHelper.safeToJson(list), it) }

    /**
     * Empty or malformed JSON yields an empty list rather than an exception.
     */
    private fun convertJsonToCacheInfoList(json: String): List<SongCacheInfoItem> {
        return GsonHelper.safeFromJson<List<SongCacheInfoItem>>(json, object : TypeToken<List<SongCacheInfoItem>>() {}.type) ?: emptyList()
    }

}

/** Watches one cache folder and hands on the full path of every file deleted from it. */
@Suppress("DEPRECATION")
class CacheFsObserver(private val dir: String, private val onDeleted: (String) -> Unit) :
    FileObserver(dir, DELETE) {
    /**
     * path is relative to the watched folder and is joined to dir to form the absolute path
     * removeCache matches on.
     */
    override fun onEvent(event: Int, path: String?) {
        if (event and DELETE != 0 && path != null) {
            onDeleted(File(dir, path).absolutePath)
        }
    }
}

/** Type 1 watches the P2P cache folder, any other type the HTTP cache folder. */
object CacheFsObserverFactory {
    /**
     * Each observer sends deletes to removeCache with the file-info map of its own cache type.
     */
    fun create(type: Int): CacheFsObserver = if (type == 1) {
        CacheFsObserver(SongCacheFileManager.p2pCacheFilePath) {
            SongCacheFileManager.removeCache(it, SongCacheFileManager.p2pFileInfoMap)
        }
    } else {
        CacheFsObserver(SongCacheFileManager.httpCacheFilePath) {
            SongCacheFileManager.removeCache(it, SongCacheFileManager.httpFileInfoMap)
        }
    }
}

/** The folder that HTTP streaming caches whole songs in (cacheSong/). */
object HttpDownloadService {
    fun getDefaultDownloadFolder(): String = FilePathSupplier.cacheSongPath
}
