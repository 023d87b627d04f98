/*
 * Wraps an IQMP2PDownloader task that fetches one file, identified by fileId, from a list of URLs
 * and moves it to downloadPath when it is done. startDownload creates the proxy on first use,
 * builds the task parameters, sends an initial speed limit and starts the task with taskListener.
 * The callbacks then report progress, CDN updates, errors and completion to the
 * P2PDownloadListener, and they clear the task cache after completion or an error. The downloading
 * flag and taskId are shared by the synchronized start, pause and cancel methods and by the
 * callbacks, which use them to ignore late events. While data arrives, the speed limit doubles
 * every speedAdjustInterval seconds, starting from baseSpeed.
 */
package com.tencent.qqmusicsdk.player.playermanager.downloader

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PClearMode
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.pow

/**
 * 底层P2P的下载封装。
 *
 */
internal open class P2PDownloader(
    val urls: List<String>,
    val fileId: String,
    val downloadPath: String,
    val listener: P2PDownloadListener,
    val header: HashMap<String, String>? = null,
    val md5: String? = null,
    var fileSize: Long = 0,
    val downloadType: Int = 0, // 0 是预下载；1 是离线下载
    val fileDuration: Long = 0
) {
    companion object {
        private const val TAG = "P2PDownloader"
        /**
         * Values for downloadType. In this class downloadType is only logged, and the constructor
         * default 0 equals DOWNLOAD_TYPE_PRELOAD.
         */
        const val DOWNLOAD_TYPE_PRELOAD = 0
        const val DOWNLOAD_TYPE_OFFLINE = 1
    }

    /**
     * The ordinal is passed as the numeric error code to onDownloadError when the rename after
     * completion fails, so reordering the constants changes the reported codes.
     */
    enum class P2PDownloadErrorCode {
        ERROR_NONE,
        ERROR_NO_DOWNLOAD_PROXY,
        ERROR_NO_FILE_ID,
        ERROR_START_OFFLINE_DOWNLOAD_FAILED,
        ERROR_RENAME_FILE_FAILED,
        ERROR_CANCELED,
    }

    /**
     * currentUrl, the first entry of urls, is the url argument of every call. onCdnUrlUpdate
     * receives it as mainUrl together with the proxy's new url.
     */
    interface P2PDownloadListener {
        fun onDownloadProgress(url: String, totalSize: Long, currentSize: Long, extra: String?)
        fun onDownloadError(url: String, errorCode: Int, errorMsg: String?)
        fun onCdnUrlUpdate(mainUrl: String, url: String?)
        fun onDownloadFinish(url: String)
    }

    /**
     * Created on first use by startDownload through createProxy. While it is null, every stop,
     * clear and config call is skipped.
     */
    @JvmField
    var downloaderProxy: IQMP2PDownloader? = null
    /**
     * True only between a successful startTask and the first finish, error, pause or cancel. The
     * error callback, cancelDownload and pauseDownload all check it.
     */
    private var downloading = false

    /**
     * Set when the task starts. updateOfflineSpeedLimit measures the elapsed seconds from it and
     * skips the doubling while it is 0.
     */
    private var startTimeMillis = 0L
    /**
     * Stays -1 until startTask returns, and a negative value means the start failed. Stop calls
     * require a value above 0.
     */
    private var taskId = -1
    /**
     * Starting offline speed limit. A value of 0 or less disables the limit, and an empty
     * OfflineSpeedLimit string is sent instead.
     */
    @JvmField
    var baseSpeed = AudioStreamP2PController.p2PPreloadLimit
    /**
     * A value of 0 or less keeps the limit at baseSpeed, and onDataReceived then stops recomputing
     * it.
     */
    @JvmField
    var speedAdjustInterval = AudioStreamP2PController.p2PParallelism // 每过这么多秒，提高预下载速度
    /**
     * Starts at -1 so that the first updateOfflineSpeedLimit call always sends a config. Later
     * calls send one only when the value changes.
     */
    private var lastSetSpeedLimit = -1
    private var currentUrl = ""

    private val taskListener = object : IQMP2PDownloadTaskListener {

        // Marks the download as stopped and moves the finished file into place through
        // renameToDestination. It reports either the rename error or completion to the listener,
        // then clears the task cache.
        override fun onStart() {
            MLog.d(TAG, "TPDownload onDownloadFinish url = $currentUrl ")
            downloading = false
            val errorCode = renameToDestination()
            if (errorCode != P2PDownloadErrorCode.ERROR_NONE) {
                listener.onDownloadError(currentUrl, errorCode.ordinal, errorCode.toString())
            } else {
                listener.onDownloadFinish(currentUrl)
            }
            clearTask()
        }

        override fun getTimeoutMs(): Long = super.getTimeoutMs()

        override fun getBufferSizeLimit(): Long = super.getBufferSizeLimit()

        // Forwards the proxy's new url to the listener as a CDN update and keeps currentUrl as the
        // main url. The download state is left unchanged.
        override fun onError(mainUrl: String?, url: String?) {
            MLog.d(TAG, "onDownloadCdnUrlInfoUpdate mainUrl = $currentUrl，url = $url")
            listener.onCdnUrlUpdate(currentUrl, url)
        }

        // Reports progress with the total size before the current size, the order
        // P2PDownloadListener expects. It then recomputes the speed limit so the limit doubles as
        // intervals pass.
        override fun onDataReceived(index: Int, currentDownloadSizeByte: Long, totalFileSizeByte: Long) {
            MLog.v(TAG, "onDownloadProgressUpdate currentDownloadSizeByte = $currentDownloadSizeByte totalFileSizeByte = $totalFileSizeByte")
            listener.onDownloadProgress(currentUrl, totalFileSizeByte, currentDownloadSizeByte, null)
            if (baseSpeed > 0 && speedAdjustInterval > 0) {
                updateOfflineSpeedLimit()
            }
        }

        override fun onProgress(moduleId: Int, errorCode: Int) {
            // 触发 onDownloadError 后触发的，不作处理
            if (!downloading) {
                return
            }
            // Cleared before stopping, so any further error callback for this task returns at the
            // guard above.
            downloading = false
            MLog.i(TAG, "TPDownload onDownloadError url = $currentUrl moduleID = $moduleId errorCode = $errorCode")
            // Stops the task before reporting. If stopTask throws, the failure is logged, and the
            // error is still reported and the cache cleared.
            if (taskId > 0) {
                try {
                    downloaderProxy?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
                } catch (t: Throwable) {
                    MethodCallLogger.logException(t,
                        "com/tencent/qqmusicsdk/player/playermanager/downloader/P2PDownloader\$tpDownloadListener\$1",
                        "onDownloadError")
                    MLog.e(TAG, "TPDownload onDownloadError error=", t)
                }
            }
            listener.onDownloadError(currentUrl, errorCode, null)
            clearTask()
        }
    }

    /**
     * Stops the running task and clears its cached data. It does nothing unless a task started
     * successfully and is still downloading.
     */
    @Synchronized
    fun cancelDownload() {
        if (taskId > 0 && downloading) {
            downloaderProxy?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
            clearTask()
            downloading = false
        }
    }

    /**
     * urls must not be empty, because urls[0] becomes currentUrl. ERROR_NO_DOWNLOAD_PROXY and
     * ERROR_NO_FILE_ID are returned before any task starts, and ERROR_NONE once the task is
     * running.
     */
    @Synchronized
    fun startDownload(): P2PDownloadErrorCode {
        currentUrl = urls[0]
        MLog.d(TAG, "download url = $currentUrl, fileId = $fileId, path = $downloadPath")
        MLog.d(TAG, "download downloadType = $downloadType,base = $baseSpeed,p2pOfflineDownloadSpeedAdjustInterval = $speedAdjustInterval")
        if (downloaderProxy == null) {
            downloaderProxy = createProxy()
        }
        downloaderProxy?.let {
            if (fileId.isEmpty()) {
                MLog.i(TAG, "download fileId is empty!")
                return P2PDownloadErrorCode.ERROR_NO_FILE_ID
            }
            val params = buildTaskParams(urls, header, fileDuration, md5, fileSize, it.downloaderType)
            // Runs before startTimeMillis is reset. On a first start that value is still 0, so the
            // limit sent is plain baseSpeed.
            updateOfflineSpeedLimit()
            startTimeMillis = System.currentTimeMillis()
            // startTask and the traffic bundle each receive this separate ArrayList holding the
            // urls.
            val listUrl = ArrayList<String>()
            listUrl.addAll(urls)
            taskId = it.startTask(
                fileId,
                listUrl,
                QMP2PTaskType.DOWNLOAD,
                params,
                taskListener,
                P2PTrafficCollectManager.createBundleFromArgs(listUrl, null, true))
            // A negative id leaves downloading false, so pause, cancel and the error callback all
            // ignore this downloader.
            if (taskId < 0) {
                MLog.i(TAG, "download ")
                return P2PDownloadErrorCode.ERROR_START_OFFLINE_DOWNLOAD_FAILED
            }
            downloading = true
            return P2PDownloadErrorCode.ERROR_NONE
        }

        MLog.i(TAG, "download tpDownloadProxy is null!")
        return P2PDownloadErrorCode.ERROR_NO_DOWNLOAD_PROXY
    }

    /**
     * Selects the timeout branch in buildTaskParams. The default 10 adds the controller's P2P
     * timeout, 1 adds an expected download time, and any other value adds neither.
     */
    protected open fun getRetryLimit(): Int = 10

    /**
     * Can be overridden to supply a different downloader. Returning null makes startDownload
     * return ERROR_NO_DOWNLOAD_PROXY.
     */
    protected open fun createProxy(): IQMP2PDownloader? = AudioStreamP2PHelper.getQMP2PDownloader()

    /**
     * Moves the file that the proxy wrote at the P2P path for fileId to downloadPath. An empty
     * fileId or a failed rename yields the matching error code, which the completion callback
     * reports instead of completion.
     */
    protected open fun renameToDestination(): P2PDownloadErrorCode {
        var errorCode = P2PDownloadErrorCode.ERROR_NONE
        if (fileId.isNotEmpty()) {
            val p2pPath = AudioStreamP2PHelper.getP2PFileUrl(fileId)
            val src = QFile(p2pPath)
            val dst = QFile(downloadPath)
            val success = FileUtils.renameFile(src, dst)
            MLog.d(TAG, "onDownloadFinish srcFile = $src,destFile = $dst,renameTo ret = $success")
            if (!success) {
                MLog.d(TAG, "TPDownload onDownloadFinish rename failed!")
                errorCode = P2PDownloadErrorCode.ERROR_RENAME_FILE_FAILED
            }
        } else {
            MLog.d(TAG, "TPDownload onDownloadFinish fileId is empty!")
            errorCode = P2PDownloadErrorCode.ERROR_NO_FILE_ID
        }
        return errorCode
    }

    /**
     * Works like cancelDownload but leaves the task's cache in place.
     */
    @Synchronized
    fun pauseDownload() {
        if (taskId > 0 && downloading) {
            downloaderProxy?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
            downloading = false
        }
    }

    /**
     * Clears the proxy's cache for fileId in MODE_MEMORY_STORAGE. It returns null when there is no
     * proxy.
     */
    protected open fun clearTask(): Int? = downloaderProxy?.clearCache(fileId, QMP2PClearMode.MODE_MEMORY_STORAGE)

    /**
     * Only TP2P downloaders get parameters; any other downloader type receives an empty map.
     */
    protected open fun buildTaskParams(
        urls: List<String>,
        header: HashMap<String, String>?,
        fileDuration: Long,
        md5: String?,
        fileSize: Long,
        downloaderType: QMP2PDownloaderType
    ): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        when (downloaderType) {
            QMP2PDownloaderType.TP2P -> {
                header?.let {
                    // The header map is sent in HashMap.toString form, such as {k1=v1, k2=v2}.
                    val headers = it.toString()
                    params["strHeader"] = headers
                }

                if (fileDuration > 0) {
                    params["fileDuration"] = fileDuration
                }
                if (!md5.isNullOrEmpty()) {
                    params["strMD5"] = md5
                }
                when (getRetryLimit()) {
                    1 -> {
                        // Worked example: fileSize 6000000, fileDuration 240000 and
                        // p2PRetryIntervalMs 500 give 6000000*1000/240000/500 = 50, all in Long
                        // integer division. Without a size or duration, a fixed timeout of 60000
                        // is used instead.
                        if (fileSize > 0 && fileDuration > 0) {
                            val expectTime = AudioStreamP2PController.p2PRetryIntervalMs
                            val checkDuration = fileSize * 1000 / fileDuration / expectTime
                            params["ExpectDownloadedTime"] = checkDuration.toInt()
                        } else {
                            params["DownloadP2PTimeOut"] = 60 * 1000
                        }
                    }
                    10 -> {
                        params["DownloadP2PTimeOut"] = AudioStreamP2PController.p2PTimeoutMs
                    }
                }
                // Both tags come from TP2PCacheTag.TAG_RES, whatever the retry limit is.
                params["cacheTag"] = TP2PCacheTag.TAG_RES.getCacheTag()
                params["customReportTag"] = TP2PCacheTag.TAG_RES.getReportTag()
            }
            else -> {}
        }
        return params
    }

    /**
     * The limit is baseSpeed times 2 raised to the number of whole speedAdjustInterval periods
     * since startTimeMillis. For example, baseSpeed 100, an interval of 5 and 12 s elapsed give
     * 12/5 = 2 periods and a limit of 400. Only a changed value is sent to the proxy, as an
     * OfflineSpeedLimit entry under proxy_config.
     */
    private fun updateOfflineSpeedLimit() {
        val expectSpeed = if (baseSpeed > 0) {
            var currentSpeed = baseSpeed
            if (startTimeMillis > 0 && speedAdjustInterval > 0) {
                //每speedAdjustInterval，更新成预期的两倍速
                val count = (max((System.currentTimeMillis() - startTimeMillis) / 1000, 0L) / speedAdjustInterval).toDouble()
                currentSpeed = (currentSpeed * 2.0.pow(count)).toInt()
            }
            currentSpeed
        } else {
            0
        }
        if (expectSpeed != lastSetSpeedLimit) {
            MLog.v(TAG, "updateOfflineSpeedLimit speedLimit = $expectSpeed lastSetSpeedLimit = $lastSetSpeedLimit")
            lastSetSpeedLimit = expectSpeed
            //设置预下载限额
            val requestStr = if (expectSpeed > 0) "0:00,24:00,$expectSpeed,0" else ""
            val extraJSon = JSONObject().apply {
                put("OfflineSpeedLimit", requestStr)
            }
            downloaderProxy?.addTaskFile(
                "proxy_config",
                    extraJSon.toString()
            )
        }
    }
}
