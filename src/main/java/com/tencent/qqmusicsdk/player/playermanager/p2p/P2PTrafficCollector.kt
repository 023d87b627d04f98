/*
 * Measures how many bytes a P2P download of one file actually fetched, by polling the helper's
 * JSON resource info every 30 seconds while a download runs and summing each positive rise in its
 * downloadSize. startDownload sets the downloading flag and starts a polling loop in the manager's
 * shared coroutine scope. stopDownload clears the flag, takes one last sample and passes the
 * running total and the extras to the callback. The first valid sample only sets a baseline, so
 * bytes already present before it are never counted.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.os.Bundle
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class P2PTrafficCollector(
    private val fileId: String,
    private val extras: Bundle?,
    private val callback: TrafficCollectInterface?
) {

    /**
     * -1 means no sample has been taken yet, so the next valid sample becomes the baseline.
     */
    private var lastDownloadSize = -1L

    private var totalDownloadSize = 0L

    private var downloading = false

    private fun collectTraffic(fileId: String) {
        val resInfoJson = AudioStreamP2PHelper.getQMTFileUrl(fileId) ?: return
        MLog.f(TAG, "[collectTraffic], resInfo: $resInfoJson")
        val resInfo = GsonHelper.safeFromJsonString(resInfoJson, ResInfo::class.java) ?: return
        // Info for another resource is ignored, so that file's counter never mixes into this
        // total.
        if (fileId != resInfo.resID) {
            return
        }
        val downloadSize = resInfo.downloadSize ?: return
        if (lastDownloadSize == -1L) {
            lastDownloadSize = downloadSize
            MLog.f(TAG, "[collectTraffic], init download size: $lastDownloadSize")
        } else {
            // For example, samples of 1000 then 4000 add 3000. If the counter falls, say from 4000
            // to 500, nothing is added, but the baseline still moves to 500.
            val realDownloadSize = downloadSize - lastDownloadSize
            lastDownloadSize = downloadSize
            if (realDownloadSize > 0) {
                MLog.f(TAG, "[collectTraffic], fileId = $fileId, realDownloadSize = $realDownloadSize")
                totalDownloadSize += realDownloadSize
            }
        }
    }

    fun startDownload(taskId: Int) {
        MLog.f(TAG, "[startDownload], taskId: $taskId, fileId: $fileId")
        downloading = true
        P2PTrafficCollectManager.scope.launch {
            // The flag is checked only between samples, so after stopDownload the loop can still
            // take one more sample.
            while (downloading) {
                collectTraffic(fileId)
                delay(COLLECT_INTERVAL_MS)
            }
        }
    }

    fun stopDownload(taskId: Int) {
        downloading = false
        // A final sample picks up the bytes fetched since the last poll before the total is
        // reported.
        collectTraffic(fileId)
        MLog.f(TAG, "[stopDownload], taskId: $taskId, fileId: $fileId, totalDownloadSize: $totalDownloadSize")
        callback?.reportTraffic(totalDownloadSize, extras)
    }

    companion object {
        private const val TAG = "P2PTrafficCollector"

        private const val COLLECT_INTERVAL_MS = 30 * 1000L
    }

    @Keep
    data class ResInfo(
        val resID: String?,
        val extInfo: String?,
        val cacheTag: String?,
        val fileSize: Long?, // 文件大小
        val downloadSize: Long?, // 实际下载多少字节
        val lastAccTime: Long?,

    )

}
