/*
 * Answers the downloader interface with fixed results. Task and cache operations return
 * ERROR_NO_LIBRARY, sizes and counts return 0, paths and local URLs return null, and setters do
 * nothing. The only state is the log listener, which init uses to report its failure.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.content.Context
import android.os.Bundle

/**
 * The TP2P downloader (QMP2PDownloaderType.TP2P). The TP2P download proxy library is not part of this
 * build, so init reports failure: AudioStreamP2PHelper then marks P2P as failed and songs load over
 * the plain URL path. Until init succeeds no task is started.
 */
internal class QMTP2PDownloader : IQMP2PDownloader {
    /**
     * Null until setLogListener is called; init's error message is dropped while it is null.
     */
    private var logListener: IQMP2PLogListener? = null

    override fun init(context: Context, initParam: QMP2PInitParam): Int {
        logListener?.error("QMTP2PDownloader", "TP2P download proxy not available, init failed: $initParam")
        // Nothing is loaded, so each call to init gives the same result and isInitialized stays
        // false.
        return ERROR_NO_LIBRARY
    }

    override fun isInitialized(): Boolean = false
    override fun getDownloaderType(): QMP2PDownloaderType = QMP2PDownloaderType.TP2P
    override fun setLogListener(logListener: IQMP2PLogListener) { this.logListener = logListener }
    override fun startTask(url: String, urls: ArrayList<String>, taskType: QMP2PTaskType, params: Map<String, Any>,
                           listener: IQMP2PDownloadTaskListener?, extras: Bundle?): Int = ERROR_NO_LIBRARY
    override fun stopTask(taskId: Int, taskType: QMP2PTaskType): Int = ERROR_NO_LIBRARY
    override fun pauseTask(taskId: Int, taskType: QMP2PTaskType): Int = ERROR_NO_LIBRARY
    override fun removeTask(url: String): Int = ERROR_NO_LIBRARY
    override fun addTaskFile(url: String, path: String): Int = ERROR_NO_LIBRARY
    override fun clearCache(fileUrl: String, clearMode: QMP2PClearMode): Int = ERROR_NO_LIBRARY
    override fun clearAllCache(): Int = ERROR_NO_LIBRARY
    override fun removeFinishedFiles(): Int = ERROR_NO_LIBRARY
    /**
     * No cache is held, so every size query reports 0.
     */
    override fun getCacheSize(): Long = 0L
    override fun getCacheSizeByTag(tag: TP2PCacheTag): Long = 0L
    override fun getFileSize(fileKey: String): Long = 0L
    /**
     * null means no local URL exists for the song.
     */
    override fun getLocalUrl(url: String): String? = null
    override fun getRunningTaskCount(): Int = 0
    override fun getTaskFilePath(taskId: Int): String? = null
    override fun getTaskState(taskId: Int, taskType: QMP2PTaskType): Int = ERROR_NO_LIBRARY
    override fun hasCompleteFile(fileKey: String): Boolean = false
    override fun reportEvent(event: QMP2PEvent) {}
    override fun setFileSize(fileKey: String, size: Long) {}
    override fun setMaxCacheSize(size: Long) {}
    override fun setPlayPriority(taskId: Int, priority: Int, extra: Int) {}
    override fun setTaskExtra(taskId: Int, key: String, value: String) {}
    override fun setTaskOffset(taskId: Int, offset: Long) {}

    fun mergeExternalCache(cacheTag: String, path: String?): Int = ERROR_NO_LIBRARY

    fun getResourceInfo(identifier: String): String = ""

    companion object {
        /**
         * The single failure code, returned by every Int operation here except
         * getRunningTaskCount, which returns 0.
         */
        const val ERROR_NO_LIBRARY = -1
    }
}
