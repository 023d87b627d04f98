/*
 * Downloads a player style zip archive, checks it, unpacks it into a folder under the style base
 * directory and drops a checksum marker file into that folder. downloadStyle drives the whole
 * path. It checks the network, then downloadFile turns the callback-based download service into a
 * suspend call. unzipResource then replaces the target folder and deletes the archive on success,
 * and writeToFile records the checksum. isResourceExist is the matching lookup: built-in style ids
 * always count as present, and any other id is checked through the path derived from its checksum.
 */
package com.tencent.qqmusic.openapisdk.playerui.loader

import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyleManager.PlayerStyleLoaderListener
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerStyleFileUtils
import com.tencent.qqmusic.openapisdk.playerui.utils.DEFAULT_STYLE_IDS
import com.tencent.qqmusic.qplayer.core.player.proxy.DownloadProxyService
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.text.Charsets

object PlayerStyleDownload {

    const val TAG = "PlayerStyleDownload"

    const val ZIP_SUFFIX = ".zip"
    const val ZIP_SUFFIX_UPPER = ".ZIP"

    private val baseDir = PlayerStyleFileUtils.baseDir

    @JvmStatic
    fun getResourcePath(styleId: Long, filename: String): String {
        // Plain concatenation with no separator between baseDir and styleId: styleId 7 and "a.png"
        // give baseDir + "7" + separator + "a.png".
        return baseDir + styleId + File.separator + filename
    }

    @JvmStatic
    fun isResourceExist(styleId: Long, resourceMd5: String?): Boolean {
        MLog.info(TAG, "isResourceExist start id  = $styleId md5=$resourceMd5")
        // Built-in ids count as present whatever md5 is passed.
        if (DEFAULT_STYLE_IDS.contains(styleId)) {
            MLog.info(TAG, "isResourceExist true LOCAL_STYLE_ID_LIST contains")
            return true
        }
        // For any other id, a null or empty md5 means absent.
        if (TextUtils.isEmpty(resourceMd5)) {
            MLog.info(TAG, "isResourceExist false md5 = null")
            return false
        }
        // Only whether the file exists is checked; its contents are not.
        val qFile = QFile(PlayerStyleFileUtils.getStyleFilePath(resourceMd5))
        if (qFile.exists()) {
            return true
        }
        MLog.info(TAG, " does not exist " + qFile.absolutePath)
        return false
    }

    suspend fun downloadStyle(
        playerStyleData: PlayerStyleData,
        listener: PlayerStyleLoaderListener? = null
    ): Boolean {
        // Returns false before any work, and the listener gets no callback.
        if (!ApnManager.isNetworkAvailable()) {
            MLog.info(TAG, "isNetworkAvailable false ")
            return false
        }
        val fileUrl = playerStyleData.zipUrl
        // The archive and the unpack folder are both named after the expected checksum; a null
        // zipMd5 turns into the name "null".
        val filename = playerStyleData.zipMd5.toString()
        val qFile = QFile(baseDir + "/" + filename + ZIP_SUFFIX)
        val downloadPath = qFile.absolutePath
        val targetMd5 = playerStyleData.zipMd5
        // download
        if (fileUrl.isNullOrEmpty()) {
            MLog.info(TAG, "download fail,fileUrl is null")
            return false
        }

        MLog.info(TAG, "download start $playerStyleData")
        // Suspends until the download service reports finish or failure.
        val result = downloadFile(fileUrl, downloadPath, listener)
        if (!result) {
            MLog.info(TAG, "download fail,$playerStyleData")
            return false
        }

        //verify md5
        val fileMd5 = FileUtil.getFileMd5(File(downloadPath))
        // Skipped when no checksum is expected; on a mismatch the archive is deleted so a corrupt
        // file does not linger.
        if (targetMd5 != null && fileMd5 != targetMd5) {
            qFile.delete()
            MLog.error(TAG, "download md5VerifyFail targetMD5=$targetMd5, fileMd5=$fileMd5")
            return false
        }

        //verify filetype
        val isZipFile = isZipFile(qFile.name)
        if (!isZipFile) {
            MLog.error(TAG, "download fail, zip file invalid")
            return false
        }

        var unZipPath = unzipResource(
            downloadPath!!,
            filename
        )
        var success = false
        if (unZipPath != null) {
            // the unpacked folder gets a file named after the archive checksum, holding that checksum
            unZipPath += File.separator + fileMd5
            writeToFile(fileMd5!!, unZipPath)
            // Success reflects only the download and the unzip; the result of writing the marker
            // is not checked.
            success = result
            MLog.info(TAG, "write2File fileMd5 $fileMd5")
        } else {
            MLog.info(TAG, "unZipResourceFile fail")
            success = false
        }
        MLog.info(TAG, "download result = $success,${playerStyleData.id},${playerStyleData.zipMd5}")
        return success
    }

