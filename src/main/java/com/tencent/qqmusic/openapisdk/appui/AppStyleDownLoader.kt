/*
 * Fetches a style package, checks it and unpacks it under the per-style folder in
 * AppStyleFileUtils.styleRootDir. downloadStyle drives the whole path. It may first empty the
 * style folder, then gets "<md5>.zip" either from the bundled assets (when the style has no URL)
 * or through downloadZip. It verifies the file's MD5 against zipMd5 and extracts it with
 * unzipResource into a folder named by the MD5, then deletes the zip. downloadZip turns the
 * download service's callbacks into a suspending call via resumeSafely. isResourceExist only
 * checks whether the path built from the style id and zipMd5 exists.
 */
package com.tencent.qqmusic.openapisdk.appui

import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.openapisdk.model.StyleData
import com.tencent.qqmusic.qplayer.core.player.proxy.DownloadProxyService
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusiccommon.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import kotlinx.coroutines.suspendCancellableCoroutine

object AppStyleDownLoader {

    private const val TAG = "AppStyleDownLoader"

    private val styleDir = AppStyleFileUtils.styleRootDir

    /**
     * A null id is treated as 0, so the path becomes "<styleRootDir>0/<md5>". A null or empty
     * zipMd5 returns false before the file system is touched.
     */
    @JvmStatic
    fun isResourceExist(styleData: StyleData): Boolean {
        val id = styleData.id ?: 0L
        val md5 = styleData.zipMd5
        MLog.info(TAG, "isResourceExist start id  = $id md5=$md5")
        if (TextUtils.isEmpty(md5)) {
            MLog.info(TAG, "isResourceExist false md5 = null")
            return false
        }
        val file = QFile(AppStyleFileUtils.getStyleResourcePath(md5, id))
        if (file.exists()) {
            return true
        }
        MLog.info(TAG, " does not exist ${file.absolutePath}")
        return false
    }

    /**
     * Copies "appstyle/<assetName>" from the APK assets to outPutFilePath in 1 KB chunks,
     * overwriting any existing file. Both streams are closed by use, and an IOException is logged
     * and reported as false.
     */
    private fun copySkinFromAssets(assetName: String, outPutFilePath: String): Boolean {
        return try {
            val inputStream: InputStream = UtilContext.getApp().assets.open("appstyle${File.separator}$assetName")
            inputStream.use {
                val fos = FileOutputStream(outPutFilePath)
                fos.use {
                    val buf = ByteArray(1024)
                    var len: Int
                    while (inputStream.read(buf).also { len = it } != -1) {
                        fos.write(buf, 0, len)
                    }
                }
            }
            true
        } catch (e: IOException) {
            MLog.error(TAG, "copySkinFromAssert", e)
            false
        }
    }

    /**
     * Returns true only when the file was obtained, passed the MD5 check (skipped when zipMd5 is
     * null) and was extracted; each failing step logs and returns false. With a non-empty URL and
     * no network it fails at once, without falling back to the assets.
     */
    suspend fun downloadStyle(
        data: StyleData,
        listener: IStyleSetupListener? = null,
        logTag: String
    ): Boolean {
        // 除 md5 change 外, 每次下载前将对应文件夹下的文件清空
        if (logTag != "md5 change") {
            clearStyleFolder(data.id)
        }
        val downloadUrl = data.zipUrl
        val fileName = "${data.zipMd5}.zip"
        // Example: id 7 and zipMd5 "abc" give "<styleRootDir>7/abc.zip".
        val destStyleFile = QFile("$styleDir${data.id}/$fileName")
        val downloadPath = destStyleFile.absolutePath
        val encryptMd5 = data.zipMd5
        MLog.info(TAG, "download start $data")
        val downloadResult = if (downloadUrl.isNullOrEmpty()) {
            copySkinFromAssets(fileName, downloadPath)
        } else if (ApnManager.isNetworkAvailable()) {
            downloadZip(downloadUrl, downloadPath, listener)
        } else {
            MLog.info(TAG, "isNetworkAvailable false ")
            return false
        }
        if (!downloadResult) {
            MLog.info(TAG, "download fail,$data")
            return false
        }

        val fileMd5 = FileUtil.getFileMd5(File(downloadPath))
        // A mismatched file is deleted so that a corrupt package does not stay in the style
        // folder.
        if (encryptMd5 != null && fileMd5 != encryptMd5) {
            destStyleFile.delete()
            MLog.warn(TAG, "download md5VerifyFail targetMD5=$encryptMd5, fileMd5=$fileMd5")
            return false
        }

        if (!isZipFile(destStyleFile.name)) {
            MLog.warn(TAG, "download fail, zip file invalid")
            return false
        }

        // The MD5 string names the extraction folder. A null result from unzipResource, or an
        // empty path, counts as failure.
        val unzipResult = unzipResource(downloadPath, "$encryptMd5")?.let { resultPath ->
            resultPath.isNotEmpty()
        } ?: false
        MLog.info(TAG, "download result = $unzipResult,${data.id},${data.zipMd5}")
        return unzipResult
    }

