/*
 * Splits the log file at srcPath into pieces under destPath by passing both, with the fixed
 * argument 5, to LogsFileUtil.split, which reports through divideResult.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.log.utils.LogsFileUtil
import kotlin.jvm.JvmStatic

object UploadFileDivider {
    val tag = "UploadFileDivider"

    @JvmStatic
    fun splitFile(
        srcPath: String,
        destPath: String,
        divideResult: LogsFileUtil.SplitFileResult
    ) {
        QLog.i(tag, "[splitFile]begin")
        LogsFileUtil.split(srcPath, 5, destPath, divideResult)
    }
}
