/*
 * Gets the resource bundle for the native SuperSound instance ready under a versioned folder in
 * the app cache. prepareResource() is the entry point. It first runs the native resource check.
 * Only when that check fails does it download the archive to downloadPath, and then, on a
 * background thread, unzip it into resFullDir, convert any .ogg files there to WAV and run the
 * check again. The preparing flag stops overlapping runs. Every finishing path clears the flag
 * before resuming the caller with one of the result codes below.
 */
package com.tencent.qqmusicsdk.musictherapy

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qzdownloader.QZDownloader
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusiccommon.storage.FileNameUtil
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.checkValid
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.util.MediaFileUtil
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 音乐疗愈资源管理类
 */
object MusicTherapyResManager {

    private const val TAG = "MusicTherapyResManager"
    private const val DOWNLOAD_URL = "https://cdn.example/music/release/upload/t_mm_file_publish/6650714.zip"
    /**
     * Used as the last folder name of resFullDir, so bundles with different values unpack into
     * separate directories.
     */
    private const val RES_VERSION = "6650714"

    // 各项配置参数，峰值阈值为 0.7，低增益为 0.1，中增益为 0.2
    const val PEAK_THRESHOLD = 0.7f
    const val LOW_GAIN = 0.1f
    const val MID_GAIN = 0.2f

    // 资源准备结果
    const val RESULT_SUCCESS = 0              // 成功
    const val ERROR_DOWNLOAD = 1              // 下载失败
    const val ERROR_UNKNOWN = 2               // 未知错误
    const val ERROR_INVALID_FILE = 3          // 文件无效
    const val ERROR_EXTRACT = 4               // 解压失败
    @Suppress("unused")
    const val ERROR_RESERVED = 5
    const val ERROR_CHECK_RESOURCE = 6        // 资源检查出错

    @get:JvmName("resFullDirValue")
    private val resFullDir : String by lazy { "${UtilContext.getContext().cacheDir.absolutePath}${File.separator}musicTherapyRes${File.separator}${RES_VERSION}" }

    @get:JvmName("downloadPathValue")
    private val downloadPath : String by lazy { "${UtilContext.getContext().cacheDir.absolutePath}${File.separator}music_therapy_res${File.separator}" }

    /**
     * 防止多次调用 prepareResource
     */
    private val preparing = AtomicBoolean(false)


    fun isResourceReady() : Boolean {
        // Passes the directory with a trailing "/" from getResDirPrefix(), not resFullDir itself.
        return SuperSoundJni.ss_bs_check_resource(getResDirPrefix())
    }

    private fun acceptFile(file: File?): Boolean {
        // Accepts every entry, so the listing in decodeResourcesIn() keeps all files and
        // subfolders.
        return true
    }

    @Suppress("DEPRECATION")
    private fun decodeResourcesIn(path: String?): Boolean {
        return if (path != null) {
            val dirFile = QFile(path)
            if (dirFile.exists()) {
                if (dirFile.isDirectory()) {
                    val filesIn = dirFile.listFilesByFilter { file: File? -> acceptFile(file) }
                    var result = false
                    for (file in filesIn) {
                        if (file.isFile()) {
                            val resResult = decodeResourceFile(file.getAbsolutePath())
                            result = resResult
                        } else if (file.isDirectory()) {
                            val resResult = decodeResourcesIn(file.getAbsolutePath())
                            result = resResult
                        }
                    }
                    !result
                } else if (dirFile.isFile()) {
                    val filePath = dirFile.getAbsolutePath()
                    val decodeResult = decodeResourceFile(filePath)
                    !decodeResult
                } else {
                    true
                }
            } else {
                true
            }
        } else {
            true
        }
    }

