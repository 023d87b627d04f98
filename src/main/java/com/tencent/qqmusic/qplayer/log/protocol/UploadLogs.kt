/*
 * Packs a list of log files into one zip in the log directory and sends it to a server through one
 * of two paths. If a registered COS service exists, the zip is uploaded there and only the
 * returned URL is sent through LogUploadProtocol; otherwise free space is checked, the zip is
 * split into parts and each part's bytes are sent through LogUploadProtocol. UploadTask runs this
 * off the main thread and turns UploadLoadResult callbacks into Handler messages. The shared
 * `uploading` flag makes a second call return false while an upload is in progress.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.storage.StorageUtils
import com.tencent.monitorsdk.tools.FileUtil
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ICosService
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.log.utils.LogsFileUtil
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

object UploadLogs {

    const val TAG = "UploadLogs"

    /**
     * Resolved on first access only; UploadTask uses it to delete DIR/diagnose.zip after each run,
     * which is a different path from the uniquely named zip that upload2Server writes into the log
     * directory.
     */
    val DIR: String by lazy { FilePathSupplier.diagnosisLogPath }
    const val zipFileName: String = "diagnose.zip"
    // 是否正在上传
    private var uploading: Boolean = false
    /**
     * Each read of this property returns a new lambda that queries the device tail when invoked;
     * upload2Server takes its uin from CgiConfig.uinProvider instead.
     */
    val uin: () -> String
        get() = { DeviceInfoManager.getDeviceUniqueTail() }

    /**
     * These values share one number space with the ERROR_* codes passed to onFail, so 1 means "no
     * space" under both names.
     */
    object FailReason {
        const val REASON_GENERIC: Int = 0
        const val REASON_NO_SPACE: Int = 1
        const val REASON_UPLOAD: Int = 2
    }

    // 删除目录下的子文件
    fun deleteChildFiles(file: File?) {
        // Only direct children are removed; File.delete returns false for a non-empty
        // subdirectory, so nested content stays.
        if (file == null || !file.exists()) {
            return
        }
        val files = file.listFiles()
        if (files == null || files.isEmpty()) {
            return
        }
        files.forEach {
            if (it.exists()) {
                it.delete()
            }
        }
    }

    // 删除log目录zip文件
    fun deleteAllZip(parentDir: File?) {
        if (parentDir == null) {
            return
        }
        if (parentDir.exists() && parentDir.isDirectory) {
            if (parentDir.canRead()) {
                // walk() descends recursively, so zip files in subdirectories of the log directory
                // are removed too.
                parentDir.walk().filter { it.isFile }.filter {
                    // 过滤出zip结尾文件
                    it.name.endsWith(".zip")
                }.forEach {
                    // File.delete reports failure by returning false; only a SecurityException
                    // lands in the catch.
                    try {
                        it.delete()
                    } catch (e: SecurityException) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/protocol/UploadLogs", "deleteAllZip")
                        QLog.error(TAG, "deleteAllZip: delete file failed, ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Deletes every split part and then the zip they came from.
     */
    private fun deleteUploadedFiles(fileParts: List<File>, zipDest: File?) {
        fileParts.forEach { file ->
            if (file.exists()) {
                QLog.info(TAG, "[deleteTempFile]delete uploadFile file[${file.absolutePath}]")
                file.delete()
            }
        }
        zipDest?.delete()
    }

    const val BUFFER_SIZE = 4 * 1024 // 4K
    /**
     * Passed to UploadLoadResult.onFail as failReason and, through UploadTask, become Message.what
     * values for the caller's Handler.
     */
    const val ERROR_NULL_LIST = 0
    const val ERROR_NO_SPACE = 1
    const val ERROR_ZIP_FAILED = 2
    const val ERROR_UPLOAD_FAILED = 3
    const val ERROR_TIMEOUT = 4
    const val ERROR_CANCELLED = 5
    const val ERROR_COS_UPLOAD = 6

    /**
     * Both delimiters are a literal dollar sign; description fields are joined with them, for
     * example "$abc$only$<time>$".
     */
    const val FIELD_DELIMITER = "$"
    const val TAIL_DELIMITER = "$"

    /**
     * The message text is stored under the key "int2" even though it is a string.
     */
    private fun reportUploadError(error: Int, errorMsg: String?) {
        BaseInsightReport("log_upload_error").apply {
            putInt("int1", error)
            putString("int2", errorMsg)
        }.report()
    }

    interface UploadLoadResult {
        fun onFail(failReason: Int, error: Throwable? = null)
        fun onCancel()
        fun onSuccess(tips: String)
    }

    /**
     * Date reads the argument as milliseconds since the epoch, which is what callers pass from
     * NTPTimeManager; a new formatter per call means no instance is shared between threads.
     */
    private fun formatTime(seconds: Long): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return dateFormat.format(Date(seconds))
    }

    class UploadTask(
        @SuppressLint("StaticFieldLeak") val context: Context,
        var handler: Handler?,
        val prefix: String?,
        val logId: String,
    ) :
        AsyncTask<ArrayList<File>?, Void, Boolean>() {

        /**
         * Runs on the main thread after doInBackground and deletes DIR/diagnose.zip whether or not
         * the upload was handed off.
         */
        override fun onPostExecute(result: Boolean) {
            deleteTempZip(result)
        }

        private fun deleteTempZip(result: Boolean) {
            super.onPostExecute(result)
            val destFile = File(DIR, zipFileName)
            if (destFile.exists()) {
                destFile.delete()
            }
        }

        /**
         * Only the first list passed to execute is used, and the prefix becomes prefix + "$" +
         * logId, e.g. "abc" and "42" give "abc$42"; a null prefix gives "null$42".
         */
        override fun doInBackground(vararg params: ArrayList<File>?): Boolean {
            return upload2Server(context, params[0], "$prefix$FIELD_DELIMITER$logId",
                    object : UploadLoadResult {
                        // REASON_UPLOAD is mapped to ERROR_UPLOAD_FAILED with no payload; every
                        // other reason is forwarded as Message.what with the error message, or "",
                        // as obj.
                        override fun onFail(failReason: Int, error: Throwable?) {
                            handler?.let {
                                if (failReason == FailReason.REASON_UPLOAD) {
                                    it.sendEmptyMessage(ERROR_UPLOAD_FAILED)
                                } else {
                                    val msg = Message.obtain()
                                    msg.what = failReason
                                    msg.obj = error?.message ?: ""
                                    it.sendMessage(msg)
                                }

                                // Clearing the handler means only the first failure or success
                                // reaches the caller, even when several split parts report back.
                                handler = null
                            }
                        }

                        override fun onCancel() {
                        }

                        override fun onSuccess(tips: String) {
                            handler?.let {
                                val msg = Message.obtain()
                                msg.what = 0
                                msg.obj = tips
                                // handleMessage is called directly, so it runs on the thread that
                                // delivered the success, not on the Handler's looper.
                                it.handleMessage(msg)
                                handler = null
                            }
                        }
                    }
            )
        }
    }

    fun startUpload(logId: String, context: Context, files: ArrayList<File>?, handler: Handler?, extraMsg: String?) {
        // AsyncTask.execute must be called on the main thread; the task runs upload2Server in the
        // background.
        UploadTask(context, handler, extraMsg, logId).execute(files)
    }

    /**
     * Returns true once an upload has been started, not when it has finished; the outcome arrives
     * later through the callback.
     */
    private fun upload2Server(
        context: Context?,
        files: ArrayList<File>?,
        prefix: String?,
        callback: UploadLoadResult?,
    ): Boolean {
        // A null list fails at once, but an empty list goes on and produces an empty zip.
        if (files == null) {
            callback?.onFail(ERROR_NULL_LIST)
            return false
        }

        // While another upload is running, the call returns false without invoking the callback.
        if (uploading) {
            MLog.i(TAG, "upload2Server = isUploading")
            return false
        }

        val getUin = CgiConfig.uinProvider
        var uin = getUin()

        // An empty uin is replaced by the text "null", so a uin "123" at time 5000 names the zip
        // "123_5000.zip" and a missing one gives "null_5000.zip".
        if (TextUtils.isEmpty(uin)) {
            uin = "null"
        }
        val currentTime = NTPTimeManager.INSTANCE.getCurrentTimeMillis()
        val uniqueName = uin + "_" + currentTime
        // The total size of the inputs is used later as the space estimate when zipping fails.
        var fileSize = 0L
        files.forEach {
            fileSize += it.length()
        }
        val releaseDir = LogsFileUtil.addPathSeparator(MLog.getLogDir())
        val zipFileName = LogsFileUtil.getUnRepeatingNameInFile(releaseDir, "$uniqueName.zip")
        val destFile = File(releaseDir + zipFileName)
        // 删除上次打包生成的zip包
        deleteAllZip(File(MLog.getLogDir()))
        QLog.info(TAG, "zip dest is ${destFile.absolutePath}")
        // The zip is created before old zips are cleaned up would matter; an IOException here is
        // only logged and zipping is still attempted.
        if (!destFile.exists()) {
            destFile.parentFile?.mkdirs()
            try {
                destFile.createNewFile()
            } catch (e: IOException) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/protocol/UploadLogs", "upload2Server")
                QLog.printException(TAG, e)
            }
        }

        var ret = false
        try {
            // A failed or throwing zip leaves ret false, but the code still goes on to upload
            // destFile.
            ret = FileUtil.zipFileList(files.map { it.absolutePath }, destFile.absolutePath)
        } catch (e: IOException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/protocol/UploadLogs", "upload2Server")
            QLog.printException(TAG, e)
        }

        // The first registered service that implements ICosService is used; without one the
        // split-upload path below runs.
        val hologramServices: ICosService? =
            HologramManager.getServices().mapNotNull { it as? ICosService }.firstOrNull()

        // Set only after zipping and before either upload path starts.
        uploading = true

        if (hologramServices != null) {
            val destFilePath = destFile.absolutePath
            QLog.info(TAG, "zipFiles ret:$ret,start cosUpload uin:$uin,$prefix")
            // The zip itself goes to COS; the zip result in ret is only logged on this path.
            hologramServices.uploadLyricFile(destFilePath, object : ICosService.ICosUploadListener {
                override fun onSuccess(logUrl: String) {
                    QLog.info(TAG, "cosUpload success $logUrl")
                    LogUploadProtocol().apply {
                        logData = logUrl
                        // With prefix "abc$42" the description becomes the version string, then
                        // "$", the app id, "$abc$42".
                        val description = "3.6.2-126158895-android-watchos-v1.3-SNAPSHOT" +
                                "$FIELD_DELIMITER${Global.opiAppId}" +
                                "$FIELD_DELIMITER${prefix}"

                        setDescription(description)
                        upload(object : UploadLoadResult {
                            override fun onFail(failReason: Int, error: Throwable?) {
                                // 上传失败
                                callback?.onFail(failReason, error)

                                QLog.errorWithThrowable(TAG, "[onFail]upload file[$destFilePath] failed", error)
                                reportUploadError(failReason, error?.message)

                                // The zip is removed once the protocol upload reports its outcome,
                                // whether it failed or succeeded.
                                destFile.delete()
                            }

                            override fun onCancel() {
                                callback?.onCancel()
                            }

                            override fun onSuccess(tips: String) {
                                // 上传成功
                                QLog.info(TAG, "logUploadProtocol [onSuccess] ${tips},")
                                callback?.onSuccess(tips)

                                destFile.delete()
                            }
                        })
                    }

                    // Cleared as soon as the protocol upload has been started, before its result
                    // arrives.
                    uploading = false
                }

                // A COS failure is reported as ERROR_COS_UPLOAD and the zip is deleted without
                // trying the split path.
                override fun onError(ex: Exception) {
                    QLog.errorWithThrowable(TAG, "cosUpload onFail ${ex.message}", ex)
                    callback?.onFail(ERROR_COS_UPLOAD, ex)

                    reportUploadError(ERROR_COS_UPLOAD, ex.message)
                    uploading = false
                    destFile.delete()
                }
            })
            // 已交给cos上传，此处返回。
            return true
        }

        return uploadIfSpaceAvailable(ret, releaseDir, destFile, fileSize, prefix, currentTime, callback)
    }

    private fun uploadIfSpaceAvailable(ret: Boolean, releaseDir: String?, destFile: File,
                                       fileSize: Long, prefix: String?, sinceTs: Long,
                                       callback: UploadLoadResult?): Boolean {
        val availableSpace = StorageUtils.getDirAvailableSpace(releaseDir)
        QLog.info(TAG, "[upload2Server] upload fileName[$destFile]," +
                " availableSpace[$availableSpace], fileSize[$fileSize]")
        val rootPath = destFile.absolutePath

        // Only when zipping failed and a callback exists are the input sizes compared with free
        // space, e.g. 800 MB of logs against 500 MB free fails here.
        if (!ret && callback != null && fileSize > availableSpace) {
            callback.onFail(FailReason.REASON_NO_SPACE)
            uploading = false
            QLog.info(TAG, "[upload2Server]generate zip fail" +
                    ", availableSpace[$availableSpace], fileSize[$fileSize]")
            return false
        } else if (destFile.length() * 2 >= availableSpace) {
            callback?.onFail(FailReason.REASON_NO_SPACE)
            uploading = false
            QLog.info(TAG, "[upload2Server]" +
                    " upload fail, no availableSpace!" +
                    " availableSpace[$availableSpace], fileSize[$fileSize]")
            return false
        } else {
            // The parts are written into releaseDir, and the uploads start from the splitter's
            // callback while this method returns true.
            UploadFileDivider.splitFile(rootPath, releaseDir!!) { fileParts ->
                uploadSplitFiles(releaseDir!!, ret, prefix, sinceTs, destFile, callback, fileParts)
            }
        }
        return true
    }

    private fun uploadSplitFiles(releaseDir: String, ret: Boolean, prefix: String?, sinceTs: Long,
                                 destFile: File, callback: UploadLoadResult?,
                                 fileParts: List<File>) {
        // Success is reported once: with 3 parts getAndDecrement returns 3, 2, 1 and only the call
        // that sees 1 notifies, using that part's tips. Failures do not decrement, so after any
        // failure success is never reported, while each failed part calls onFail.
        val leftUploadCount = AtomicInteger(fileParts.size)
        fileParts.forEachIndexed { index, file ->
            QLog.info(TAG, "[upload2Server]" +
                    "rootPath[$releaseDir] is exists[${File(releaseDir).exists()}]," +
                    "zipRet[$ret]," +
                    " uploadTimes[${fileParts.size}]")
            // Each part is read fully into memory before its upload starts, which is what lets the
            // files be deleted at the end of this method.
            val log: ByteArray = LogsFileUtil.file2Bytes(file)
            val logUploadProtocol = LogUploadProtocol()
            logUploadProtocol.logBytes = log

            // One part gives "$abc$only$<time>$"; with 3 parts index 2 gives "$abc$2$end$<time>$"
            // and indexes 0 and 1 use "part". All parts carry the same start time.
            var description = if (fileParts.size == 1) {
                "$FIELD_DELIMITER$prefix${FIELD_DELIMITER}only${FIELD_DELIMITER}${formatTime(sinceTs)}$TAIL_DELIMITER"
            } else if (index == fileParts.size - 1) {
                "$FIELD_DELIMITER$prefix${FIELD_DELIMITER}${index}${FIELD_DELIMITER}end${FIELD_DELIMITER}${formatTime(sinceTs)}$TAIL_DELIMITER"
            } else {
                "$FIELD_DELIMITER$prefix${FIELD_DELIMITER}${index}${FIELD_DELIMITER}part${FIELD_DELIMITER}${formatTime(sinceTs)}$TAIL_DELIMITER"
            }
            // The version string and the app id, followed by a trailing "$", are appended after
            // the part fields.
            description +=
                "3.6.2-126158895-android-watchos-v1.3-SNAPSHOT$FIELD_DELIMITER${Global.opiAppId}$FIELD_DELIMITER"

            QLog.info(TAG, "description = $description")

            logUploadProtocol.setDescription(description)
            logUploadProtocol.upload(object : UploadLoadResult {
                override fun onFail(failReason: Int, error: Throwable?) {
                    callback?.onFail(failReason, error)
                    uploading = false
                    QLog.errorWithThrowable(TAG, "[onFail]upload file[" +
                            "${file.absolutePath}] failed", error)
                }

                override fun onCancel() {
                    callback?.onCancel()
                }

                override fun onSuccess(tips: String) {
                    val leftCount = leftUploadCount.getAndDecrement()
                    QLog.info(TAG, "[onSuccess]leftUploadCount[$leftCount]")
                    if (leftCount == 1) {
                        QLog.info(TAG, "[onSuccess]notify success")
                        callback?.onSuccess(tips)
                    }
                    uploading = false
                }
            })

            QLog.info(TAG, "[upload2Server]logUploadProtocol upload begin,case[$description]")
        }
        // Runs right after every part upload has been started, so the flag is cleared and the
        // parts and zip are deleted before any results arrive.
        uploading = false
        deleteUploadedFiles(fileParts, destFile)
    }
}
