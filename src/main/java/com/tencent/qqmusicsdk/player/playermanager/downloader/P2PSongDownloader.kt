/*
 * Drives song downloads and playback through a P2P downloader obtained when the object is created.
 * startDownloadList stores the URLs, song and bit rate, then starts a DOWNLOAD task whose events
 * arrive through tpDownloadListener and are forwarded to the caller's listener. resolveFromList
 * starts a separate PLAY task on the same URLs and returns that task's file path. buildTaskParams
 * and calcExpectDownloadTimeMs derive the per-task options. updateOfflineSpeedLimit raises a speed
 * limit as time passes after the download starts.
 */
package com.tencent.qqmusicsdk.player.playermanager.downloader

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.DownloadSpeedLimitType
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PClearMode
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import com.tencent.qqmusicsdk.protocol.SongInfomation
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.pow

class P2PSongDownloader: IP2PSongDownloader {

    companion object {
        const val TAG = "P2PSongDownloader"
        /**
         * Error code reported to the listener when startTask returns an id at or below zero.
         */
        const val ERROR_TASK_START_FAILED = -3259
    }

    private var downloadListener: IP2PSongDownloader.P2PDownloadListener? = null
    private var urls: List<String>? = null
    private var songInfo: SongInfomation? = null
    /**
     * Set true only after a DOWNLOAD task starts with a positive id. It is cleared by cancel, by
     * onStart and by the first reported error, and it blocks a second startDownloadList.
     */
    @Volatile
    private var downloading: Boolean = false
    /**
     * Stays -1 until a download starts; startDownloadList treats any value at or below zero as a
     * failed start.
     */
    private var taskId = -1
    private var playId: Int? = null
    private var fileId: String? = null
    private var startTime: Long = 0L
    private var bitRate: Int = 320
    private var lastSetSpeedLimit: Int = -1
    private var downloaderType = QMP2PDownloaderType.TP2P
    
    /**
     * Read once per instance. updateOfflineSpeedLimit uses them as the starting limit and as the
     * doubling period in seconds.
     */
    private val baseSpeedLimit = AudioStreamP2PController.getP2PPreloadLimit()
    private val speedDecayIntervalSec = AudioStreamP2PController.getP2PParallelism()

    private var downloader = AudioStreamP2PHelper.getQMP2PDownloader()

    /**
     * Falls back to TP2P when no downloader is available, so buildTaskParams still fills in the
     * TP2P options.
     */
    init {
        downloaderType = downloader?.downloaderType ?: QMP2PDownloaderType.TP2P
    }

    private val tpDownloadListener = object : IQMP2PDownloadTaskListener {

        // Clears downloading. When URLs were stored, it starts a PLAY task through resolveFromList
        // and passes the resulting path, which may be null, to onStart.
        override fun onStart() {
            MLog.r(TAG, "download finish")
            downloading = false
            urls?.let { list ->
                val path = resolveFromList(list)
                downloadListener?.onStart(path)
            }
        }

        override fun onDataReceived(ret: Int, downloadSize: Long, allSize: Long) {
            // Forwards the result code and byte counts to the caller's onFinish with no message.
            downloadListener?.onFinish(ret, downloadSize, allSize, null)
        }

        override fun onProgress(moduleId: Int, errorCode: Int) {
            MLog.i(TAG, "onDownloadError moduleID = $moduleId errorCode = $errorCode")
            // The check lets only the first error after a start reach the caller; later ones are
            // only logged.
            if (downloading) {
                downloading = false
                downloadListener?.onError(errorCode, null)
            }
        }

        // Only logged; nothing is forwarded to the caller.
        override fun onError(url: String?, errorCodeStr: String?) {
            MLog.r(TAG, "onDownloadCdnUrlInfoUpdate url = $url errorCodeStr = $errorCodeStr")
        }
    }

    override fun cancel() {
        MLog.r(TAG, "stopDownload")
        // Stops the task with the last stored taskId, which is still -1 if no download has
        // started.
        downloader?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
        downloading = false
    }

    override fun setListener(listener: IP2PSongDownloader.P2PDownloadListener?) {
        downloadListener = listener
    }