    /**
     * Only a file whose extension from FileNameUtil equals ".ogg", ignoring case, is converted to
     * WAV. It returns false only when that conversion fails. Null paths and all other files give
     * true.
     */
    private fun decodeResourceFile(filePath: String?): Boolean {
        if (filePath != null) {
            val suffix = FileNameUtil.getExtension(filePath)
            val ogg = ".ogg"
            if (ogg.equals(suffix, ignoreCase = true)) {
                val decodeResult = MediaFileUtil.decodeFileToWav(filePath)
                if (!decodeResult) {
                    SDKLog.e(TAG, "decodeResourceFile decode failed, filePath = $filePath")
                    return false
                }
                return true
            }
        }
        return true
    }

    fun getResDirPrefix(): String {
        // For example, <cacheDir>/musicTherapyRes/6650714 becomes
        // <cacheDir>/musicTherapyRes/6650714/.
        return "${getResFullDir()}/"
    }

    fun getResFullDir(): String {
        return resFullDir
    }

    fun getDownloadPath(): String {
        return downloadPath
    }

    /**
     * Suspends until exactly one result code is delivered. A second call made while a run is in
     * progress resumes at once with ERROR_UNKNOWN and does not wait for the first run.
     */
    suspend fun prepareResource(): Int = suspendCoroutine { cont ->
        // 如果已经是准备状态，就不重复准备
        if (!preparing.compareAndSet(false, true)) {
            cont.resume(ERROR_UNKNOWN)
            return@suspendCoroutine
        }

        // 检查资源完整性
        if (isResourceReady()) {
            // 资源是完整的，直接返回成功
            preparing.set(false)
            cont.resume(RESULT_SUCCESS)
        } else {
            val simpleDownLoader = QZDownloader(UtilContext.getContext())
            val downloadListener : Downloader.DownloadListener =
                object : Downloader.DownloadListener() {
                    override fun onDownloadSucceed(
                        url: String?,
                        result: DownloadResult?
                    ) {
                        // Unzipping, WAV conversion and the final check run off the download
                        // callback's thread.
                        PlayerScope.doOnBackground {
                            // 解压文件
                            val file = QFile(resFullDir)
                            // When resFullDir does not exist yet, unzipping goes ahead; otherwise
                            // checkValid() on the existing folder decides.
                            val isValidFile = !file.exists() || file.checkValid()
                            // 先检查文件是否是合法的
                            // 所有步骤都放在后台线程做
                            var prepareSuccess = false
                            val errorCode: Int
                            if (isValidFile) {
                                val unzipResult = Util4File.unzipFilePath(downloadPath, resFullDir)
                                if (unzipResult) {
                                    // Conversion failures are not checked here; the native
                                    // resource check that follows is the only thing that decides
                                    // success.
                                    decodeResourcesIn(resFullDir)
                                    val checkResource = isResourceReady()
                                    if (checkResource) {
                                        prepareSuccess = true
                                        errorCode = RESULT_SUCCESS
                                    } else {
                                        prepareSuccess = false
                                        errorCode = ERROR_CHECK_RESOURCE
                                    }

                                } else {
                                    prepareSuccess = false
                                    errorCode = ERROR_EXTRACT
                                }
                            } else {
                                prepareSuccess = false
                                errorCode = ERROR_INVALID_FILE
                            }
                            SDKLog.i(TAG, "onDownloadSucceed prepareSuccess = $prepareSuccess, errorCode = $errorCode")
                            // The flag is reset before resuming, on the same background thread.
                            preparing.set(false)
                            cont.resume(errorCode)
                        }
                    }

                    override fun onDownloadFailed(url: String?, result: DownloadResult?) {
                        SDKLog.i(TAG, "onDownloadFailed result = $result")
                        preparing.set(false)
                        // Any download failure maps to ERROR_DOWNLOAD, and no unzip or check is
                        // attempted.
                        cont.resume(ERROR_DOWNLOAD)
                    }

                    override fun onDownloadProgress(
                        url: String?,
                        currentSize: Long,
                        totalSize: Long,
                        linkdInode: Long
                    ) {
                    }
                }
            // The coroutine stays suspended until one of the listener callbacks above resumes it.
            simpleDownLoader.startSimpleDownload(DOWNLOAD_URL, downloadPath, downloadListener)
        }
    }

}
