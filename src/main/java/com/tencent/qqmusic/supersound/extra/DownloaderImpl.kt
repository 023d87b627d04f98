/*
 * Adapts QZDownloader to SuperSoundConfigure.Downloader. Each download call builds a new
 * downloader and a cache-enabled request, then creates the destination file before anything else.
 * The transfer starts only when that file was newly created. The finished and unfinished listener
 * paths both pass respCode and errorCode to the same callback, so the caller tells success from
 * failure by those codes alone.
 */
package com.tencent.qqmusic.supersound.extra

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusic.qzdownloader.QZDownloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundConfigure
import java.io.File
import java.io.IOException

class DownloaderImpl(private val mContext: Context) : SuperSoundConfigure.Downloader {
    companion object {
        private const val TAG = "DownloaderImpl"
    }

    override fun download(
        url: String,
        path: String,
        callback: SuperSoundConfigure.DownloaderCallback,
    ) {
        val downloader = QZDownloader(mContext)
        val requestMsg = RequestMsg(url).apply {
            this.useCache = true
        }
        // Stays false when createNewFile throws, and also when it returns false because a file
        // already exists at path; either case skips the download and takes the -100 branch.
        var created = false
        val file = File(path)
        try {
            created = file.createNewFile()
        } catch (e: IOException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/supersound/extra/DownloaderImpl", "download")
            SuperSoundConfigure.getLogProxy().e(TAG, "createNewFile", e)
        }

        if (created) {
            downloader.startDownload(
                requestMsg,
                2,
                path,
                object :
                    DownloadServiceListener() {
                    // Incomplete transfers are logged as errors but still reported through
                    // onDownloadFinished, the same method success uses; only the codes differ.
                    override fun onUnFinish(
                        resultState: Int,
                        respCode: Int,
                        errorCode: Int,
                        extra: Bundle,
                    ) {
                        SuperSoundConfigure.getLogProxy().e(TAG, "onUnFinish resultState:$resultState respCode:$respCode errorCode:$errorCode url:$url")
                        callback.onDownloadFinished(respCode, errorCode)
                    }

                    override fun onFinish(
                        resultState: Int,
                        respCode: Int,
                        errorCode: Int,
                        extra: Bundle,
                    ) {
                        // Logs whether the file exists at path after completion, which helps
                        // separate a reported finish from an empty result.
                        SuperSoundConfigure.getLogProxy().i(TAG, "onFinish resultState:$resultState respCode:$respCode errorCode:$errorCode url:$url file:${File(path).exists()} path:$path")
                        callback.onDownloadFinished(respCode, errorCode)
                    }

                    override fun onDownloading(
                        extra: Bundle,
                        downsize: Long,
                        totalSize: Long,
                    ): Boolean {
                        return false
                    }
                },
            )
        } else {
            // These are the only codes this class produces itself; they are reached only when the
            // destination file was not newly created.
            callback.onDownloadFinished(-100, -100)
        }
    }
}
