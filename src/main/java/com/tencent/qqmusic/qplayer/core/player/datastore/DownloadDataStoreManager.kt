/*
 * Keeps two in-memory mirrors of download_song_table: a list of rows and a map from song id to
 * task. Both are concurrent collections, so getters can copy or look them up without locking.
 * queryAll replaces the row list with what the DAO returns and, only when asked, reconciles the
 * task map with the rows. Writes are launched on the shared scope: they change the database first
 * and then reread the rows with queryAll(false), which leaves the tasks untouched. loadDownloads
 * is what builds tasks for rows already stored.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import com.tencent.qqmusiccommon.room.dao.DownloadDao
import com.tencent.qqmusiccommon.room.entity.DownloadEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity
import com.tencent.qqmusiccommon.room.entity.toSongInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The download records: one row a song in download_song_table, kept in memory as entities and as
 * the tasks made from them. Every write goes through [mutex].
 */
object DownloadDataStoreManager {
    private const val TAG = "DownloadDataStoreManager"

    val mutex = Mutex()

    val dao: DownloadDao
        get() = DownloadDaoInitializer()

    @Volatile
    var inited = false

    private val scope = scopeProvider()
    private val entities = CopyOnWriteArrayList<DownloadEntity>()
    /**
     * Keyed by the song id, which matches DownloadEntity.songIdKey.
     */
    private val tasks = ConcurrentHashMap<Long, DownloadSongTask>()

    /** Reads the table again; with [withTasks] the tasks are made again from the rows too. */
    suspend fun queryAll(withTasks: Boolean): List<DownloadEntity> {
        // A null result from the DAO counts as an empty table, so the cached row list is cleared.
        val all = dao.getAll().orEmpty()
        entities.clear()
        entities.addAll(all)
        if (withTasks) {
            // When several rows share an id, associate keeps the last row.
            val fresh = all.associate { it.songIdKey to toTask(it) }
            // Tasks whose rows are gone are dropped. putIfAbsent keeps an existing task object, so
            // a freshly built task is used only for a new id. Example: map {1, 2} and rows {2, 3}
            // give task 1 removed, old task 2 kept, and task 3 built from its row.
            tasks.keys.retainAll(fresh.keys)
            fresh.forEach { (id, task) -> tasks.putIfAbsent(id, task) }
        }
        return all
    }

    /** Loads the records at start; unfinished downloads come back paused. */
    suspend fun loadDownloads() {
        // loadPausedDownloads runs first, so the table is read after it has finished.
        loadPausedDownloads()
        queryAll(true)
        MLog.i(TAG, "loadDownloads size: ${entities.size}")
    }

    /**
     * The path is split into fileDir and the file's last path segment. If SongEntity.fromSong
     * returns null, this throws IllegalStateException.
     */
    fun buildEntity(task: DownloadSongTask): DownloadEntity = DownloadEntity(
        songIdKey = task.song.songId,
        downloadStatus = task.getStatus(),
        quality = task.getProgress(),
        errCode = task.errorCode,
        downloadUrl = task.downloadUrl,
        fileDir = task.getDownloadDir(),
        fileName = File(task.getFilePath()).name,
        createTime = task.updateTime,
        song = SongEntity.fromSong(task.song) ?: error("no entity for song ${task.song.songId}")
    )

    /** Gives a new row its creation time, which orders the list. */
    fun touch(entity: DownloadEntity) {
        // Only a null time is filled, so a row keeps its first creation time across updates.
        if (entity.createTime == null) entity.createTime = System.currentTimeMillis()
    }

    /**
     * The path is rebuilt by plain concatenation, with null parts becoming "". "/a/b/" + "x.mp3"
     * gives "/a/b/x.mp3", so the stored directory needs its trailing separator.
     */
    private fun toTask(entity: DownloadEntity): DownloadSongTask = DownloadSongTask(
        entity.song.toSongInfo(),
        entity.downloadUrl,
        (entity.fileDir ?: "") + (entity.fileName ?: ""),
        entity.quality,
        entity.fileDir ?: ""
    ).apply {
        setStatus(entity.downloadStatus)
        errorCode = entity.errCode
        updateTime = entity.createTime
    }

    /**
     * As a member extension, this is only callable inside the object or within
     * with(DownloadDataStoreManager).
     */
    fun SongInfo.toDownloadTask(): DownloadSongTask? = tasks[songId]

    suspend fun updateDownloadRecord(task: DownloadSongTask, isDeleted: Boolean, block: (() -> Unit)?) {
        val entity = buildEntity(task)
        // A delete removes the row and then both caches. An update only writes the row, so
        // entities keeps the old row until the next queryAll. block runs after either path.
        if (isDeleted) {
            dao.deleteDownload(entity)
            tasks.remove(entity.songIdKey)
            entities.removeAll { it.songIdKey == entity.songIdKey }
        } else {
            touch(entity)
            dao.updateDownload(entity)
        }
        block?.invoke()
    }

    fun saveTask(task: DownloadSongTask) {
        // The task goes into the map before the launched insert, so lookups find it immediately.
        tasks[task.song.songId] = task
        scope.launch {
            addDownloadSongToDB(task)
            queryAll(false)
        }
    }

    fun updateTask(task: DownloadSongTask, callback: (() -> Unit)?) {
        scope.launch {
            updateDownloadItemLocked(task, callback)
            queryAll(false)
        }
    }

    /** Deletes the records of [songs]; [block] gets each removed task, [callback] the result. */
    fun removeSongs(songs: List<SongInfo>, block: ((DownloadSongTask) -> Unit)?, callback: ((Boolean) -> Unit)?) {
        scope.launch { deleteDownloadSongs(songs, callback, block) }
    }

    fun getDownloadTask(song: SongInfo): DownloadSongTask? = tasks[song.songId]

    fun queryTask(song: SongInfo): DownloadTask? = tasks[song.songId]

    fun getDownloadTaskMap(): Map<Long, DownloadSongTask> = HashMap(tasks)

    fun getAllDownloadEntities(): List<DownloadEntity> = ArrayList(entities)

    /**
     * kotlinx Mutex is not reentrant, so calling this while already holding mutex suspends
     * forever.
     */
    suspend fun getDownloadEntities(): List<DownloadEntity> = mutex.withLock { queryAll(false) }

    suspend fun getDownloadTasks(): List<DownloadTask> {
        getDownloadEntities()
        // Tasks come back in the order of the rows, and rows with no task are skipped.
        return entities.mapNotNull { tasks[it.songIdKey] }
    }

    /** The songs whose download finished (status 1), newest first. */
    suspend fun getDownloadSongs(): List<SongInfo> =
        getDownloadEntities().filter { it.downloadStatus == 1 }.mapNotNull { tasks[it.songIdKey]?.song }
}
