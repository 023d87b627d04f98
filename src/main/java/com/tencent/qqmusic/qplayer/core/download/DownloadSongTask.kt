/*
 * Downloads one song's audio file to a temporary path inside a given directory and reports its
 * progress and outcome to DownloadManager. startDownload first saves or replaces the stored task
 * record, then hands a RequestMsg to the shared downloader, whose listener moves the status, sends
 * throttled speed updates and, on completion, runs file processing through SongStrategy. The
 * status is a plain integer shared by the listener, the pause and cancel paths and the getters.
 * Success, error, pause and cancel change it through updateStatus, so the stored record follows.
 * The id returned by doDownload is the handle the cancel path uses.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.core.download.DownloadEvent
import com.tencent.qqmusic.openapisdk.core.download.DownloadSpeedInfo
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.core.download.ErrInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.download.DownloadStatus
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager
import com.tencent.qqmusic.qplayer.core.player.datastore.EKeyDatabaseManager
import com.tencent.qqmusic.qplayer.report.report.DownloadReport
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

class DownloadSongTask(
    var song: SongInfo,
    var downloadUrl: String,
    private var storedFilePath: String?,
    private var quality: Int,
    private val fileDir: String,
) : DownloadTask, DownloadTaskInterface, IDownloadedFiledProcessor {
    companion object {
        const val TAG = "DownloadSongTask"
        const val TEMP_SUFFIX = ".tmp"

        const val DEFAULT_ERROR_CODE = 0
        const val ERROR_CODE_1 = -3244
        const val ERROR_CODE_2 = -3245
        const val ERROR_CODE_3 = -32451
        const val ERROR_CODE_4 = -3246
    }

    /**
     * Stays -1 until doDownload returns, so a cancel issued before that passes -1 to
     * cancelDownloadByIndex.
     */
    private var taskId: Int = -1
    /**
     * Starts at 4, the same value saveTaskRecord and handleUpgrade reset to; the first progress
     * callback checks for it to fire DOWNLOAD_START once.
     */
    private var downloadStatus: Int = 4
    private var lastCheckTime: Long = 0L
    private var downloadSpeed = 0L
    private var lastDownloadedSize = 0L
    /**
     * Written from the downloader's progress callback and read by updateProgress; volatile makes
     * each write visible across threads.
     */
    @Volatile
    private var downloadedSize = 0L
    var errorCode: Int? = DEFAULT_ERROR_CODE
    private var errorMsg: String? = null
    var updateTime: Long? = null
    private val speedInfoStore = DownloadSpeedInfo(0, 0, 0)
    /**
     * Connects the downloader's callbacks to this task: success goes to cancelDownload, which
     * processes the finished file, and failure becomes DOWNLOAD_TASK_FAIL carrying the
     * downloader's status code.
     */
    private val downloadListener = object : Downloader.DownloadListener() {
        override fun onDownloadSucceed(id: String?, result: DownloadResult?) {
            MLog.info(TAG, "onDownloadSucceed")
            cancelDownload()
        }

        override fun onDownloadFailed(id: String?, result: DownloadResult?) {
            MLog.info(TAG, "onDownloadFailed")
            DownloadError.DOWNLOAD_TASK_FAIL.apply {
                this.extraCode = result?.status?.code
                onDownloadError(this)
            }
        }

        override fun onDownloadProgress(
            id: String?,
            totalSize: Long,
            downloadedSize: Long,
            speed: Long
        ) {
            if (downloadStatus == 4) {
                notifyEvent(DownloadEvent.DOWNLOAD_START)
            }
            // A paused task (6) keeps its status, so a progress callback arriving after pause does
            // not mark it as running (5) again.
            if (downloadStatus != 6) {
                downloadStatus = 5
            }
            this@DownloadSongTask.downloadedSize = downloadedSize
            updateProgress(totalSize)
        }

        override fun onDownloadCanceled(id: String?) {
            MLog.info(TAG, "onDownloadCanceled")
        }
    }

    /**
     * Rate is bytes per millisecond, close to KB per second, and is sampled at most every 500 ms.
     * Example: 600000 more bytes over 600 ms gives 1000, stored as 1000 shl 10 = 1024000. An event
     * fires only on the first non-negative sample or when the rate moves by more than 15.
     */
    private fun updateProgress(totalSize: Long) {
        var needUpdate = false
        val interval = System.currentTimeMillis() - lastCheckTime
        if (interval > 500) {
            lastCheckTime = System.currentTimeMillis()

            // 计算当前时间段内的下载速度
            val currentSpeed = (downloadedSize - lastDownloadedSize) / interval
            // A negative sample, possible if downloadedSize falls after a restart, never replaces
            // the stored speed.
            if (downloadSpeed == 0L && currentSpeed >= 0) {
                needUpdate = true
                downloadSpeed = currentSpeed
            } else if (abs(currentSpeed - downloadSpeed) > 15L && currentSpeed >= 0) {//差值大于15KB判断为有效
                needUpdate = true
                downloadSpeed = currentSpeed
            }
            lastDownloadedSize = downloadedSize
        }
        if (needUpdate) {
            speedInfoStore.apply {
                this.downloadedSize = this@DownloadSongTask.downloadedSize
                this.totalSize = totalSize
                this.speed = downloadSpeed shl 10
            }
            notifyEvent(DownloadEvent.DOWNLOAD_SIZE_CHANGE)
        }
    }

    /**
     * If a partial temp file already exists, asks only for the bytes after it, so a resumed
     * download appends instead of starting over.
     */
    private fun buildRequestMsg(
        filePath: String,
        status: Int,
    ): RequestMsg {
        val requestMsg = RequestMsg(downloadUrl)
        val fileLength = Util4File.getFileSize(filePath)
        if (fileLength > 0L) {
            MLog.info(TAG, "startDownload(), Range start: $fileLength")
            requestMsg.addHeader("Range", HttpUtil.buildRangeHeader(fileLength, -1))
        }
        requestMsg.useCache = true
        requestMsg.allowRetry = true
        RequestMsg.PlayStatus().apply {
            duration = 1
            isPlaying = false
            val bufferSec = if (ApnManager.isWifiNetwork()) 10 else 11
            bufferPercent = bufferSec
            // The status argument picks the position: 0 or 4 gives 2, 6 gives 6, anything else
            // gives 0.
            position = when (status) {
                0, 4 -> 2
                6 -> 6
                else -> {
                    0
                }
            }
        }.also {
            requestMsg.playStatus = it
        }
        return requestMsg
    }

    fun notifyEvent(event: DownloadEvent) {
        DownloadManager.fireEvent(event, this)
    }

    /**
     * Keeps the last path segment of the URL without its query, e.g. ".../dir/song.m4a?k=v" gives
     * "song.m4a".
     */
    private val urlFileName: String
        get() {
            return downloadUrl.substringBefore("?").substringAfterLast("/")
        }

    /**
     * fileDir is joined with no separator, so it must already end with one.
     */
    private val localDownloadPath: String
        get() {
            val downloadPath = "${fileDir}$urlFileName"
            MLog.info(TAG, "getDownloadPath: $downloadPath")
            return downloadPath
        }

    private val tempFilePath: String
        get() = "${localDownloadPath}$TEMP_SUFFIX"

    private fun getDownloadSpeed(): Long {
        return downloadSpeed shl 10
    }

    /**
     * Deletes the file of the stored record for the same song, then overwrites that record with
     * this task, reset to status 4.
     */
    private fun handleUpgrade(oldTask: DownloadTask) {
        MLog.info(
            TAG,
            "handleUpgradeQuality(), oldQuality: ${oldTask.getProgress()}, oldFilePath: ${oldTask.getFilePath()}"
        )
        Util4File.deleteFileByPath(oldTask.getFilePath())
        downloadStatus = 4
        DownloadDataStoreManager.updateTask(this, null)
    }

    private fun saveTaskRecord() {
        updateTime = System.currentTimeMillis()
        downloadStatus = 4
        DownloadDataStoreManager.saveTask(this)
    }

    private fun reportDownload(isSuccess: Boolean, errorCode: Int? = null) {
        DownloadReport(
            contentId = song.songId.toString(),
            contentName = song.songName,
            isSuccess = isSuccess,
            errCode = errorCode?.toString() ?: "",
            quality = quality.toString()
        ).setSongInfo(song).report()
    }

    fun setFilePath(newFilePath: String?) {
        storedFilePath = newFilePath
    }

    fun setQuality(newQuality: Int) {
        quality = newQuality
    }

    fun setStatus(newStatus: Int) {
        downloadStatus = newStatus
    }

    override fun needEncrypt(): Boolean {
        return true
    }

    override fun getStatus(): Int {
        return downloadStatus
    }

    override fun getFilePath(): String {
        return localDownloadPath
    }

    override fun getSongInfo(): SongInfo {
        return song
    }

    /**
     * Returns the quality, not a percentage; handleUpgrade logs this value as the old task's
     * quality.
     */
    override fun getProgress(): Int {
        return quality
    }

    override fun getQuality(): Int = quality

    /**
     * Writes to the store only when the status actually changes. When it does not change, the
     * callback runs at once, so callers get their event either way.
     */
    fun updateStatus(status: Int, callback: (() -> Unit)? = null) {
        if (downloadStatus != status) {
            downloadStatus = status
            MLog.info(TAG, "updateDB: $status")
            DownloadDataStoreManager.updateTask(this, callback)
        } else {
            callback?.invoke()
        }
    }

    override fun getDownloadDir(): String {
        return fileDir
    }

    /**
     * Clears the song's file path and keeps the error for getErrInfo, which returns it only while
     * the status is 2.
     */
    override fun onDownloadError(err: DownloadError) {
        song.filePath = null
        errorCode = err.code
        errorMsg = err.msg
        updateStatus(2) {
            DownloadManager.fireDownloadError(this, err)
        }
        reportDownload(isSuccess = false, errorCode)
    }

    override fun setEKeyEncryptFileInfo(newInfo: AudioStreamEKeyManager.EKeyEncryptFileInfo) {
        EKeyDatabaseManager.insertToDB(newInfo)
    }

    override fun getEKey(): String? {
        return storedFilePath
    }

    /**
     * Runs when the downloader reports success. Status 3 means resumeDownload already cancelled
     * the task, so a late completion is ignored. A processDownloadFile result of 0 marks status 1
     * and reports success; any other result becomes a PROCESS_FILE_ERROR whose extraCode is that
     * result.
     */
    override fun cancelDownload() {
        if (downloadStatus == 3) {
            MLog.info(TAG, "onDownloadFinish but task has been canceled!")
            return
        }
        val processResult = SongStrategy.processDownloadFile(this)
        if (processResult == 0) {
            updateStatus(status = 1) {
                notifyEvent(DownloadEvent.DOWNLOAD_SUCCESS)
            }
            reportDownload(isSuccess = true)
        } else {
            MLog.info(TAG, "onDownloadFinish, processDownloadFile fail! $processResult")
            DownloadError.PROCESS_FILE_ERROR.apply {
                this.extraCode = processResult
                onDownloadError(this)
            }
        }
    }

    override fun getFileName(): String {
        return urlFileName
    }

    /**
     * Stops the transfer by going through resumeDownload, which sets status 3 and cancels it in
     * the downloader, then moves to 6. A later start sends a Range header from the temp file's
     * size.
     */
    override fun pauseDownload() {
        if (DownloadStatus.INSTANCE.canPause(downloadStatus)) {
            MLog.info(TAG, "pauseTask(), downloadStatus: $downloadStatus")
            resumeDownload()
            updateStatus(6) {
                notifyEvent(DownloadEvent.DOWNLOAD_PAUSED)
            }
        }
    }

    override fun setTargetPath(newPath: String?) {
    }

    /**
     * Sets status 3 before cancelling, so the cancel runs inside the updateStatus callback and
     * cancelDownload then sees 3. Errors from the downloader are logged and not rethrown.
     */
    override fun resumeDownload() {
        try {
            updateStatus(3) {
                QZDownloaderManager.getDownloader().cancelDownloadByIndex(taskId)
            }
        } catch (e: Exception) {
            MLog.error(TAG, "cancelTask() err: $e")
        }
    }

    /**
     * dir and fileName are joined directly, so dir must end with a separator.
     */
    override fun onFileReady(dir: String?, fileName: String?) {
        song.filePath = dir + fileName
        song.downloadQuality = quality
    }

    /**
     * A resume only re-saves the record. A fresh start first looks for a stored record for the
     * same song and, if one exists, replaces it and deletes its file. Either way the task is back
     * at status 4 before the transfer starts.
     */
    override suspend fun startDownload(isResume: Boolean) {
        withContext(Dispatchers.IO) {
            if (isResume) {
                saveTaskRecord()
            } else {
                val oldTask = DownloadDataStoreManager.queryTask(song)
                if (oldTask != null) {
                    handleUpgrade(oldTask)
                } else {
                    saveTaskRecord()
                }
            }
            // The transfer writes to the ".tmp" path, not to getFilePath.
            val filePath = tempFilePath
            MLog.info(TAG, "startDownload(), filePath: $filePath, url: $downloadUrl")
            try {
                // Passes quality as the status argument of buildRequestMsg.
                taskId = QZDownloaderManager.getDownloader().doDownload(
                    buildRequestMsg(filePath, quality),
                    3,
                    filePath,
                    downloadListener
                )
                notifyEvent(DownloadEvent.DOWNLOAD_TASK_ADDED)
            } catch (e: Exception) {
                MLog.error(TAG, "startDownload() err: $e")
                //若下载任务启动异常，则取消下载库中对应的任务
                resumeDownload()
                onDownloadError(DownloadError.DOWNLOAD_SERVICE_ERROR)
            }
        }
    }

    override fun isEKeySupported(): Boolean {
        return false
    }

    override fun getErrInfo(): ErrInfo? {
        return if (downloadStatus == 2) {
            ErrInfo(errorCode ?: DEFAULT_ERROR_CODE, errorMsg)
        } else {
            null
        }
    }

    override fun needsDecrypt(filePath: String?): Boolean {
        return false
    }

    /**
     * Returns speed data only while the status is 5; any other status gives null.
     */
    override fun getSpeedInfo(): DownloadSpeedInfo? {
        return if (downloadStatus == 5) {
            speedInfoStore
        } else null
    }

}