    /**
     * Suspends until the download service reports either onFinish (true) or onUnFinish (false). An
     * empty URL or output path returns false without starting a task. Progress callbacks are
     * passed on to the listener as a percentage from 0 to 100.
     */
    private suspend fun downloadZip(
        downloadUrl: String?,
        outPath: String?,
        listener: IStyleSetupListener? = null
    ): Boolean {
        return if (downloadUrl.isNullOrEmpty() || outPath.isNullOrEmpty()) {
            false
        } else suspendCancellableCoroutine { continuation ->
            MLog.info(TAG, "start download")
            val msg = RequestMsg(downloadUrl)
            msg.useCache = true
            MLog.info(TAG, "start download,$downloadUrl,$outPath")
            val app = UtilContext.getApp()
            DownloadProxyService.addDownloadTask(
                app,
                msg,
                3,
                outPath,
                object : DownloadServiceListener() {
                    override fun onDownloading(bundle: Bundle?, current: Long, total: Long): Boolean {
                        // A non-positive total would mean dividing by zero, so progress is not
                        // reported until the size is known.
                        if (total <= 0) return true
                        // Example: current 512 of total 2048 gives 25.00.
                        val progress = current * 1f / total * 100
                        val progressText = String.format("%.2f", progress)
                        MLog.debug(TAG, "[onDownloading] progress: $progressText%")
                        listener?.onProgress(progress)
                        return true
                    }

                    override fun onFinish(
                        resultState: Int,
                        respCode: Int,
                        errCode: Int,
                        recvData: Bundle?
                    ) {
                        MLog.info(
                            TAG,
                            "download onFinish resultState = $resultState, respCode = $respCode, errorCode = $errCode, key = $recvData"
                        )
                        continuation.resumeSafely(true)
                    }

                    override fun onUnFinish(
                        resultState: Int,
                        respCode: Int,
                        errCode: Int,
                        recvData: Bundle?
                    ) {
                        MLog.info(
                            TAG,
                            "download onUnFinish resultState = $resultState, respCode = $respCode, errorCode = $errCode, key = $recvData"
                        )
                        continuation.resumeSafely(false) //如果继续执行，会开始解压，导致异常
                    }
                })
        }
    }

    /**
     * Checks only the suffix of the name, ignoring case, not the content of the file.
     */
    private fun isZipFile(fileName: String): Boolean {
        return fileName.lowercase(Locale.ROOT).endsWith(".zip")
    }

    /**
     * 下载前删除文件夹下所有文件内容
     */
    private fun clearStyleFolder(id: Long?) {
        // Removes the whole folder for this id and recreates it empty. A null id only logs a
        // warning and leaves the disk untouched.
        if (id != null) {
            val destStyleFolder = QFile("$styleDir/${id}")
            if (destStyleFolder.exists()) {
                FileUtils.deleteFile(destStyleFolder)
            }
            destStyleFolder.mkdirs2()
        } else {
            MLog.warn(TAG, "makeSureTheFolderIsEmptyBeforeDownload id is null")
        }
    }

    /**
     * Deletes any earlier extraction at the zip's parent path plus destFileName, recreates that
     * directory and extracts into it. ZipUtils.unzip must return 0 for success. Any other value,
     * or any Throwable, leaves the result at -1, returns null and keeps the zip. On success the
     * zip is deleted and the extraction path is returned.
     */
    private fun unzipResource(downloadPath: String?, destFileName: String): String? {
        MLog.info(TAG, "[unZipResourceFile] downloadPath = $downloadPath")
        val file = QFile(downloadPath)
        if (!file.exists()) {
            MLog.info(TAG, "[unZipResourceFile] file is not exist")
            return null
        }
        val unZipFile = QFile(file.parentPath + destFileName)
        val result = Util4File.deleteRecursively(unZipFile)
        MLog.info(TAG, "delete unZipFile = $unZipFile, result = $result")
        val unZipPath = file.parentPath + destFileName
        Util4File.createDirectory(unZipPath)
        var unZipFileRet = -1
        try {
            unZipFileRet = ZipUtils.unzip(downloadPath, unZipPath)
        } catch (throwable: Throwable) {
            MLog.warn(TAG, "[unZipResourceFile] $throwable")
        }
        MLog.info(TAG, "[unZipResourceFile]:unZipFile result = $unZipFileRet unZipPath=$unZipPath")
        return if (unZipFileRet == 0) {
            val zipFile = QFile(downloadPath)
            FileUtils.deleteFile(zipFile)
            unZipPath
        } else null
    }

}
