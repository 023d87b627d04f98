/*
 * Runs song downloads: it checks each request, asks for quota and a download URL, then starts a
 * new task or reuses a stored one, and tells registered listeners about errors and events.
 * downloadSong does the cheap checks on the caller's thread. It then launches a coroutine on the
 * shared scope that runs, in order, the already-downloaded check, the quota and URL query, the
 * permission check, URL and key lookup, and the after-download notice. Only then does it start a
 * task and keep it in taskMap under its song id. Success and removal events also push the song
 * into the player's play list, so the player picks up the new or cleared file path.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.quality.SongQualityHelper
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.core.download.DownloadEvent
import com.tencent.qqmusic.openapisdk.core.download.DownloadListener
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.download.DownloadStatus
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager
import com.tencent.qqmusic.qplayer.report.report.DownloadReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.room.entity.toSongInfo
import com.tencent.qqmusiccommon.util.ApnManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object DownloadManager {
    const val TAG = "DownloadManager"

    @JvmStatic
    fun fillFilePathIfExist(songs: List<SongInfo>) {
        // This local taskMap is the data store's map and hides the in-memory field of the same
        // name; songs with no entry in it are left unchanged.
        val taskMap = DownloadDataStoreManager.getDownloadTaskMap()
        if (taskMap.isEmpty() || songs.isEmpty()) {
            return
        }
        songs.forEach { song ->
            taskMap[song.songId]?.let {
                song.filePath = it.filePath
                song.downloadQuality = it.progress
                song.canDownloadGrade = false
                MLog.f(
                    TAG,
                    "fillFilePathIfExist(), song: ${song.songName}, " +
                            "quality: ${song.downloadQuality}, filePath: ${song.filePath}"
                )
            }
        }
    }

    /**
     * In-memory tasks keyed by song id. downloadSong adds each entry after starting its task, and
     * deleteSongs is the only place that removes entries.
     */
    private val taskMap = ConcurrentHashMap<Long, DownloadTaskInterface>()

    /**
     * A copy-on-write list lets the fire methods iterate while listeners are added or removed on
     * other threads; addListener uses addIfAbsent, so a listener is never registered twice.
     */
    val listeners: CopyOnWriteArrayList<DownloadListener> = CopyOnWriteArrayList()

    /**
     * Read once, on the first call to getDownloadPath.
     */
    private val downloadPathLazy = lazy {
        FilePathSupplier.downloadSongPath
    }

    // quality types ordered from lowest to highest
    private val qualityPriority = listOf(0, 4, 5, 6, 13, 15, 12, 23, 24, 18)

    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs on this scope, and the
     * handler logs uncaught exceptions instead of letting them escape.
     */
    private val scopeLazy = lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, t ->
            MLog.i(
                TAG,
                "launch error! $t"
            )
        })
    }

    /**
     * This block must stay below scopeLazy: object initializers run in declaration order, and the
     * scope getter reads scopeLazy.
     */
    init {
        scope.launch(Dispatchers.Default) {
            DownloadDataStoreManager.loadDownloads()
        }
    }

    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    /**
     * Runs off the caller's thread and passes the one song as a single-element list.
     */
    private fun updatePlayList(song: SongInfo) {
        scope.launch(Dispatchers.Default) {
            MLog.f(TAG, "updatePlayList song: ${song.songName}, quality: ${song.downloadQuality}, ${song.filePath}")
            MusicPlayerHelper.getInstance().updateSongAndInformationInPlayList(
                listOf(song),
                105
            )
        }
    }

    fun pauseTask(task: DownloadTask) {
        // A song with no entry in taskMap, such as one not started through downloadSong in this
        // process, is silently ignored.
        val dti = taskMap[task.songInfo.songId]
        if (dti != null) {
            dti.pauseDownload()
        }
    }

    @Throws(NoImplFoundException::class)
    fun resumeTask(task: DownloadTask) {
        // Statuses that cannot be resumed are dropped. A resumable task goes through the whole
        // downloadSong path again, with task.progress passed as the quality argument and isResume
        // set to true.
        if (!DownloadStatus.INSTANCE.canResume(task.status)) {
            return
        }
        val song = task.songInfo
        downloadSong(song, task.progress, true)
    }

    fun deleteSongs(songs: List<SongInfo>, action: ((Boolean) -> Unit)? = null) {
        // Tracked tasks leave the in-memory map before the store removes them. The store's
        // per-item callback fires DOWNLOAD_TASK_REMOVED, and the final result reaches action on
        // the main thread. On an exception, action gets false, also on the main thread.
        try {
            songs.forEach {
                val dti = taskMap[it.songId]
                if (dti != null) {
                    dti.resumeDownload()
                    taskMap.remove(it.songId)
                }
            }
            DownloadDataStoreManager.removeSongs(songs, {
                fireEvent(DownloadEvent.DOWNLOAD_TASK_REMOVED, it)
            }) {
                MLog.f(TAG, "deleteSongs finish, result: " + it)
                scope.launch(Dispatchers.Main) {
                    action?.invoke(it)
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/download/DownloadManager", "deleteSongs")
            MLog.i(TAG, "deleteSongs error: " + e)
            scope.launch(Dispatchers.Main) {
                action?.invoke(false)
            }
        }
    }

    fun pauseAll() {
        // ConcurrentHashMap iteration is weakly consistent, so a task added while this loop runs
        // may not be paused.
        taskMap.forEach { (_, dti) ->
            dti.pauseDownload()
        }
    }

    fun setDownloadDirPath(path: String) {
        MLog.f(TAG, "setDownloadDirPath(), $path")
    }

    @Throws(NoImplFoundException::class)
    fun downloadSong(song: SongInfo, quality: Int, isResume: Boolean) {
        MLog.f(TAG, "downloadSong(), song: ${song.songName}, quality: $quality, isResume: $isResume")
        // An unsupported quality is rejected before any network work. Quality 12 maps to the Dolby
        // error, 23 and 24 map to the DTS error, and every other value maps to the generic one.
        if (DownloadPermissionHelper.isQualityUnsupported(song, quality)) {
            val errCode = when (quality) {
                12 -> {
                    DownloadError.DEVICE_NOT_SUPPORT_DOLBY
                }

                23, 24 -> {
                    DownloadError.DEVICE_NOT_SUPPORT_DTS
                }

                else -> {
                    DownloadError.QUALITY_NOT_SUPPORT
                }
            }
            fireCreateTaskError(song, quality, errCode)
            return
        }
        // These first two errors reach listeners on the caller's thread; every later error is
        // fired from the Default dispatcher.
        if (!ApnManager.isNetworkAvailable()) {
            fireCreateTaskError(song, quality, DownloadError.NO_NETWORK)
            return
        }
        scope.launch(Dispatchers.Default) {
            val checkResult = checkDownloadedQuality(song, quality)
            // Elvis binds tighter than ==, so the stored quality, or the requested one if none is
            // stored, is compared with 18. Example: requesting 5 when 13 is stored gives
            // SONG_HAS_DOWNLOADED; requesting anything when 18 is stored gives
            // HAS_DOWNLOAD_HIGHEST_QUALITY.
            if (checkResult.first) {
                fireCreateTaskError(
                    song,
                    quality,
                    if (checkResult.second ?: quality == qualityPriority.last()) {
                        DownloadError.HAS_DOWNLOAD_HIGHEST_QUALITY
                    } else {
                        DownloadError.SONG_HAS_DOWNLOADED
                    }
                )
                return@launch
            }

            val result = PayDownloadHelper.queryDownloadQuotaAndUrl(song)
            // A null result or an empty list both end here. Otherwise the first returned song
            // replaces the caller's song for the permission, URL and task steps.
            val songInfo = result?.downloadUrlSongList?.firstOrNull()
            if (songInfo == null) {
                fireCreateTaskError(song, quality, DownloadError.QUERY_SONG_FAIL)
                return@launch
            }

            val errCode = DownloadPermissionHelper.checkSongCanDownload(songInfo, quality)
            if (errCode != DownloadError.OK) {
                fireCreateTaskError(song, quality, errCode)
                return@launch
            }
            // first holds the download URL and second the file path to store it under.
            val pair = DownloadPermissionHelper.getPlayUrlAndEKey(songInfo, quality)

            val downloadUrl = pair.first
            if (downloadUrl.isNullOrEmpty()) {
                fireCreateTaskError(song, quality, DownloadError.EMPTY_DOWNLOAD_URL)
                return@launch
            }
            val filePath = pair.second

            val afterDownloadRsp = PayDownloadHelper.notifyAfterDownload(song, quality)

            // Only canDownload equal to 1 goes on. For any other value, the remaining quota picks
            // the error: remain ≤ 0 gives USER_NO_QUOTA, while a positive or null remain gives
            // SONG_CANNOT_DOWNLOAD.
            if (afterDownloadRsp?.canDownload == null || (afterDownloadRsp.canDownload != 1)) {
                MLog.f(TAG, "startDownload, canDownload: ${afterDownloadRsp?.canDownload}, remain: ${result?.remain}")
                val remain = result?.remain
                if (remain != null) {
                    if (remain <= 0L) {
                        fireCreateTaskError(song, quality, DownloadError.USER_NO_QUOTA)
                    } else {
                        fireCreateTaskError(song, quality, DownloadError.SONG_CANNOT_DOWNLOAD)
                    }
                } else {
                    fireCreateTaskError(song, quality, DownloadError.SONG_CANNOT_DOWNLOAD)
                }
                return@launch
            }

            // A stored task is refreshed with the new song, URL, path and quality and is started
            // with the caller's isResume flag. A new DownloadSongTask is always started with
            // false. Both are keyed by the queried song's id.
            val task = DownloadDataStoreManager.getDownloadTask(song)
            if (task != null) {
                MLog.f(TAG, "downloadSong(), find an exist task, continue to download: ${songInfo.songName}")
                task.song = songInfo
                task.downloadUrl = downloadUrl
                task.setFilePath(filePath)
                task.setQuality(quality)
                task.startDownload(isResume)
                taskMap[songInfo.songId] = task
            } else {
                MLog.f(TAG, "downloadSong(), create a new task to download: ${songInfo.songName}")
                val target = DownloadSongTask(
                    song = songInfo,
                    downloadUrl = downloadUrl,
                    storedFilePath = filePath,
                    quality = quality,
                    fileDir = getDownloadDirPath()
                )
                target.startDownload(false)
                taskMap[songInfo.songId] = target
            }
        }
    }

    private fun fireCreateTaskError(info: SongInfo, quality: Int, errCode: DownloadError) {
        MLog.f(TAG, "fireCreateTaskError, song: ${info.songName}, quality: $quality, errCode: $errCode")
        // Listeners are called before the report. If a listener throws, the remaining listeners
        // and the report are skipped, and the exception is logged.
        try {
            listeners.forEach {
                it.onSongError(info, errCode)
            }
            reportDownload(false, info, quality, errCode.code)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/download/DownloadManager", "fireCreateTaskError")
            MLog.i(TAG, "fireCreateTaskError err: $e")
        }
    }

    fun fireDownloadError(task: DownloadTask, errCode: DownloadError) {
        MLog.f(TAG, "fireDownloadError, song: ${task.songInfo.songName}, errCode: $errCode")
        // Unlike fireCreateTaskError, this sends no download report.
        try {
            listeners.forEach {
                it.onTaskError(task, errCode)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/download/DownloadManager", "fireDownloadError")
            MLog.i(TAG, "fireDownloadError err: $e")
        }
    }

    fun fireEvent(event: DownloadEvent, task: DownloadTask?) {
        try {
            // Listeners hear every event; with a null task, nothing happens after that.
            listeners.forEach {
                it.onDownloadEvent(event, task)
            }
            val song = task?.songInfo ?: return
            if (event == DownloadEvent.DOWNLOAD_SUCCESS) {
                updatePlayList(song)
                MLog.f(TAG, "fireEvent $event, song: " + song.songName)
            } else if (event == DownloadEvent.DOWNLOAD_TASK_REMOVED) {
                MLog.f(TAG, "fireEvent $event, song: " + song.songName)
                // Clearing filePath on the play-list copy of a removed song stops the player from
                // using a file that no longer exists. Nothing is done if the play list is null or
                // does not hold the song.
                val list = MusicPlayerHelper.getInstance().getPlaySongList() ?: return
                val findSong = list.firstOrNull {
                    it.songId == song.songId
                }
                if (findSong != null) {
                    findSong.filePath = null
                    updatePlayList(findSong)
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/download/DownloadManager", "fireEvent")
            MLog.i(TAG, "fireEvent err: $e")
        }
    }

    private fun getDownloadDirPath(): String {
        // If the lazy value is null, the supplier is read again directly.
        return getDownloadPath() ?: FilePathSupplier.downloadSongPath
    }

    fun addListener(listener: DownloadListener) {
        listeners.addIfAbsent(listener)
    }

    fun findDownloadedFileInfo(info: SongInfo?): Pair<String, Int>? {
        if (info == null) {
            return null
        }
        // Only entities with downloadStatus 1 count. The path is fileDir and fileName joined with
        // no separator, and the result is paired with the bitrate for the stored quality. Returns
        // null for null input or when nothing matches.
        return DownloadDataStoreManager.getAllDownloadEntities().firstOrNull {
            it.songIdKey == info.songId && it.downloadStatus == 1
        }?.let {
            Pair(
                (it.fileDir + it.fileName),
                SongQualityHelper.getBitrateForQuality(it.quality, it.song.toSongInfo())
            )
        }
    }

    private fun getDownloadPath(): String? {
        return downloadPathLazy.value
    }

    val scope: CoroutineScope
        get() = scopeLazy.value

    fun isInDownloadDir(path: String?): Boolean {
        // A path counts as inside when it contains the directory string anywhere, not only at its
        // start.
        return (path != null) && path.contains(getDownloadDirPath())
    }

    private suspend fun checkDownloadedQuality(song: SongInfo, quality: Int): Pair<Boolean, Int?> {
        // Matches a finished entity whose quality ranks at or above the requested one in
        // qualityPriority. indexOf gives -1 for unlisted values, so an unlisted requested quality
        // is matched by any finished entity for the song.
        val find = DownloadDataStoreManager.getDownloadEntities().firstOrNull {
            it.songIdKey == song.songId &&
                    it.downloadStatus == 1 &&
                    qualityPriority.indexOf(it.quality) >= qualityPriority.indexOf(quality)
        }
        return Pair(find != null, find?.quality)
    }

    fun isSongDownloaded(song: SongInfo): Boolean {
        var result = false
        try {
            val localPath = song.filePath
            // A file path inside the download directory is enough; otherwise a finished entity in
            // the store decides. Any exception leaves the result false.
            if (localPath != null && localPath.isNotEmpty() && localPath.contains(getDownloadDirPath())) {
                result = true
            } else {
                val find = DownloadDataStoreManager.getAllDownloadEntities().firstOrNull {
                    it.songIdKey == song.songId &&
                            it.downloadStatus == 1
                }
                result = find != null
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/download/DownloadManager", "isSongDownloaded")
            MLog.i(TAG, "isSongDownloaded error: $e")
        }
        return result
    }

    private fun reportDownload(success: Boolean, info: SongInfo, quality: Int, errCode: Int? = null) {
        // A null errCode is reported as an empty string, and the quality is sent as its decimal
        // text.
        DownloadReport(
            info.songId.toString(),
            info.songName,
            success,
            errCode?.toString() ?: "",
            quality.toString()
        ).setSongInfo(info).report()
    }
}
