/*
 * Keeps one P2PTrafficCollector per download task id and sends the traffic they measure to the
 * player service's special-need interface. startDownload creates and starts a collector only when
 * the task id has none. onDownloadFinish, onDownloadFailed and stopDownload stop that collector
 * and remove it from the map, so a later start with the same id builds a new one.
 * createBundleFromArgs and buildBundle build the song extras bundle that is handed to collectors.
 * The map is a plain HashMap, and nothing here locks it.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.protocol.SongInfomation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object P2PTrafficCollectManager {
    private val TAG = "P2PTrafficCollectManager"

    /**
     * Maps a task id to its live collector; an entry exists from startDownload until a stop call
     * for that id.
     */
    private val collectors = HashMap<Int, P2PTrafficCollector>()

    private val trafficCollectListener: TrafficCollectInterface = object : TrafficCollectInterface {
        // All collectors share this listener. Each report goes to the service's special-need
        // interface and is dropped when that lookup returns null.
        override fun reportTraffic(traffic: Long, bundle: Bundle?) {
            val isni = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault()
            isni?.reportTraffic(traffic, bundle)
        }
    }

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        // 处理异常，例如打日志
        MLog.k(TAG, "launchIO failed", exception)
    }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and the handler
     * logs any uncaught failure instead of letting it propagate.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.IO)

    /**
     * 开始流量收集
     * @param taskId 下载任务 id
     * @param fileId 文件 id
     * @param taskType 任务类型
     * @param extras 文件的其他信息
     */
    fun startDownload(
        taskId: Int,
        fileId: String,
        taskType: QMP2PTaskType,
        extras: Bundle?
    ) {
        val collector = collectors[taskId]
        // A second start for a task id that is still running is ignored, so the first collector
        // and its extras stay in place.
        if (collector != null) {
            return
        }

        MLog.f(TAG, "[startDownload], taskId = $taskId, fileId = $fileId, taskType = $taskType")
        val newCollector = P2PTrafficCollector(fileId, extras, trafficCollectListener)
        // The collector is started before it is stored, so if startDownload throws, the map is
        // left unchanged.
        newCollector.startDownload(taskId)
        collectors[taskId] = newCollector
    }

    fun onDownloadFinish(taskId: Int) {
        MLog.f(TAG, "[onDownloadFinish], taskId = $taskId")
        stopDownload(taskId)
    }

    fun onDownloadFailed(taskId: Int) {
        MLog.f(TAG, "[onDownloadFailed], taskId = $taskId")
        stopDownload(taskId)
    }

    const val KEY_FILE_NAME = "file_name"
    const val KEY_SONG_ID = "song_id"
    const val KEY_SONG_BITRATE = "song_bitrate"
    const val KEY_SONG_SIZE = "song_size"
    const val KEY_IS_LOCAL_URL = "is_local_url"
    const val KEY_DOWNLOAD_URL = "download_url"

    @JvmStatic
    fun createBundleFromArgs(
        downloadUrl: List<String>,
        args: PlayArgs?,
        isLocalUrl: Boolean
    ): Bundle {
        val songInfo = args?.songInfo
        // A null args or extras gives a null bitrate; with extras present, a missing key gives 0,
        // as Bundle.getInt does.
        val bitrate = args?.extras?.getInt("bitrate")
        return buildBundle(downloadUrl, songInfo, bitrate, isLocalUrl)
    }

    fun buildBundle(
        downloadUrl: List<String>,
        songInfomation: SongInfomation?,
        bitRate: Int?,
        isLocalUrl: Boolean
    ): Bundle {
        return Bundle().apply {
            putString(KEY_FILE_NAME, songInfomation?.name)
            putString(KEY_SONG_ID, songInfomation?.songId?.toString())
            // A null bitrate is stored as the text "null", because toString on a nullable Int
            // gives that string.
            putString(KEY_SONG_BITRATE, bitRate.toString())
            // The size entry is written only when there is a bitrate; with a bitrate but no song,
            // the size is stored as null.
            bitRate?.let { putString(KEY_SONG_SIZE, songInfomation?.let { song -> QQMusicConfigNew.songBitRateSizeProvider(song, it, null).toString() }) }
            putBoolean(KEY_IS_LOCAL_URL, isLocalUrl)
            // Several URLs are stored as one string joined by ", ".
            putString(KEY_DOWNLOAD_URL, downloadUrl.joinToString(", "))
        }
    }

    fun stopDownload(taskId: Int) {
        // An unknown task id does nothing; a known one is stopped and then removed, so a second
        // stop for the same id does nothing.
        collectors[taskId]?.let {
            MLog.f(TAG, "[stopDownload], taskId = $taskId")
            it.stopDownload(taskId)
            collectors.remove(taskId)
        }
    }

}