    private suspend fun downloadFile(
        fileUrl: String?,
        localPath: String?,
        listener: PlayerStyleLoaderListener? = null
    ): Boolean {
        // Null or empty inputs return false without starting a task.
        if (fileUrl.isNullOrEmpty() || localPath.isNullOrEmpty()) {
            return false
        }
        MLog.info(TAG, "start download")
        return suspendCancellableCoroutine { continuation ->
            val requestMsg = RequestMsg(fileUrl).apply {
                useCache = true
            }
            MLog.info(TAG,"start download,$fileUrl,$localPath")
            DownloadProxyService.addDownloadTask(UtilContext.getApp(), requestMsg, 3, localPath,
                object : DownloadServiceListener() {

                    override fun onFinish(
                        downloadType: Int,
                        action: Int,
                        successFlag: Int,
                        extra: Bundle?
                    ) {
                        // This resumes true whatever successFlag holds; resumeIfActive ignores any
                        // callback after the first.
                        continuation.resumeIfActive(true)
                    }

                    override fun onUnFinish(
                        downloadType: Int,
                        action: Int,
                        errorIndicator: Int,
                        extra: Bundle?
                    ) {
                        continuation.resumeIfActive(false)
                    }

                    override fun onDownloading(
                        extra: Bundle?,
                        currentReceivedLen: Long,
                        fileCompleteLen: Long
                    ): Boolean {
                        // When the total length is unknown (zero or less), no progress is
                        // reported; true is returned on every path.
                        if (fileCompleteLen <= 0) return true
                        // Percentage, not fraction: 512 of 2048 bytes gives 25.0.
                        val progress = currentReceivedLen * 1f / fileCompleteLen * 100
                        // Formatted with the default locale, so the decimal separator may be a
                        // comma; the text is used only for logging.
                        val progressPercentage = String.format("%.2f", progress)
                        MLog.debug(TAG, "[onDownloading] progress: $progressPercentage%")
                        // The listener receives a float from 0 to 100.
                        listener?.onProgress(progress)
                        return true
                    }
                })
        }
    }


    private fun isZipFile(filename: String): Boolean {
        // The comparison is done in lowercase, so "A.ZIP" becomes "a.zip" and matches too.
        if (filename.lowercase(Locale.getDefault()).endsWith(ZIP_SUFFIX)) {
            return true
        }
        return false
    }

    private fun unzipResource(downloadPath: String?, filename: String?): String? {
        MLog.info(TAG, "[unZipResourceFile] downloadPath = $downloadPath")
        // A missing archive gives null, which downloadStyle reports as failure.
        if (!QFile(downloadPath).exists()) {
            MLog.info(TAG, "[unZipResourceFile] file is not exist")
            return null
        }

        // The folder is wiped first so files from an earlier copy of the same style do not survive
        // next to the new ones.
        val unZipPath = baseDir + filename
        // 删除目标路径
        val unZipDir = QFile(unZipPath)
        val result = Util4File.deleteRecursively(unZipDir)
        MLog.info(TAG, "delete unZipFile = $unZipDir, result = $result")

        // 确保目标路径是一个文件夹
        Util4File.createDirectory(unZipPath)

        // 解压
        val unZipFile = try {
            ZipUtils.unzip(downloadPath, unZipPath)
        } catch (t: Throwable) {
            // Any throwable is mapped to -1, so it is handled like a non-zero unzip result.
            MLog.error(TAG, "[unZipResourceFile] $t")
            -1
        }
        MLog.info(TAG, "[unZipResourceFile]:unZipFile result = $unZipFile unZipPath=$unZipPath")
        // Only 0 counts as success. On failure, the archive and any partly filled folder are left
        // in place.
        return if (unZipFile == 0) {
            FileUtils.deleteFile(QFile(downloadPath)) //unZip success delete down file
            unZipPath
        } else null
    }

    private fun writeToFile(content: String, filePath: String): Boolean {
        // Empty content returns false without touching the file.
        if (TextUtils.isEmpty(content)) {
            return false
        }
        var bufferOut: BufferedOutputStream? = null
        try {
            val file = QFile(filePath)
            // Any existing file is removed and then recreated empty before writing.
            if (file.exists()) {
                file.delete()
            }
            file.createFile()
            bufferOut = BufferedOutputStream(FileOutputStream(file.file))
            // Written as UTF-8 bytes with no trailing newline.
            bufferOut.write(content.toByteArray(Charsets.UTF_8))
            bufferOut.flush()

        } catch (throwable: Throwable) {
            // Any failure, including creating the file, returns false; the stream is still closed
            // in finally.
            MLog.errorFormat(TAG, "[write2File]catch throwable[%s]", throwable)
            return false

        } finally {
            if (bufferOut != null) {
                FileUtil.closeQuietly(bufferOut)
            }
        }
        return true
    }
}
