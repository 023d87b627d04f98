/*
 * Initialises MLog from a block handed to AppScope.launchIO, after first checking whether the
 * requested log directory can be created and written. A non-empty directory that fails the check
 * is replaced by null before MLog.init, and a LogEvent(3000) is pushed through GlobalEventHandler.
 * The debug flag passed to MLog comes from isLogDebugMode. dirCanWrite and getAvailableSize are
 * public helpers, and both pass their path through normalizePath.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.content.Context
import android.os.StatFs
import android.util.Log
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LogEvent
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import java.io.File

internal object LogInitTools {
    private const val TAG = "LogInitTools"

    fun initMLog(context: Context?, appId: String?, logFileDir: String?) {
        // The directory check and MLog.init run in order inside one launched block, so MLog.init
        // always sees realRootPath after any reset.
        AppScope.launchIO {
            var realRootPath = logFileDir
            try {
                val dirCanWrite = dirCanWrite(realRootPath)
                MLog.e(TAG, "[initMLog] dir is $realRootPath can write $dirCanWrite")
                // Null or empty input is passed on unchanged and raises no event. Only a non-empty
                // path that cannot be written becomes null. For example, an unwritable "/data/x"
                // gives null plus event 3000, while "" stays "".
                if (!realRootPath.isNullOrEmpty() && !dirCanWrite) {
                    realRootPath = null
                    GlobalEventHandler.pushEvent(LogEvent(3000))
                }
            } catch (e: Exception) {
                // Any exception is only logged, and MLog.init still runs with realRootPath as it
                // stood when the exception was thrown.
                MLog.e(TAG, "[initMLog] e is ${Log.getStackTraceString(e)}")
            }
            MLog.init(
                context,
                isLogDebugMode(appId),
                realRootPath,
                null,
                "3.6.2-126158895-android-watchos-v1.3-SNAPSHOT",
                Global.isSdkInitProcess(),
                ProcessUtil.getCurrentProcessName(context)
            )
        }
    }

    /**
     * 限制log上报
     * */
    private fun isLogDebugMode(qmOpenid: String?): Boolean {
        return try {
            // The appId is hashed and compared with fixed digests. The first group always enables
            // debug mode, the second follows Global.inited, and anything else, including an
            // exception, disables it.
            when (Md5Utils.md5String(qmOpenid)) { // 线上环境 + 精选openId
                "c63a5650dcd0bf04b35bd712466010bc", "4a4cfdada6509226d49393688662509d",
                "f0a5a9d0dbb24470c3bfbc05a4cf9293", "eafed2f2edb445b2875a062d7de3a845", "d3ab9b41f98222ad7b5ff8a822172796", "48b32339730b845011e3cb8d1be5e3bf" -> {
                    true
                }

                "ec619ab35de1c236e4782df694cd668a", "89f887446d086a01755471766eac1e06", "a3ef4dd61511b86a1e288ed3df6223fb" -> {
                    // Global.inited is read when this runs inside the launched block, not when
                    // initMLog was called.
                    Global.inited // success
                }

                else -> {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    // The separator check has no effect; the path is returned unchanged.
    private fun normalizePath(path: String?): String? {
        if (!path.isNullOrEmpty()) {
            path.endsWith(File.separator)
        }
        return path
    }

    /**
     * 判断文件夹是否可写
     * @param dirStr 文件夹可以是相对路径或者绝对路径
     * @return true可写 false不可写
     */
    fun dirCanWrite(dirStr: String?): Boolean {
        if (dirStr.isNullOrEmpty()) {
            return false
        }
        return try {
            val path = normalizePath(dirStr)
            // The File is built from dirStr. The result of mkdirs is ignored, so an already
            // existing directory still goes on to the canWrite check.
            val dir = File(dirStr)
            dir.mkdirs()
            // path cannot be null here, because dirStr is non-empty and normalizePath returns its
            // input, so the result is canWrite.
            if (path != null) dir.canWrite() else false
        } catch (e: Exception) {
            MLog.i(TAG, "dirCanWrite() err: $e")
            false
        }
    }

    /**
     * Free bytes on the file system holding [path], 0 for a null or empty path.
     */
    fun getAvailableSize(path: String?): Long {
        if (path.isNullOrEmpty()) {
            return 0L
        }
        // There is no try/catch here, so any exception from StatFs reaches the caller.
        val statFs = StatFs(normalizePath(path))
        // For example, 4096-byte blocks × 1000 free blocks gives 4,096,000 bytes.
        return statFs.blockSizeLong * statFs.availableBlocksLong
    }

}
