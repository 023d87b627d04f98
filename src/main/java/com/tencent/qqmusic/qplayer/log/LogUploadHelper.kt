package com.tencent.qqmusic.qplayer.log

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.MainThread
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.log.protocol.LogUploadProtocol
import com.tencent.qqmusic.qplayer.log.protocol.UploadLogs
import com.tencent.qqmusic.qplayer.log.scheduler.LogType
import java.io.File
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

@SuppressLint("StaticFieldLeak")
object LogUploadHelper {
    const val TAG = "LogUploadHelper"

    @JvmStatic
    @Generated
    fun uploadCrashLog(context: Context, onResult: (Int?, String?, String) -> Unit) {
        uploadNow(context = context, LogType.Crash.title, onResult = onResult)
    }

    @JvmStatic
    @Generated
    fun uploadWithTitle(context: Context, title: String, onResult: (Int?, String?, String) -> Unit) {
        uploadNow(context, title, onResult = onResult)
    }

    @JvmStatic
    @MainThread
    fun uploadNow(
        context: Context,
        title: String?,
        fileList: ArrayList<File> = ArrayList(),
        handler: Handler? = null,
        onResult: ((Int?, String?, String) -> Unit)? = null
    ) {
        AppScope.launch {
            QLog.flush()
            val sourceList = ArrayList<File>().apply {
                val directory = File(MLog.getLogPath())
                if (directory.exists() && directory.isDirectory) {
                    directory.listFiles()?.takeIf {
                        it.isNotEmpty()
                    }?.forEach { file ->
                        QLog.debug(TAG, "upload log ${file.absolutePath}")
                        add(file)
                    }
                }
            }.filter {
                Utils.run { it.name.substringFromFirstDot() }?.contains("log") ?: false
            }
            fileList.addAll(sourceList)
            val anrFile = File("/data/anr/traces.txt")
            anrFile.takeIf {
                it.exists()
            }?.let {
                fileList.add(it)
                QLog.info(TAG, "add anrFile")
            }
            val uin = CgiConfig.uinProvider.invoke()
            if (fileList.size > 0) {
                UploadLogs.startUpload(uin, context, fileList, object : Handler(Looper.getMainLooper()) {
                    // msg.what carries the upload state reported by UploadLogs
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        when (msg.what) {
                            0 -> {
                                QLog.info(TAG, "handleMessage: log success $uin")
                                onResult?.invoke(0, msg.obj as? String, uin)
                            }

                            1 -> {
                                QLog.info(TAG, "handleMessage: log failed")
                                onResult?.invoke(1, "Log file upload failed(${msg.obj as? String}),please try again ", "")
                            }

                            2 -> {
                                QLog.info(TAG, "handleMessage: log no file")
                                onResult?.invoke(2, "not find log file ", "")
                            }

                            3 -> {
                                QLog.info(TAG, "handleMessage: log network error")
                                onResult?.invoke(
                                    3,
                                    "network error upload failed(${msg.obj as? String}),please try again",
                                    ""
                                )
                            }

                            6 -> {
                                QLog.info(TAG, "handleMessage: upload cos error")
                                onResult?.invoke(
                                    1,
                                    "upload cos error(${msg.obj as? String}),please try again",
                                    ""
                                )
                            }

                            else -> {
                                QLog.info(TAG, "handleMessage: other error")
                                onResult?.invoke(msg.what, "other error(${msg.what})", "")
                            }
                        }
                    }
                }, title)
            } else {
                Handler(Looper.getMainLooper()).post {
                    QLog.info(TAG, "handleMessage2: log no file")
                    onResult?.invoke(2, "not find log file", uin)
                }
            }
        }
    }

    @JvmStatic
    fun uploadUserLog(context: Context, onResult: (Int?, String?, String) -> Unit) {
        uploadNow(context, LogType.User.title, onResult = onResult)
    }

    @Generated
    fun pullLog(context: Context?) {
        context ?: run {
            MLog.warn(TAG, "pull upload context null")
            return
        }
        AppScope.launch {
            if (LogUploadProtocol().pull()) {
                uploadNow(context, LogType.PullLog.title, onResult = { code, msg, uin ->
                    MLog.warn(TAG, "pull upload log uin:$uin,code:$code,$msg")
                })
            }
        }
    }

}
