package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.File

internal class OversizedTempFileCleaner(private val tempFile: File, private val handler: AbsDataUploadHandler) : () -> Unit {
    override fun invoke() {
        // Missing files are skipped, and a length equal to the max storage size is kept.
        if (tempFile.exists() && tempFile.length() > handler.config.maxStorageBytes) {
            MLog.f("DataUploadHandler", "[clearFile] The buffer file is too large, delete this file, and discard relevant information")
            tempFile.delete()
        }
    }
}
