/*
 * Implements LogApi on top of MLog and keeps the enabled flag only in memory. Disabling logging
 * raises the MLog level, then deletes the collected log files and the xlog folder on AppScope.
 * While logging is off, uploadLog refuses at once instead of calling LogUploadHelper.
 */
package com.tencent.qqmusic.qplayer.log

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.LogFileData
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.logging.MLogUtil
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.log.LogApi
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.deleteDir
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LogApiImpl: LogApi {

    private var logEnabled = true

    override fun setLogEnable(enable: Boolean) {
        // Enabling sets MLog level 0 and disabling sets level 7.
        val logType = if (enable) {
            0
        } else {
            7
        }
        logEnabled = enable
        MLog.setLogLevel(logType)
        AppScope.launch {
            // The deletion runs in a coroutine after a short delay, so it happens after this
            // method has returned.
            delay(10)
            if (!enable) {
                val logDir = File(MLog.getLogPath())
                if (logDir.isDirectory && logDir.exists()) {
                    val logFiles = ArrayList<LogFileData>()
                    MLogUtil.collectLogFiles(logDir, logFiles)
                    // map is used here only for its side effect, and the results of delete are
                    // ignored.
                    logFiles.map { data ->
                        data.fileList.map { it.delete() }
                    }
                }
                deleteDir(File(UtilContext.getApp().filesDir.toString() + File.separator + "xlog"))
            }
        }
    }

    override fun setWnsLogEnable(enable: Boolean) {
        SimpleMMKV.mmkv.putBoolean("KEY_ENABLE_WNS_LOG", enable)
    }

    override fun getLogDir(): String? {
        return MLog.getLogPath()
    }

    override fun uploadLog(context: Context, onResult: (Int?, String?, String) -> Unit) {
        if (logEnabled.not()) {
            // The callback runs synchronously with code 4 and an empty uin.
            onResult(4,"log function is closed, please setLogEnable is  true","")
            return
        }
        LogUploadHelper.uploadUserLog(context, onResult)
    }

    override fun isLogEnable(): Boolean {
        return logEnabled
    }

    override fun setMaxLogSize(sizeInMb: Int) {
        // The 1024L forces Long math, so 5 MB becomes 5,242,880 bytes.
        MLog.setMaxLogSize(sizeInMb * 1024 * 1024L)
    }

    override fun setLogLimits(totalCount: Int, totalSize: Long) {
        // This calls the same MLog setter as setMaxLogSize, with the size already in bytes.
        MLog.setMaxLogSize(totalSize)
        MLog.setMaxLogCount(totalCount)
    }

    override fun setDebugLogEnable(enable: Boolean) {
        MLog.info("LogApiImpl", "setDebugLogEnable: $enable")
        // 同步到播放库
        try {
            // Any exception from the player module is logged and swallowed, so callers never see
            // it.
            Global.getPlayerModuleApi().setDebugLogEnable(enable)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/LogApiImpl", "setDebugLogEnable")
            MLog.error("LogApiImpl", "setDebugLogEnable: $e")
        }
    }
}
