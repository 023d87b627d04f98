/*
 * Creates and manages one process-wide P2P audio downloader and decides when that downloader may
 * upload. getQMP2PDownloader builds, log-filters and initializes the downloader lazily under a
 * lock. It keeps a permanent failure flag, sizes the audio cache and then calls registerChanges.
 * registerChanges starts a background handler once and subscribes to network, battery/power and
 * play-state events. Those events and setScreenOn post one coalesced MSG_UPLOAD message, either at
 * once or after uploadDelayTime. The handler runs refreshUploadStatus, which reports
 * EVENT_UPLOAD_ON or EVENT_UPLOAD_OFF only when its verdict changes; the remaining methods are
 * cache and file queries that go through the lazily created downloader.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.tencent.config.FileConfig
import com.tencent.config.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.network.NetworkChecker
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.player.playlist.PlayEventListenerBridge
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory
import com.tencent.qqmusicsdk.utils.BroadcastUtils

object AudioStreamP2PHelper {
    private const val TAG = "AudioStreamP2PHelper"

    /**
     * 核心 P2P 下载器实例
     */
    @Volatile
    private var downloader: IQMP2PDownloader? = null

    /**
     * 后台刷新上传状态的 Handler
     */
    private var uploadHandler: P2PUploadHandler? = null

    /**
     * 初始化失败标志
     * true 表示 P2P 初始化失败，此后 getQMP2PDownloader 始终返回 null。
     */
    @Volatile
    private var initFailed = false

    /**
     * When true, isLogEnabled lets every downloader log level through, whatever logLevelAtomic
     * says.
     */
    @Volatile
    private var tempEnableP2PLog = false

    /**
     * The only message code P2PUploadHandler reacts to; postUploadMessage removes pending copies
     * of it so that at most one refresh is queued.
     */
    private const val MSG_UPLOAD = 1
    private const val CACHE_MAX_SIZE_KEY_IN_SP = "KEY_MUSIC_CACHE_SETTING"
    /**
     * Used only when the stored size is not positive; it is divided by 1024 before use, so the
     * default gives setFileSize 1048576 / 1024 = 1024.
     */
    private const val DEFAULT_MAX_SIZE = 1048576L

    /**
     * Last upload verdict reported to the downloader; refreshUploadStatus compares against it so
     * the same event is never sent twice in a row.
     */
    private var p2pUploadTmp = false
    /**
     * Guards the one-time creation in getQMP2PDownloader; registerChanges synchronizes on the
     * object instead.
     */
    private val lock = Any()

    /**
     * Minimum level a downloader log line needs to be printed: 3 covers debug and verbose, 4 info,
     * 5 warn and 6 error. The default 6 lets only errors through until updateLogLevel runs.
     */
    @Volatile
    private var logLevelAtomic = 6
    /**
     * -1 means no reading yet, and refreshUploadStatus then queries getCurPowerLevel once.
     */
    private var batteryPowerLevel = -1 // 当前电池电量
    private var isScreenOn = true
    /**
     * Value passed to setFileSize, already divided by 1024 from the stored or configured size.
     */
    private var cacheSize: Long = 0L

    /**
     * 歌曲文件名生成函数，默认返回空字符串
     */
    var songUrlFactoryExtGetFileName: (SongInfomation, Int, Boolean) -> String = { songInfo, _, _ ->
        songInfo.songMediaMid
        ""
    }

    /**
     * Plugging in power schedules a delayed re-check and unplugging schedules an immediate one. A
     * level change triggers one only when it moves by at least 3 points.
     */
    private val batteryInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_POWER_CONNECTED == action) {
                postUploadMessage(AudioStreamP2PController.uploadDelayTime)
            } else if (Intent.ACTION_POWER_DISCONNECTED == action) {
                scheduleUploadNow()
            } else if (Intent.ACTION_BATTERY_CHANGED == action) {
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)
                // Percentage from level and scale, e.g. level 57 with scale 200 gives 28.
                val batteryPowerLevelTmp = level * 100 / scale
                // The 3-point threshold filters frequent small updates: a stored 55 ignores a new
                // 57 but accepts 58. With the initial -1, a reading of 2 or more is accepted.
                if (Math.abs(AudioStreamP2PHelper.batteryPowerLevel - batteryPowerLevelTmp) >= 3) {
                    MLog.info(
                        TAG,
                        "registerBatteryInfo batteryPowerLevel = " + AudioStreamP2PHelper.batteryPowerLevel + " batteryPowerLevelTmp = " + batteryPowerLevelTmp
                    )
                    AudioStreamP2PHelper.batteryPowerLevel = batteryPowerLevelTmp
                    scheduleUploadNow()
                }
            }
        }
    }

    /**
     * Runs on the background looper chosen in registerChanges, so refreshUploadStatus and its
     * system queries stay off the caller's thread.
     */
    class P2PUploadHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPLOAD) {
                refreshUploadStatus()
            }
        }
    }

    /**
     * Each callback forwards network events to the downloader only while isP2PDownloadOn.
     * onNetworkLost and onNetworkAvailable also schedule an upload re-check; onNetworkChanged does
     * not.
     */
    private val netWorkChangeInterface = object : NetworkChangeInterface {
        override fun onNetworkChanged() {
            MLog.info(TAG, "registerNetworkChange onDisconnect")
            if (AudioStreamP2PController.isP2PDownloadOn) {
                downloader?.reportEvent(QMP2PEvent.EVENT_NETWORK_OFF)
                downloader?.reportEvent(QMP2PEvent.EVENT_NETWORK_ISWIFIOFF)
            }
        }

        override fun onNetworkLost() {
            MLog.info(TAG, "registerNetworkChange onConnectWiFi")
            if (AudioStreamP2PController.isP2PDownloadOn) {
                downloader?.reportEvent(QMP2PEvent.EVENT_NETWORK_ON)
                downloader?.reportEvent(QMP2PEvent.EVENT_NETWORK_ISWIFION)
            }
            postUploadMessage(AudioStreamP2PController.uploadDelayTime)
        }

        override fun onNetworkAvailable() {
            MLog.info(TAG, "registerNetworkChange onConnectMobile")
            if (AudioStreamP2PController.isP2PDownloadOn) {
                downloader?.reportEvent(QMP2PEvent.EVENT_NETWORK_ON)
                downloader?.reportEvent(QMP2PEvent.EVENT_NETWORK_ISWIFIOFF)
            }
            scheduleUploadNow()
        }
    }

    private val playListChangeInterface = object : PlayEventListener {
        override fun notifyStateChanged(state: Int) {
            // State 5 re-checks at once; any other state waits uploadDelayTime, and a newer state
            // change replaces the pending message.
            if (state == 5) {
                scheduleUploadNow()
            } else {
                postUploadMessage(AudioStreamP2PController.uploadDelayTime)
            }
        }
    }

    fun isTempEnableP2PLog(): Boolean {
        return tempEnableP2PLog
    }

    fun setTempEnableP2PLog(enable: Boolean) {
        MLog.debug(TAG, "set temporaryEnableP2PLog to $enable")
        tempEnableP2PLog = enable
    }

    /**
     * 注册监听器（监听网络、电量、播放状态变化）
     */
    @Synchronized
    fun registerChanges() {
        // Nothing to watch before a downloader exists; getQMP2PDownloader calls back here after
        // creating it.
        if (downloader == null) {
            return
        }
        if (!AudioStreamP2PController.isP2PUploadEnabled) {
            MLog.info(TAG, "registerChanges not need for upload is disabled")
            return
        }
        // The null check makes the whole registration happen once, and @Synchronized keeps two
        // callers from registering listeners twice.
        if (uploadHandler == null) {
            val looper = HandlerThreadFactory.getOrStartThread(
                "BackGround_HandlerThread",
                false
            ).looper
            // The handler must exist before the replayed callbacks below, because otherwise their
            // postUploadMessage calls would do nothing.
            uploadHandler = P2PUploadHandler(looper)
            ApnManager.registerNetworkChangeInterface(netWorkChangeInterface)

            // 首次调用检查当前网络状态并触发回调
            if (NetworkChecker.isNetworkAvailable()) {
                // Replays the current network state, since the listener only reports later
                // changes. Wi-Fi goes through onNetworkLost, which sends the Wi-Fi-on events, and
                // mobile goes through onNetworkAvailable.
                if (ApnManager.isWifiNetwork()) {
                    netWorkChangeInterface.onNetworkLost()
                } else {
                    netWorkChangeInterface.onNetworkAvailable()
                }
            } else {
                netWorkChangeInterface.onNetworkChanged()
            }

            // Registering for ACTION_BATTERY_CHANGED also delivers the current battery state at
            // once, so batteryPowerLevel gets filled early.
            BroadcastUtils.registerGlobalReceiver(
                QQPlayerServiceNew.getServiceContext(),
                batteryInfoReceiver,
                IntentFilter().apply {
                    addAction(Intent.ACTION_BATTERY_CHANGED)
                    addAction(Intent.ACTION_POWER_CONNECTED)
                    addAction(Intent.ACTION_POWER_DISCONNECTED)
                },
                Context.RECEIVER_EXPORTED
            )

            PlayEventListenerBridge.addPlayEventListener(playListChangeInterface)
        }
    }

    /**
     * 立即调度上传任务
     */
    fun scheduleUploadNow() {
        postUploadMessage(0L)
    }

    /**
     * 发送上传消息到 Handler
     * @param delay 延迟时间（毫秒）
     */
    private fun postUploadMessage(delay: Long) {
        // Removing any queued MSG_UPLOAD first means only the latest request counts, e.g. a
        // 0-delay call cancels a pending delayed one. While uploadHandler is null, every call here
        // is a no-op.
        uploadHandler?.removeMessages(MSG_UPLOAD)
        val msg = uploadHandler?.obtainMessage(MSG_UPLOAD)
        msg?.let {
            if (delay > 0) uploadHandler?.sendMessageDelayed(it, delay)
            else uploadHandler?.sendMessage(it)
        }
    }

    /**
     * 移除指定文件的缓存。
     *
     * @param fileId 文件标识符。
     */
    fun removeFile(fileId: String): Int? {
        MLog.info(TAG, "removeFile fileId = $fileId")
        // Returns null when the downloader cannot be created; otherwise returns the clearCache
        // result for the file in both memory and storage mode.
        return getQMP2PDownloader()?.clearCache(
            fileId,
            QMP2PClearMode.MODE_MEMORY_STORAGE
        )
    }

    /**
     * 获取 P2P 下载器实例
     *
     * @return 下载器实例，初始化失败时返回 null
     */
    fun getQMP2PDownloader(): IQMP2PDownloader? {
        // Once initialization has failed, the downloader is never created again for the life of
        // the process.
        if (initFailed) {
            MLog.debug(TAG, "getQMP2PDownloader return null because init p2p fail!")
            return null
        }
        if (downloader == null) {
            // Double-checked creation: the volatile field makes the outer check cheap, and the
            // lock keeps two threads from initializing two downloaders.
            synchronized(lock) {
                if (downloader == null) {
                    AudioStreamP2PConfig.removeOrgCacheDir()
                    AudioStreamP2PConfig.removeOrgDataDir()

                    val p2pConfig = QMP2PDownloaderFactory.INSTANCE.createDownloader(
                        AudioStreamP2PConfig.p2pConfigValue
                    )
                    val downloaderType = p2pConfig.getDownloaderType()

                    // The listener is installed before init so that log lines during init are
                    // already filtered through isLogEnabled.
                    p2pConfig.setLogListener(object : IQMP2PLogListener {
                        override fun warn(tag: String?, message: String?) {
                            if (isLogEnabled(5)) {
                                MLog.warn(tag, message)
                            }
                        }

                        override fun verbose(tag: String?, message: String?) {
                            if (isLogEnabled(3)) {
                                MLog.verbose(tag, message)
                            }
                        }

                        override fun error(tag: String?, message: String?) {
                            if (isLogEnabled(6)) {
                                MLog.error(tag, message)
                            }
                        }

                        override fun debug(tag: String?, message: String?) {
                            if (isLogEnabled(3)) {
                                MLog.debug(tag, message)
                            }
                        }

                        override fun info(tag: String?, message: String?) {
                            if (isLogEnabled(4)) {
                                MLog.info(tag, message)
                            }
                        }
                    })

                    val ret = p2pConfig.init(
                        Global.context ?: UtilContext.getApp(),
                        AudioStreamP2PConfig.createInitParam(downloaderType)
                    )

                    // A non-zero return from init counts as failure. The flag is set before
                    // returning null so that later calls skip the lock entirely.
                    initFailed = ret != 0
                    if (initFailed) {
                        MLog.error(TAG, "p2pDownloader init failed, ret = $ret")
                        AudioStreamP2PController.closeP2PFromPlay(CloseP2PType.TYPE_P2P_INIT_FAIL)
                        if (!QQMusicConfig.isP2PInitFailed()) {
                            QQMusicConfig.setP2PInitFailed()
                        }
                        // Returning from inside the lock leaves downloader null and skips
                        // registerChanges, so no listeners are set up after a failed init.
                        return null
                    }

                    MLog.info(
                        TAG,
                        "getQMP2PDownloader [P2P 标记位] 使用新P2P库 走的是: ${
                            if (downloaderType == QMP2PDownloaderType.TP2P)
                                "自研TP2P" else "复用DataTransport"
                        }"
                    )

                    cacheSize = AudioStreamP2PController.getMaxStorageSizeMBFromSP()
                    // A non-positive stored size falls back to remote config, with the
                    // JSON-encoded default as fallback. A parse failure also ends at
                    // DEFAULT_MAX_SIZE.
                    if (cacheSize <= 0) {
                        val defaultStr = try {
                            GsonUtils.toJsonString(DEFAULT_MAX_SIZE)
                        } catch (e: Exception) {
                            null
                        }
                        val valueStr = QQMusicConfigNew.remoteConfigValueProvider(CACHE_MAX_SIZE_KEY_IN_SP, false, defaultStr, null) as String?
                        val value = try {
                            GsonUtils.fromJsonString(valueStr, Long::class.javaObjectType)
                        } catch (e: Exception) {
                            null
                        }
                        cacheSize = value ?: DEFAULT_MAX_SIZE
                        // The same /1024 scaling as setCacheSize, e.g. 2097152 becomes 2048.
                        cacheSize /= 1024
                    }
                    p2pConfig.setFileSize(TP2PCacheTag.TAG_AUDIO.cacheTag, cacheSize)
                    p2pConfig.removeTask(AudioStreamP2PConfig.dataDir)

                    // Only the TP2P downloader type supports merging an external cache, and only
                    // when retry is enabled.
                    if (p2pConfig is QMTP2PDownloader && AudioStreamP2PController.isP2PRetryEnabled) {
                        p2pConfig.mergeExternalCache(
                            TP2PCacheTag.TAG_AUDIO.cacheTag,
                            AudioStreamP2PConfig.dpFilePath
                        )
                    }

                    // The field is assigned last, so other threads reading the volatile field
                    // never see a half-configured downloader.
                    downloader = p2pConfig
                    MLog.info(TAG, "getQMP2PDownloader audioStreamP2PDownloader = $downloader")
                }
            }
            // Runs on every call that found downloader null, including when another thread
            // finished creating it; the uploadHandler check in registerChanges makes repeats
            // harmless.
            registerChanges()
        }
        return downloader
    }

    fun getCacheSize(): Long {
        return cacheSize
    }

    /**
     * 获取音频缓存总大小。
     *
     * @return 音频缓存大小，下载器不可用时返回 -1。
     */
    fun getAudioCacheSize(): Long {
        // -1 tells callers that no downloader exists, as distinct from an empty cache.
        return getQMP2PDownloader()?.getCacheSizeByTag(TP2PCacheTag.TAG_AUDIO) ?: -1L
    }

    fun setCacheSize(cacheSize: Long) {
        // Stores the scaled value even if no downloader exists yet. It is applied now only to a
        // downloader already created, and creation later reads the stored preference instead.
        AudioStreamP2PHelper.cacheSize = cacheSize / 1024
        downloader?.setFileSize(
            TP2PCacheTag.TAG_AUDIO.cacheTag,
            AudioStreamP2PHelper.cacheSize
        )
    }

    /**
     * 判断文件是否已缓存。
     *
     * 检查指定文件是否已经被完整下载并缓存到本地。
     *
     * @param fileId 文件标识符。
     * @return true 表示文件已缓存，false 表示未缓存。
     */
    fun isFileCached(fileId: String): Boolean {
        // Comparing with true turns a missing downloader into false.
        return getQMP2PDownloader()?.hasCompleteFile(fileId) == true
    }

    /**
     * 判断歌曲对应的文件是否已缓存。
     */
    fun isSongFileCached(songInfo: SongInfomation, realBitrate: Int, isEKeyEncrypt: Boolean): Boolean {
        return isFileCached(getSongFileName(songInfo, realBitrate, isEKeyEncrypt))
    }

    /**
     * 判断文件是否可用
     *
     * @param fileId 文件标识符
     * @return 文件是否已完整缓存
     */
    fun isFileAvailable(fileId: String): Boolean {
        // For files that FileConfig.isMggOrMflac matches, a complete file is not enough; a
        // non-empty EKey must also be cached, or the file counts as unavailable.
        val isMggOrM4aMflac = FileConfig.isMggOrMflac(fileId)
        if (isFileCached(fileId)) {
            // MGG/MFLAC 文件需要额外检查 EKey 是否已获取
            if (isMggOrM4aMflac) {
                return !AudioStreamP2PCacheManager.getP2PCacheEKey(fileId).isNullOrEmpty()
            }
            return true
        }
        return false
    }

    /**
     * 获取指定文件的本地播放地址。
     *
     * @param fileId 文件标识符。
     * @return 播放地址，下载器不可用时返回空字符串。
     */
    fun getP2PFileUrl(fileId: String): String {
        val result = getQMP2PDownloader()?.getLocalUrl(fileId)
        if (result != null) {
            return result
        }
        return ""
    }

    fun getFileUrl(fieldId: String): String {
        return getP2PFileUrl(fieldId)
    }

    /**
     * 获取资源信息（仅 QMTP2PDownloader 支持）
     *
     * @param identifier 资源标识符
     * @return 资源信息，不支持时返回空字符串
     */
    fun getQMTFileUrl(identifier: String?): String {
        // Reads the field directly instead of calling getQMP2PDownloader, so this never triggers
        // initialization and returns "" until a TP2P downloader exists.
        val currentDownloader = downloader
        if (identifier == null || identifier.isEmpty() || currentDownloader !is QMTP2PDownloader) {
            return ""
        }
        return currentDownloader.getResourceInfo(identifier)
    }

    /**
     * 获取文件大小
     *
     * @param fileId 文件标识符
     * @return 文件大小，下载器不可用时返回 0
     */
    fun getFileSize(fileId: String): Long {
        return getQMP2PDownloader()?.getFileSize(fileId) ?: 0L
    }

    /**
     * 计算最大缓冲区大小
     * 根据码率和缓冲时长估算
     *
     * @param playArgs 播放参数
     * @param fileSize 文件大小
     * @return 最大缓冲区大小（字节），未开启限制时返回 0
     */
    fun computeBufferLimit(playArgs: PlayArgs, fileSize: Long): Long {
        val isEnableMaxBufferSize =
            playArgs.extras.getBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", false)
        val realBitrate = playArgs.extras.getInt("bitrate")
        val bufferTime =
            playArgs.extras.getInt("P2P_PLAY_BUFFER_TIME_SECOND", 0)
        // The limit applies only when both the flag and a positive buffer time come from the
        // extras; otherwise 0 is returned.
        return if (isEnableMaxBufferSize && bufferTime > 0) {
            val bitRate = AudioFirstPieceManager.getActualBitRate(realBitrate, playArgs.songInfo)
            // bitRate * 125 * bufferTime, floored at fileSize + 8192. For example, 320, 10 s and a
            // 100000 file give max(108192, 400000) = 400000.
            Math.max(fileSize + 8192L, (bitRate * 125 * bufferTime).toLong())
        } else {
            0L
        }
    }

    /**
     * 获取歌曲文件名
     *
     * @param playArgs 播放参数
     * @return 歌曲文件名
     */
    fun getSongFileName(playArgs: PlayArgs): String {
        val realBitrate = playArgs.extras.getInt("bitrate")
        val originUrl =
            playArgs.extras.getString("uri")
        val songInfo = playArgs.songInfo
        val isEKeyEncrypt =
            playArgs.extras.getBoolean("ekeyEncrypt", false)
        // When the extras carry no uri, bitrate 48 is passed in place of the real one.
        return getSongFileName(
            songInfo, if (TextUtils.isEmpty(originUrl)) 48 else realBitrate, isEKeyEncrypt
        )
    }

    /**
     * 判断当前 P2P 日志级别是否允许输出指定级别的日志，
     * 或临时 P2P 日志模式是否已开启。
     *
     * @param level 日志级别
     * @return true 表示允许输出，false 表示不允许
     */
    private fun isLogEnabled(level: Int): Boolean {
        // A lower threshold lets more levels through: with logLevelAtomic 4, info, warn and error
        // print while debug and verbose do not.
        return logLevelAtomic <= level || tempEnableP2PLog
    }

    /**
     * 根据充电、亮屏、网络、电量和播放状态更新 P2P 上传开关
     */
    @SuppressLint("MissingPermission", "NewApi")
    private fun refreshUploadStatus() {
        // Uploads are only evaluated for an existing downloader; events that arrive first are
        // ignored here.
        if (downloader == null) {
            return
        }
        // run short-circuits at the first failing check and returns false. Only a pass through
        // every gate reaches the final play-state test.
        val canOpenP2P = AudioStreamP2PController.isP2PUploadEnabled && run {
            if (AudioStreamP2PController.isUploadNetworkAllowed && !BatteryManager.getInstance().isCharging()) {
                MLog.info(TAG, "updateP2PUploadStatus not charging, close upload!")
                return@run false
            }
            // The screen state comes from setScreenOn and starts as true, so this gate blocks
            // until the screen is reported off.
            if (AudioStreamP2PController.isUploadEnabledForWifi && isScreenOn) {
                MLog.info(TAG, "updateP2PUploadStatus screen on, close upload!")
                return@run false
            }
            if (!ApnManager.isWifiNetwork()) {
                MLog.info(TAG, "updateP2PUploadStatus not wifi network, close upload!")
                return@run false
            }
            if ((Global.context ?: UtilContext.getApp())
                    .getSystemService(Context.CONNECTIVITY_SERVICE)
                    .let {
                        (it as ConnectivityManager).isActiveNetworkMetered()
                    }
            ) {
                MLog.info(TAG, "updateP2PUploadStatus metered network, close upload!")
                return@run false
            }
            if (AudioStreamP2PController.isUploadForbidden()) {
                MLog.info(TAG, "updateP2PUploadStatus in p2p upload interval!")
                return@run false
            }
            // Lazily fills the level when no battery broadcast has arrived yet. getCurPowerLevel
            // returns 0 on failure, which then fails the limit check below.
            if (batteryPowerLevel == -1) {
                batteryPowerLevel = getCurPowerLevel()
            }
            if (batteryPowerLevel < AudioStreamP2PController.uploadLimitCount) {
                MLog.info(TAG, "updateP2PUploadStatus battery power is low, close upload!")
                return@run false
            }
            // When isUploadLogEnabled is false, playback state is not consulted; otherwise upload
            // is allowed only while PlayStateHelper reports playing.
            if (!AudioStreamP2PController.isUploadLogEnabled ||
                PlayStateHelper.isPlayingForUI(
                    PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).getPlayState()
                )
            ) {
                return@run true
            }
            MLog.info(TAG, "updateP2PUploadStatus is not playing!")
            return@run false
        }
        MLog.info(TAG, "updateP2PUploadStatus isOpenP2PUpload = $p2pUploadTmp isOpenP2PUploadTmp = $canOpenP2P")
        // The event is reported only on a transition, so repeated refreshes with the same verdict
        // send nothing to the downloader.
        if (p2pUploadTmp != canOpenP2P) {
            p2pUploadTmp = canOpenP2P
            downloader?.reportEvent(
                if (p2pUploadTmp) QMP2PEvent.EVENT_UPLOAD_ON else QMP2PEvent.EVENT_UPLOAD_OFF
            )
            if (p2pUploadTmp) {
                // Called on every switch to on, before any later refresh consults
                // isUploadForbidden.
                AudioStreamP2PController.refreshUploadForbidden()
            }
        }
    }

    /**
     * 当前是否已开启 P2P 上传。
     *
     * @return true 表示已开启，false 表示未开启
     */
    fun isP2PUploadOpen(): Boolean {
        return p2pUploadTmp
    }

    /**
     * 获取当前电量百分比
     *
     * @return 电量百分比（0-100）
     */
    fun getCurPowerLevel(): Int {
        var batteryStatus: Intent? = null
        try {
            batteryStatus = BatteryManager.getBatteryStatusIntent()
        } catch (t: Throwable) {
            MLog.error("BatteryManager", "[getCurPowerLevel] catch exception", t)
        }
        // Falls back to 0 when the status intent is missing or reading it throws, and uses the
        // same level * 100 / scale formula as the receiver.
        return if (batteryStatus != null) batteryStatus.getIntExtra(
            "level", 0
        ) * 100 / batteryStatus.getIntExtra(
            "scale", 100
        ) else 0
    }

    /**
     * 通过歌曲文件名生成函数获取歌曲文件名
     *
     * @param songInfo 歌曲信息
     * @param realBitrate 比特率
     * @param isEKeyEncrypt 是否使用 EKey 加密
     * @return 歌曲文件名
     */
    fun getSongFileName(songInfo: SongInfomation, realBitrate: Int, useEKeyEncrypt: Boolean): String {
        // Delegates entirely to the replaceable songUrlFactoryExtGetFileName, so every cache
        // lookup by song depends on what that function returns.
        return songUrlFactoryExtGetFileName(songInfo, realBitrate, useEKeyEncrypt)
    }

    /**
     * 从 AudioStreamP2PController 更新 P2P 日志级别
     */
    fun updateLogLevel() {
        // The new threshold applies at once to the listener installed in getQMP2PDownloader,
        // because isLogEnabled reads this volatile field on every log call.
        logLevelAtomic = AudioStreamP2PController.getBlockHttpThreshold()
        MLog.info(TAG, "updateLogLevel logLevel = $logLevelAtomic")
    }

    /**
     * 重置上传调度
     *
     * 立即重新评估上传状态。
     */
    fun resetUploadSchedule() {
        scheduleUploadNow()
    }

    /**
     * 清理 P2P 缓存
     */
    fun clearP2PCache() {
        val clearRet = getQMP2PDownloader()?.clearAllCache()
        MLog.info(TAG, "clearP2PCache result = $clearRet")
    }

    /**
     * 设置屏幕亮灭状态
     *
     * 状态变化时，亮屏立即重新评估上传状态，灭屏则延迟重新评估。
     *
     * @param screenOn 当前屏幕是否亮着
     */
    fun setScreenOn(screenOn: Boolean) {
        // Only a real change is acted on, so repeated reports of the same state schedule nothing.
        if (isScreenOn != screenOn) {
            MLog.info(TAG, "setScreenStatus isScreenOn = $isScreenOn screenOn = $screenOn")
            isScreenOn = screenOn
            // The new state is stored even when P2P cannot be used, so a later refresh still sees
            // the correct screen state.
            if (AudioStreamP2PController.canUseP2P()) {
                if (isScreenOn) {
                    scheduleUploadNow()
                } else {
                    postUploadMessage(AudioStreamP2PController.uploadDelayTime)
                }
            }
        }
    }
}
