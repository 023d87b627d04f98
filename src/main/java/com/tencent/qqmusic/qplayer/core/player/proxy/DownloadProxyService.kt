/*
 * Static facade over the default DownloadService for a given Context. Each call looks up
 * DownloadService.getDefault(context) and forwards either a task index or a new download request
 * to it.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusicsdk.network.DownloadService

object DownloadProxyService {

    @JvmStatic
    fun pauseDownload(context: Context, taskId: Int) {
        DownloadService.getDefault(context).startDownloadByIndex(taskId)
    }

    @JvmStatic
    fun cancelDownload(context: Context, taskId: Int) {
        DownloadService.getDefault(context).cancelDownloadByIndex(taskId)
    }

    @JvmStatic
    fun resumeDownload(context: Context, taskId: Int) {
        DownloadService.getDefault(context).resumeDownload(taskId)
    }

    /**
     * Returns whatever Int startDownload gives back; the other methods here address tasks by an
     * Int taskId.
     */
    @JvmStatic
    fun addDownloadTask(context: Context, requestMsg: RequestMsg, priority: Int,
        fileNamePath: String, listener: DownloadServiceListener
    ): Int {
        return DownloadService.getDefault(context).startDownload(requestMsg, priority, fileNamePath, listener)
    }
}
