/*
 * Streams one song's audio through a P2P download proxy, either as the task being played or as a
 * preload. startLoading subscribes to the request observable on an IO thread. Each request it
 * receives sets the URLs, file id and cache tag, builds downloader parameters through
 * getDownloadParams, and starts a PLAY or PRELOAD task bound to one of two lazily built task
 * listeners. Those listeners forward completion, errors, byte ranges and throttled speed figures
 * to the P2PLoaderListener, and they record the file in the caches. Starting a task and cancel
 * both lock on the loader, so cancel either stops a started task by playId or unsubscribes the
 * request still pending.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.perf.Collectable
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.network.NetworkChecker
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * The path depends on p2pType: PLAY and PRELOAD each get their own parameters, task type and
 * callback listener, while any other tag builds no TP2P task parameters and starts no task.
 * bufferSize is read only when computing the TP2P play buffer limit.
 */
@Suppress("LongParameterList")
class P2PLoader(
    private val playArgs: PlayArgs,
    private val uriObservable: Observable<StreamingRequest>,
    val listener: Loader.Listener?,
    val p2pType: P2PTypeTag,
    val preloadType: PreloadType?,
    private val bufferSize: Long = 0,
    val firstBufferListener: PlayGranularDataReporter.FirstBufferListener? = null,
    private val taskListener: P2PTaskListener? = null
) : Loader, Collectable {

    companion object {
        const val TAG = "P2PLoader"
        const val PLAY_ID_KEY = "KEY_PLAY_ID"
        const val LOCAL_PROXY_URL_KEY = "KEY_LOCAL_PROXY_URL"
        /**
         * The limit is checked before each CDN switch with a strict greater-than. With the counter
         * at 0, 1, 2 or 3 a switch is tried; at 4 the download fails instead.
         */
        const val MAX_CDN_ERROR_COUNT = 3
        var sharedString: String? = null
    }

    /**
     * Supplies playback state to the play task. Only getBufferedBytes is read here, to turn
     * buffered bytes into a timeout; getPlayPosition returns the played duration unless
     * overridden.
     */
    interface PlayInfoListener {
        fun getPlayedDuration(): Long
        fun getBufferedBytes(): Long
        fun getPlayPosition(): Long = getPlayedDuration()
    }

    /**
     * Uses the given listener when it implements P2PLoaderListener. Otherwise a stand-alone object
     * ignores every callback and only hands back the plain listener, so a plain Loader.Listener
     * gets no completion, error or progress events.
     */
    private val p2pLoaderListener by lazy { listener as? P2PLoaderListener ?: (object : P2PLoaderListener {
        override fun onPlaybackInfo(i: Long, i2: Long, i3: Long) {}
        override fun getListener(): Loader.Listener? = this@P2PLoader.listener
        override fun onError(error: IOException?) {}
        override fun onComplete() {}
        override fun onBundle(bundle: Bundle?) {}
        override fun onStateChanged(isLoading: Boolean) {}
        override fun onProgress(bytes: Long, length: Long) {}
    })}

    var playId: Int? = null
        private set
    private var loading = false
    private var released: Boolean = false
    /**
     * Starts as the name derived from the song args. onNext replaces it with the request URL's
     * file name when they differ, and an empty value skips both cache writes.
     */
    var fileId: String = AudioStreamP2PHelper.getSongFileName(playArgs)
        private set
    /**
     * When there is no downloader, no task is started. startPlay then reports a start failure
     * unless the song has changed, and startPreload still sends onBundle(null).
     */
    private var downloader: IQMP2PDownloader? = AudioStreamP2PHelper.getQMP2PDownloader()
    private var playInfoListener: PlayInfoListener? = null
    /**
     * Reset to 0 on new data, on finish and at the start of each play task, so only consecutive
     * CDN errors count toward the limit.
     */
    private var cdnErrorCount: Int = 0

    /**
     * Set to true only by getPreloadParams when the configured P2P preload seconds are not
     * positive, and never cleared afterwards.
     */
    var usingFallbackPrepareSize = false
        private set

    private var uris = ArrayList<Uri>()

    /**
     * Shared by the play and preload listeners, so together they emit at most one onPlaybackInfo
     * per 2-second window.
     */
    private var lastProgressReportTime: Long = 0

    private var localProxyUrl: String? = null
    private var streamUrl: String? = null

    private var sourceTag: String? = null

    private var uriFetchingTask: Subscription? = null

    /**
     * The total size from the latest onDataReceived, 0 before any data. It feeds getPosition, the
     * timeout calculation and the final progress range.
     */
    private var totalFileSize: Long = 0

    /**
     * Fills keys only for the TP2P downloader type; any other type returns an empty map. Play
     * tasks get buffer, range, send-limit and optional timeout settings, and preload tasks get
     * prepare sizes from getPreloadParams.
     */
    fun getDownloadParams(
        downloaderType: QMP2PDownloaderType,
        streamingRequest: StreamingRequest,
        fileId: String,
        urlList: ArrayList<String>
    ): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        when (downloaderType) {
            QMP2PDownloaderType.TP2P -> {
                params["strHeader"] = streamingRequest.headers.toString()
                params["fileDuration"] = playArgs.songInfo.duration
                params["strFileID"] = fileId
                params["cacheTag"] = TP2PCacheTag.TAG_AUDIO.cacheTag
                params["customReportTag"] = TP2PCacheTag.TAG_AUDIO.reportTag

                when (p2pType) {
                    P2PTypeTag.P2P_TYPE_PLAY -> {
                        // 设置播放任务参数
                        params["FileVodEmergencyTimeMax"] = AudioStreamP2PController.getP2PBufferCount()
                        params["FileVodSafePlayTimeMax"] = AudioStreamP2PController.getP2PRangeSize()
                        params["EnableSendDataLimit"] = true
                        params["EnableBufferSizeLimit"] = AudioStreamP2PController.isP2PLoadAllowed()
                        // Derived from the song args and the constructor's bufferSize, which
                        // defaults to 0.
                        val tp2pBufferSize = AudioStreamP2PHelper.computeBufferLimit(playArgs, bufferSize)
                        MLog.d(TAG, "getDownloadParams tp2p bufferSize = $tp2pBufferSize")
                        params["dl_param_buffer_size"] = tp2pBufferSize
                        // P2P 播放下载任务timeout
                        AudioStreamP2PController.getTaskTimeout().let {
                            // A non-positive configured timeout leaves the TaskTimeOut key out of
                            // the map.
                            if (it > 0) {
                                params["TaskTimeOut"] = it
                            }
                        }
                    }
                    P2PTypeTag.P2P_TYPE_PRELOAD -> {
                        params.putAll(getPreloadParams(downloaderType))
                    }
                    else -> {}
                }
            }
            else -> {}
        }
        return params
    }


    /**
     * Builds the prepare sizes for a preload. The HTTP size is fixed at 1024 for TYPE_NEXT_NEXT;
     * otherwise it is computed from the configured seconds only when those are positive. The P2P
     * size is computed the same way or falls back to a fixed large value.
     */
    private fun getPreloadParams(type: QMP2PDownloaderType): HashMap<String, Any?> {
        val bitrate = playArgs.extras.getInt("bitrate")
        val uri = playArgs.extras.getString("uri")
        val songInfo = playArgs.songInfo
        val params = hashMapOf<String, Any?>()

        if (PreloadType.TYPE_NEXT_NEXT == preloadType) {
            params["PrepareHttpDownloadSize"] = 1024
        } else {
            AudioStreamP2PController.getPreloadHttpDownloadSecond().let {
                if (it > 0) {
                    // The bitrate argument becomes 48 when the uri extra is null or empty, and the
                    // bitrate extra otherwise. The same rule applies to the P2P size below.
                    params["PrepareHttpDownloadSize"] = AudioFirstPieceManager.calcFirstPieceSize(it, if (uri.isNullOrEmpty()) 48 else bitrate, songInfo)
                }
            }
        }

        AudioStreamP2PController.getPreloadP2PDownloadSecond().let {
            if (it > 0) {
                params["PrepareP2PDownloadSize"] = AudioFirstPieceManager.calcFirstPieceSize(it, if (uri.isNullOrEmpty()) 48 else bitrate, songInfo)
            } else {
                //配置值无效，全下载
                params["PrepareP2PDownloadSize"] = 1073741824L
                //当前使用的是兜底prepare值
                usingFallbackPrepareSize = true
            }
        }

        if (type == QMP2PDownloaderType.TP2P) {
            // A null preloadType is looked up as TYPE_NEXT.
            params["PrepareP2PTimeout"] = AudioStreamP2PController.getPreloadTimeoutMs(preloadType ?: PreloadType.TYPE_NEXT )
        }
        return params
    }

    /**
     * Returns the downloaded file's total size rather than a read offset.
     */
    override fun getPosition(): Long {
        return totalFileSize
    }


    private fun isCdnErrorOverLimit(): Boolean {
        MLog.d(TAG, "isCndUpdateErrorMaxCount markCdnSwitchCount = $cdnErrorCount, MAX_CDN_ERROR_COUNT = $MAX_CDN_ERROR_COUNT")
        return cdnErrorCount > MAX_CDN_ERROR_COUNT
    }

    /**
     * Records the file as a P2P cache entry with the bitrate extra. Both task listeners call it on
     * finish and error, and cancel calls it too.
     */
    private fun saveToCache() {
        if (fileId.isNotEmpty()) {
            val songInfo = playArgs.songInfo
            CacheManager.addNewP2PCache(songInfo, playArgs.extras.getInt("bitrate"), fileId)
        }
    }

    /**
     * Maps fileId to the request's eKey, which is still null if no request has arrived yet.
     */
    private fun saveCacheMapping() {
        if (!TextUtils.isEmpty(fileId)) {
            AudioStreamP2PCacheManager.setP2PCacheInfo(fileId, sourceTag)
        }
    }

    fun setPlayInfoListener(listener: PlayInfoListener) {
        playInfoListener = listener
    }

    /**
     * Receives the callbacks of the PLAY task. It tracks the last byte offset reported, so each
     * onProgress covers only new bytes.
     */
    private val playDownloadTaskListener: IQMP2PDownloadTaskListener by lazy { (object : IQMP2PDownloadTaskListener {
        private var lastReportedBytes: Long = 0

        // Converts buffered bytes into milliseconds of the song. For example, 1,000,000 buffered
        // bytes of a 10,000,000-byte file lasting 200,000 ms gives 20,000 ms. It returns 0 until
        // buffering, total size and duration are all positive.
        override fun getTimeoutMs(): Long {
            val bufferedBytes = playInfoListener?.getBufferedBytes() ?: 0L
            val fileDurationMs = playArgs.songInfo.duration.toLong()

            return when {
                bufferedBytes <= 0 || totalFileSize <= 0 ||
                        fileDurationMs <= 0 -> 0
                else -> bufferedBytes * fileDurationMs / totalFileSize
            }
        }

        // Play tasks return the playlist's current duration; every other type returns 0.
        override fun getBufferSizeLimit(): Long {
            val bufferSize = when (p2pType) {
                P2PTypeTag.P2P_TYPE_PLAY -> PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).getDuration()
                else -> 0L
            }
            return bufferSize
        }

        // Acts as the download finishing. It clears the CDN counter and loading flag, reports any
        // bytes not yet reported, notifies the task listener and P2PLoaderListener, and then
        // writes the cache entry.
        override fun onStart() {
            MLog.d(TAG, "[P2P 播放] PlayListener onDownloadFinish playId = $playId")
            cdnErrorCount = 0
            // 下载完成时发送最后一次进度回调
            if (totalFileSize > lastReportedBytes) {
                p2pLoaderListener.onProgress(lastReportedBytes, totalFileSize - 1)
            }
            lastReportedBytes = totalFileSize
            loading = false
            taskListener?.onP2PDownloadFinished(fileId)
            p2pLoaderListener.onComplete()
            saveToCache()
        }

        // Acts as a download error. It wraps the downloader's error code in a
        // TPDownloadProxyPlayException cause so listeners can read it.
        override fun onProgress(moduleId: Int, errorCode: Int) {
            MLog.i(TAG, "[P2P 播放] PlayListener onDownloadError fileId = $fileId moduleId = $moduleId errorCode = $errorCode")
            loading = false
            p2pLoaderListener.onError(IOException("failed to download! fileId = $fileId", TPDownloadProxyPlayException(0, errorCode, true, false, "")))
            taskListener?.onP2PDownloadFailed()
            saveToCache()
        }

        override fun onError(url: String?, errorCode: String?) {
            MLog.d(TAG, "[P2P 播放] PlayListener onDownloadCdnUrlInfoUpdate fileId = $fileId url = $url errorCodeStr = $errorCode")
            // A CDN switch is attempted only with a non-empty error code and url while the network
            // is up; past the switch limit the download fails instead. The counter rises only when
            // changeCdn does not throw.
            if (!errorCode.isNullOrEmpty() && url?.isNotEmpty() == true && NetworkChecker.isNetworkAvailable()) { //若有cdnUrl,则切换为新地址
                // Past the limit, it stops loading and reports an IOException that carries no
                // TPDownloadProxyPlayException cause, unlike the other failure paths.
                if (isCdnErrorOverLimit()) {
                    loading = false
                    p2pLoaderListener.onError(IOException("failed to download! fileId = $fileId"))
                    taskListener?.onP2PDownloadFailed()
                    return
                }
                try {
                    QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().changeCdn(url, 400)
                    cdnErrorCount++
                } catch (e: Exception) {
                    MLog.e(TAG, "tpPlayListener onDownloadCdnUrlInfoUpdate changeCdn fail!", e)
                }
            }
        }

        // Every data callback updates the total size and clears the CDN counter, so a CDN switch
        // that succeeds resets the error budget.
        override fun onDataReceived(downloadSpeedKBytes: Int, currentBytes: Long, totalBytes: Long) {
            totalFileSize = totalBytes
            cdnErrorCount = 0

            // 将新下载的数据区间通知给监听者
            if (currentBytes > lastReportedBytes) {
                // Ranges are inclusive: going from 0 to 4096 bytes reports 0 to 4095.
                p2pLoaderListener.onProgress(lastReportedBytes, currentBytes - 1)
                lastReportedBytes = currentBytes
            }
            // Logging and speed reports are throttled to one per 2 seconds, while byte ranges are
            // sent on every call.
            if (System.currentTimeMillis() - lastProgressReportTime > TimeUnit.SECONDS.toMillis(2)) {
                lastProgressReportTime = System.currentTimeMillis()
                MLog.v(TAG, "[P2P 播放] PlayListener onDownloadProgressUpdate fileId = $fileId downloadSpeedKBytes = $downloadSpeedKBytes currentDownloadSizeByte = $currentBytes totalFileSizeByte = $totalBytes")
                p2pLoaderListener.onPlaybackInfo(downloadSpeedKBytes.toLong(), currentBytes, totalBytes)
            }
        }
    })}

    /**
     * Starts the PLAY task, then asks the downloader for the proxy file path. Success sends that
     * path and playId in a Bundle; failure ends loading and may report an error.
     */
    private fun startPlay(uriStrings: ArrayList<String>, params: HashMap<String, Any?>) {
        cdnErrorCount = 0
        downloader?.let {
            val id = it.startTask(
                fileId, uriStrings, QMP2PTaskType.PLAY,
                params, playDownloadTaskListener, P2PTrafficCollectManager.createBundleFromArgs(uriStrings, playArgs, true)
            )
            playId = id
            // Only a positive task id is used to fetch the path, so a failed start leaves
            // localProxyUrl unset.
            if (id > 0) {
                localProxyUrl = it.getTaskFilePath(id)
            }
        }
        if (localProxyUrl.isNullOrEmpty()) {
            MLog.i(TAG, "localProxyUrl is empty, playId = $playId")
            loading = false
            val curSong = PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).getCurSong()
            // When the playlist has already moved to another song, this returns without reporting
            // an error, so the stale loader triggers no retry.
            if (curSong != null && curSong.key != playArgs.songInfo.key) {
                MLog.w(TAG, "song has changed, no need to retry!!!! ${curSong.name}     ${playArgs.songInfo.name}")
                return
            }
            val throwable = TPDownloadProxyPlayException(0, 111, true, false, "startPlay getLocalUrl failed!")
            p2pLoaderListener.onError(IOException("failed to start download!", throwable))
            return
        } else {
            MLog.d(TAG, "startPlay playId = $playId localProxyUrl = $localProxyUrl")
            saveCacheMapping()
            // Listeners read these values by the PLAY_ID_KEY and LOCAL_PROXY_URL_KEY constants; a
            // null playId is sent as 0.
            val bundle = Bundle()
            bundle.putInt(PLAY_ID_KEY, playId ?: 0)
            bundle.putString(LOCAL_PROXY_URL_KEY, localProxyUrl)
            p2pLoaderListener.onBundle(bundle)
            taskListener?.onP2PDownloadStarted()
        }
    }

    /**
     * Receives the callbacks of the PRELOAD task. It reports completion, errors and throttled
     * speed, but no byte ranges and no CDN handling.
     */
    private val preloadDownloadTaskListener by lazy { object : IQMP2PDownloadTaskListener {
        override fun onStart() {
            MLog.d(TAG, "[P2P 预加载] preloadListener onPrepareOK fileId = $fileId preloadId = $playId")
            p2pLoaderListener.onComplete()
            saveToCache()
        }

        /**
         * CDN URL updates are ignored during a preload.
         */
        override fun onError(url: String?, errorCode: String?) {
        }

        override fun onProgress(moduleId: Int, errorCode: Int) {
            MLog.i(TAG, "[P2P 预加载] preloadListener onPrepareError fileId = $fileId preloadId = $playId moduleId = $moduleId errorCode = $errorCode")
            p2pLoaderListener.onError(IOException("failed to preload! fileId = $fileId", TPDownloadProxyPlayException(0, errorCode, true, false, "")))
            saveToCache()
        }

        override fun onDataReceived(downloadSpeedKBytes: Int, currentBytes: Long, totalBytes: Long) {
            if (System.currentTimeMillis() - lastProgressReportTime > TimeUnit.SECONDS.toMillis(2)) {
                lastProgressReportTime = System.currentTimeMillis()
                p2pLoaderListener.onPlaybackInfo(downloadSpeedKBytes.toLong(), currentBytes, totalBytes)
            }
        }
    }}

    /**
     * Unlike startPlay, this checks no task id or file path: it sends onBundle(null) and writes
     * the cache mapping whatever startTask returned.
     */
    private fun startPreload(uriStrings: ArrayList<String>, params: HashMap<String, Any?>) {
        downloader?.let {
            playId = it.startTask(
                fileId, uriStrings, QMP2PTaskType.PRELOAD,
                params, preloadDownloadTaskListener, P2PTrafficCollectManager.createBundleFromArgs(uriStrings, playArgs, true)
            )
        }

        p2pLoaderListener.onBundle(null)
        saveCacheMapping()
    }

    /**
     * The chunk argument is not read. Loading stays true until the play task finishes or fails,
     * the start fails, the request fails, or prepare or shutdown clears it.
     */
    override fun startLoading(chunk: Chunk) {
        MLog.d(TAG, "[startLoading] loading StreamingRequest...")
        loading = true

        uriFetchingTask = uriObservable
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<StreamingRequest>() {
                override fun onCompleted() {}

                override fun onError(throwable: Throwable) {
                    // A subscription that was cancelled drops late errors, so nothing is reported
                    // after cancel.
                    if (isUnsubscribed) return

                    MLog.e(TAG, "[onError] failed to load StreamingRequest!", throwable)
                    loading = false
                    // An exception thrown by the listener is logged here, not passed back into the
                    // Rx chain.
                    try {
                        p2pLoaderListener.onError(IOException("failed to get source uri!", throwable))
                    } catch (exception: Throwable) {
                        MLog.e(TAG, "[onError] failed to propagate error to listener", exception)
                    }
                }

                override fun onNext(request: StreamingRequest?) {
                    if (isUnsubscribed || request == null) return
                    MLog.d(TAG, "[onNext] got StreamingRequest: $request")

                    // The first URI becomes streamUrl for player info, and the full list goes to
                    // the downloader.
                    uris = request.uris
                    if (uris.isNotEmpty()) {
                        streamUrl = uris[0].toString()
                    }
                    sourceTag = request.eKey
                    val urlFileName = Util4File.getUrlFileName(request.uri.toString())
                    if (fileId != urlFileName) {
                        MLog.d(TAG, "startLoading fileId changed! fileId = $fileId url.file = $urlFileName")
                        // The non-null assertion throws when Util4File returns no file name for
                        // the request URI.
                        fileId = urlFileName!!
                    }
                    val p2pUrlList = ArrayList<String>().apply {
                        uris.forEach { add(it.toString()) }
                    }
                    // With no downloader the type defaults to TP2P, so parameters are still built
                    // even though no task can start.
                    val downloaderType = downloader?.getDownloaderType() ?: QMP2PDownloaderType.TP2P   // type 默认为TP2P
                    val p2pParams = getDownloadParams(downloaderType, request, fileId, p2pUrlList)

                    firstBufferListener?.onFirstBuffer(FirstBufferAction.ACTION_CREATE_DOWNLOAD_TASK)

                    // The unsubscribe check is repeated under the lock that cancel also holds. A
                    // cancel that finishes first therefore stops the task from starting, and a
                    // cancel that comes later sees the playId set here.
                    synchronized(this@P2PLoader) {
                        if (isUnsubscribed) return
                        when (p2pType) {
                            P2PTypeTag.P2P_TYPE_PLAY -> startPlay(p2pUrlList, p2pParams)
                            P2PTypeTag.P2P_TYPE_PRELOAD -> startPreload(p2pUrlList, p2pParams)
                            else -> {}
                        }
                    }
                }
            })
    }


    /**
     * With a task id, stops that task by type and writes the cache entry. Without one, the
     * download has not started, so it unsubscribes the pending request and reports the released
     * flag through onStateChanged.
     */
    @Synchronized
    override fun cancel() {
        MLog.d(TAG, "cancelLoading enter, p2pLoaderId: $playId")
        val loaderIdTemp = playId
        if (loaderIdTemp != null) {
            when (p2pType) {
                P2PTypeTag.P2P_TYPE_PLAY -> {
                    downloader?.stopTask(loaderIdTemp, QMP2PTaskType.PLAY)
                    saveToCache()
                    MLog.d(TAG, "[cancelLoading] stopPlay loaderIdTemp: $loaderIdTemp")
                }
                P2PTypeTag.P2P_TYPE_PRELOAD -> {
                    downloader?.stopTask(loaderIdTemp, QMP2PTaskType.PRELOAD)
                    saveToCache()
                    MLog.d(TAG, "[cancelLoading] stopPreload loaderIdTemp: $loaderIdTemp")
                }
                else -> {}
            }
        } else {
            // Unsubscribes only if the request is still active; a null subscription means
            // startLoading was never called.
            if (uriFetchingTask?.isUnsubscribed == false) {
                uriFetchingTask?.unsubscribe()
                MLog.d(TAG, "[cancelLoading] cancel uriFetchingTask")
            } else if (uriFetchingTask == null) {
                MLog.w(TAG, "[cancelLoading] unexpected state! uriFetchingTask is null!")
            }
            // Passes true only when called from shutdown, which sets released first.
            p2pLoaderListener.onStateChanged(released)
        }
    }

    /**
     * Only clears the loading flag; it does not start or stop anything.
     */
    override fun prepare() {
        loading = false
    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * The flag is set before cancel so that, when no task has started, onStateChanged reports
     * true.
     */
    override fun shutdown() {
        released = true
        loading = false
        cancel()
    }

    /**
     * Both keys carry the first source URI, which is null before any request arrives.
     */
    override fun collectPlayerInfo(collector: PlayerInfoCollector) {
        collector.putString("streamurl", streamUrl)
        collector.putString("Key_PlayUri", streamUrl)
    }

    /**
     * A playId not yet assigned is uploaded as the string "null", and the subscription entry is
     * left out if startLoading never ran.
     */
    override fun collectErrorInfo(errorUploadCollector: ErrorUploadCollector) {
        errorUploadCollector.putString("loadTaskId", playId.toString())
        errorUploadCollector.putString("loading", loading.toString())
        uriFetchingTask?.let {
            errorUploadCollector.putString("uriFetchingTask", it.isUnsubscribed.toString())
        }
    }
}