    override fun pause() {
        // Stops only the PLAY task created by resolveFromList; the DOWNLOAD task keeps running.
        playId?.let { downloader?.stopTask(it, QMP2PTaskType.PLAY) }
    }

    override fun resolveFromList(list: List<String>?): String? {
        // Returns null for a null or empty list. The file id is the file name taken from the first
        // URL.
        val fileId = list?.firstOrNull()?.let { Util4File.getUrlFileName(it) } ?: return null
        MLog.r(TAG, "startPlay fileId $fileId")
        val urls = ArrayList<String>().apply { addAll(list) }
        // songInfo and bitRate are whatever the last startDownloadList stored. Resolving before
        // any download therefore uses null info and the 320 default, which gives a 60000 P2P
        // timeout.
        val options: HashMap<String, Any> = buildTaskParams(fileId, songInfo, bitRate, downloaderType)
        val playPath = downloader?.let { downloader ->
            playId = downloader.startTask(
                fileId,
                urls,
                QMP2PTaskType.PLAY,
                options,
                null,
                P2PTrafficCollectManager.buildBundle(list, songInfo, bitRate, true)
            )
            // The path is null when there is no downloader or when startTask yields a null id.
            playId?.let { downloader.getTaskFilePath(it) }
        }
        MLog.r(TAG, "playId $playId")
        MLog.r(TAG, "localProxyUrl $playPath")
        return playPath
    }

    override fun resolveUrl(url: String?): String? {
        return resolveFromList(url?.let { listOf(it) })
    }

    override fun startDownload(url: String?, songInfo: SongInfomation?, cacheUrl: String?) {
        // Missing song info passes a bit rate of 0.
        startDownloadList(url?.let { listOf(it) }, songInfo, cacheUrl, songInfo?.bitRate ?: 0)
    }

    override fun getStatus(): Int? {
        // Calls clearCache with MODE_MEMORY_STORAGE for the current file id and returns its
        // result. Returns -1 before any file id is set.
        fileId?.let { return downloader?.clearCache(it, QMP2PClearMode.MODE_MEMORY_STORAGE) }
        return -1
    }

    override fun startDownloadList(urls: List<String>?, songInfo: SongInfomation?, cacheUrl: String?, bitRate: Int) {
        MLog.r(TAG, "startDownload enter, url = $urls, songName = ${songInfo?.name}")
        if (urls.isNullOrEmpty()) {
            MLog.i(TAG, "download url is null")
            return
        }
        if (downloading) {
            MLog.r(TAG, "is downloading, just return")
            return
        }
        // These are stored before the songInfo check. A call with null song info therefore still
        // replaces the URLs used later by onStart, but starts no task.
        this.urls = urls
        this.songInfo = songInfo
        this.bitRate = bitRate
        songInfo ?: return
        fileId = Util4File.getUrlFileName(urls.firstOrNull() ?: "")
        val options = buildTaskParams(fileId ?: "", songInfo, bitRate, downloaderType)
        startTime = System.currentTimeMillis()
        val urlList = ArrayList<String>().apply { addAll(urls) }
        downloader?.let {
            taskId = it.startTask(
                fileId ?: "",
                urlList,
                QMP2PTaskType.DOWNLOAD,
                options,
                tpDownloadListener,
                P2PTrafficCollectManager.buildBundle(urlList, songInfo, bitRate, true)
            )
        }
        // With no downloader, taskId keeps its earlier value, so this branch then depends on the
        // previous task.
        if (taskId <= 0) {
            downloadListener?.onError(ERROR_TASK_START_FAILED, "taskId = $taskId")
        } else {
            downloading = true
            // Cache info is recorded only for a non-empty file id.
            fileId?.ifEmpty { null }?.let { fileId ->
                AudioStreamP2PCacheManager.setP2PCacheInfo(fileId, cacheUrl)
            }
        }
    }

    override fun getDownloadPath(): String? {
        // Returns the file id taken from the URL, not a filesystem path.
        return fileId
    }

