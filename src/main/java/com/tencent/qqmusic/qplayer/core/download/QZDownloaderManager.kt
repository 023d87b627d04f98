/*
 * Holds one shared QZDownloader, built on the first getDownloader call from the application
 * context in UtilContext. It uses DownloadLog for logging and a default QZDownloadConfig. Kotlin's
 * lazy ensures it is created once, and every later call returns that same instance.
 */
package com.tencent.qqmusic.qplayer.core.download

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qzdownloader.QZDownloader
import com.tencent.qqmusicsdk.network.download.QZDownloadConfig

@SuppressLint("StaticFieldLeak")
object QZDownloaderManager {

    private val lazyDownloader by lazy {
        createDownloader(UtilContext.getApp())
    }

    private fun createDownloader(context: Context): QZDownloader {
        return QZDownloader(context).setLog(DownloadLog())
            .setDownloadConfig(QZDownloadConfig())
    }

    fun getDownloader(): QZDownloader {
        return lazyDownloader
    }
}
