package com.tencent.qqmusic.qplayer.log.utils

import android.content.Context
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.baselib.util.deleteFileOrDir
import java.io.File

object ClearLogUtils {
    const val TAG = "ClearLogUtils"
    const val EXPIRE_INTERVAL_MS = 3 * 86400 * 1000L

    @Generated
    fun clearUploadLog(context: Context) {
        val logPath = File(context.cacheDir, "log_upload")
        deleteFileOrDir(logPath)
    }

}
