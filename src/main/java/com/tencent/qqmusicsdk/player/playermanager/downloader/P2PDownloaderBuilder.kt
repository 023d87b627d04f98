/*
 * Collects the arguments for a P2PDownloader and creates one only when they pass a check. Callers
 * get an instance from either factory, where a single URL is wrapped in a one-item list. They then
 * chain any optional setters and call build. Settings that are never set reach the downloader as
 * null headers and md5 and as zero length and timeout.
 */
package com.tencent.qqmusicsdk.player.playermanager.downloader

import com.tencent.qqmusic.innovation.common.logging.MLog

internal class P2PDownloaderBuilder(
        val urls: List<String>,
        val fileId: String,
        val downloadPath: String,
        val downloadType: Int,
        val listener: P2PDownloader.P2PDownloadListener
) {
    /**
     * Optional settings. Each keeps its default until its setter runs, and build passes it to
     * P2PDownloader.
     */
    private var headers: HashMap<String, String>? = null
    private var md5: String? = null
    private var fileLength: Long = 0
    private var timeoutMs: Long = 0
    companion object {
        const val TAG = "P2PDownloaderBuilder"

        @JvmStatic
        fun createFromUrl(url: String, fileId: String, downloadPath: String, downloadType: Int, downloadListener: P2PDownloader.P2PDownloadListener): P2PDownloaderBuilder {
            return P2PDownloaderBuilder(listOf(url), fileId, downloadPath, downloadType, downloadListener)
        }

        @JvmStatic
        fun createFromUrlList(url: List<String>, fileId: String, downloadPath: String, downloadType: Int, downloadListener: P2PDownloader.P2PDownloadListener): P2PDownloaderBuilder {
            return P2PDownloaderBuilder(url, fileId, downloadPath, downloadType, downloadListener)
        }
    }

    /**
     * Returns null rather than throwing, so callers must handle a missing downloader. When the
     * inputs fail, isValid also logs them.
     */
    fun build(): P2PDownloader? {
        // download type 1 is never built into a P2P downloader
        if(isValid() && downloadType != 1) {
            return P2PDownloader(urls, fileId, downloadPath, listener, headers, md5, fileLength, downloadType, timeoutMs)
        }
        return null
    }

    fun isValid(): Boolean {
        // Only the first URL is checked for emptiness. For example, listOf("", "x") fails, while
        // listOf("x", "") passes.
        if(urls.isEmpty() || urls[0].isEmpty() || fileId.isEmpty() || downloadPath.isEmpty()){
            MLog.i(TAG, "url = $urls fileId = $fileId downloadPath = $downloadPath")
            return false
        }
        return true
    }

    /**
     * Each setter overwrites any earlier value and returns this builder, so the calls can be
     * chained before build.
     */
    fun setTimeoutMs(timeout: Long): P2PDownloaderBuilder {
        timeoutMs = timeout
        return this
    }

    fun setHeaders(header: HashMap<String, String>): P2PDownloaderBuilder {
        headers = header
        return this
    }

    fun setMd5(md5: String): P2PDownloaderBuilder {
        this.md5 = md5
        return this
    }

    fun setFileLength(length: Long): P2PDownloaderBuilder {
        fileLength = length
        return this
    }


}
