/*
 * Downloads a native library described by SoInfo into the download directory and shares one
 * SoLoadStatus among requests for the same name. download takes the library's file lock and calls
 * startDownload. startDownload succeeds at once if resolveSoFile finds a verified copy, then
 * checks the network and URL, and registers the callback. A transfer into a temp file starts only
 * when addCallbackIfIdle returns true. On finish, the temp file is checked for size and MD5,
 * renamed to lib<name>.so and its MD5 recorded. The result goes to notifySuccess or notifyError.
 */
package com.tencent.qqmusicsdk.load_so

import android.os.Bundle
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicsdk.network.DownloadService
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.ConcurrentHashMap

object SoDownloader {

    /**
     * Holds one SoLoadStatus per soName. It is created on the first request and reused after that.
     */
    private val loadStatuses = ConcurrentHashMap<String, SoLoadStatus>()

    private fun isSoFileValid(file: File, info: SoInfo): Boolean {
        // && compares the size first, so a file of the wrong length is never hashed.
        return file.exists() && info.size == file.length() && info.md5 == FileUtil.getFileMd5(file)
    }

    fun download(config: SoLoaderConfig, soInfo: SoInfo, callback: ISoLoadCallback?): Boolean {
        var lock: FileLock? = null
        var raf: RandomAccessFile? = null
        return try {
            val lockFile = SoCacheManager.getLockFile(config.context(), soInfo.soName)
            raf = RandomAccessFile(lockFile, "rw")
            // Held by a download in this process: queue on it. raf stays open till then, as closing
            // any descriptor of the file drops this process's lock on it.
            lock = try { raf.channel.lock() } catch (e: OverlappingFileLockException) { null }
            // Both outcomes release the lock and close raf before forwarding, so the lock lasts
            // until a result is reported, not just for this call.
            startDownload(config, soInfo, object : ISoLoadCallback {
                override fun onLoadError(soName: String?, errorCode: Int, msg: String?) {
                    releaseFileLock(lock)
                    runCatching { raf?.close() }
                    callback?.onLoadError(soName, errorCode, msg)
                }

                override fun onLoadSuccess(soName: String?, resultCode: Int) {
                    releaseFileLock(lock)
                    runCatching { raf?.close() }
                    callback?.onLoadSuccess(soName, resultCode)
                }
            })
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/load_so/SoDownloader", "download")
            releaseFileLock(lock)
            runCatching { raf?.close() }
            // 1007 reports an exception raised while taking the lock or starting the download.
            callback?.onLoadError(soInfo.soName, 1007, t.message)
            false
        }
    }

    private fun startDownload(config: SoLoaderConfig, info: SoInfo, callback: ISoLoadCallback?): Boolean {
        val soName = info.soName
        config.log("[downloadSo] soName = $soName")
        // check if downloaded yet
        val downloadFile = SoCacheManager.resolveSoFile(config.context(), info)
        if (downloadFile?.exists() == true) {
            // Code 4 reports a verified copy already present in the backup or download directory.
            callback?.onLoadSuccess(soName, 4)
            return true
        }
        // check network
        if (!ApnManager.isNetworkAvailable()) {
            callback?.onLoadError(soName, 2000, "network disable")
            return false
        }
        // check url
        if (info.url.isEmpty()) {
            callback?.onLoadError(soName, 2001, "url is empty")
            return false
        }
        // download
        val loadStatus = loadStatuses[soName] ?: kotlin.run {
            loadStatuses.putIfAbsent(soName, SoLoadStatus())
            loadStatuses[soName]
        }
        // A null status returns false without calling the callback.
        val downloadSet = loadStatus?.addCallbackIfIdle(callback) ?: return false
        if (downloadSet) {
            val soDownloadDir = SoCacheManager.getDownloadDir(config.context())
            soDownloadDir.mkdirs()
            // Writing to temp_<name> means a partial file can never match lib<name>.so.
            val tempFile = File(soDownloadDir, "temp_$soName")
            config.log("[downloadSo] $soName start download")
            DownloadService.getDefault().startDownload(RequestMsg(info.url).apply { useCache = true },
                3, tempFile.absolutePath, object : DownloadServiceListener() {
                    override fun onDownloading(bundle: Bundle?, current: Long, total: Long): Boolean = false
                    override fun onFinish(returnCode: Int, recvSize: Int, rspCode: Int, bundle: Bundle?) {
                        if (!isSoFileValid(tempFile, info)) {
                            tempFile.delete()
                            loadStatus.notifyError(soName, 1003, "check so fail")
                            return
                        }
                        val realFile = File(soDownloadDir, System.mapLibraryName(info.soName))
                        config.log("rename to ${realFile.absolutePath}")
                        if (!tempFile.renameTo(realFile)) {
                            tempFile.delete()
                            loadStatus.notifyError(soName, 1004, "rename fail")
                            return
                        }
                        // Recording the MD5 lets verifySoFile skip hashing this file later.
                        if (!SoCacheManager.putMd5(soDownloadDir, info.soName, info.md5)) {
                            loadStatus.notifyError(soName, 1005, "save md5 error")
                            return
                        }
                        loadStatus.notifySuccess(info.soName, 0)
                    }

                    override fun onUnFinish(returnCode: Int, recvSize: Int, errorCode: Int, bundle: Bundle?) {
                        tempFile.delete()
                        // Download error codes are offset by 2500, so error 4 becomes 2504.
                        loadStatus.notifyError(soName, errorCode + 2500, "so download fail")
                    }

                })
        }
        // Returns false even when a download was started. The result arrives through the callback.
        return false
    }



    private fun releaseFileLock(lock: FileLock?) {
        if (lock != null) {
            try {
                lock.release()
            } catch (e: Throwable) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoDownloader", "releaseFileLock")
            }
        }
    }
}