    fun getExpectDownloadTimeMs(infomation: SongInfomation, bitRate: Int): Int {
        return calcExpectDownloadTimeMs(infomation, bitRate, DownloadSpeedLimitType.AUTO_AVG)
    }

    fun calcExpectDownloadTimeMs(infomation: SongInfomation, bitRate: Int, type: DownloadSpeedLimitType): Int {
        val speedKB = AudioStreamP2PController.getDownloadSpeedLimit(bitRate, type)
        MLog.r(TAG, "getTP2PExpectDownloadedTimeMs speedKB = $speedKB")
        val dataSize = with(QQMusicConfigNew) { infomation.getSongBitRateSize(bitRate) }
        val duration = infomation.duration
        // Example: size 3000, speed 100 and duration 200 give 3000 / 100 = 30, and 3000 / 200 = 15
        // is below 20, so the result is 90.
        return if (dataSize > 0) {
            val expectTimeMs = (dataSize / speedKB).toInt()
            if (duration > 0) {
                val bitRate = dataSize / duration
                // This local bitRate shadows the parameter and means size per unit of duration.
                // Below 20 it triples the estimate, below 30 it doubles it, and otherwise the
                // estimate is unchanged.
                if (bitRate < 20) {
                    expectTimeMs * 3
                } else if (bitRate < 30) {
                    expectTimeMs * 2
                } else {
                    expectTimeMs
                }
            } else {
                expectTimeMs
            }
        } else if (duration > 0) {
            (duration * AudioFirstPieceManager.getActualBitRate(bitRate, infomation) / 8 / speedKB).toInt()
        } else {
            // Fixed result used when neither size nor duration is positive.
            120000
        }
    }

    fun buildTaskParams(fileId: String, infomation: SongInfomation?, bitRate: Int, type: QMP2PDownloaderType): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        // Downloader types other than TP2P get an empty map.
        if (type == QMP2PDownloaderType.TP2P) {
            if (infomation != null) {
                params["fileDuration"] = infomation.duration
                params["ExpectDownloadedTime"] = getExpectDownloadTimeMs(infomation, bitRate)
                // A known song sets this timeout to 0; without song info it is 60000.
                params["DownloadP2PTimeOut"] = 0
            } else {
                params["DownloadP2PTimeOut"] = 60000
            }
            TP2PCacheTag.TAG_AUDIO.let {
                params["cacheTag"] = it.cacheTag
                params["customReportTag"] = it.reportTag
            }
            val maxTaskTime = AudioStreamP2PController.getMaxConcurrentP2P()
            // TaskTimeOut is added only for a positive value.
            if (maxTaskTime > 0) {
                params["TaskTimeOut"] = maxTaskTime
            }
        }
        return params
    }

    @Throws(JSONException::class)
    fun updateOfflineSpeedLimit() {
        var speedLimit = baseSpeedLimit
        if (speedLimit > 0) {
            // The limit doubles every speedDecayIntervalSec seconds after startTime. For example,
            // base 100, interval 10 and 20 seconds elapsed give 100 * 2^2 = 400. While startTime
            // is 0, the base is used unchanged.
            if (startTime > 0 && speedDecayIntervalSec > 0) {
                val interval = max((System.currentTimeMillis() - startTime) / 1000, 0L)
                speedLimit = (speedLimit * 2.0.pow((interval / speedDecayIntervalSec).toDouble())).toInt()
            }
        } else {
            speedLimit = 0
        }
        // Config is sent only when the limit differs from the last one sent. lastSetSpeedLimit
        // starts at -1, which this code never computes, so the first call always sends.
        if (speedLimit != lastSetSpeedLimit) {
            MLog.f(TAG, "updateOfflineSpeedLimit speedLimit = $speedLimit lastSetSpeedLimit = $lastSetSpeedLimit")
            lastSetSpeedLimit = speedLimit
            // A limit of zero or less is sent as an empty string.
            val limitStr = if (speedLimit > 0) "0:00,24:00,$speedLimit,0" else ""
            val config = JSONObject().apply {
                put("OfflineSpeedLimit", limitStr)
            }
            downloader?.addTaskFile("proxy_config", config.toString())
        }
    }

}
