package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.File

/**
 * Cleans up the data file if it exceeds the maximum size.
 *
 * @param dataFile The [File] to be cleaned up.
 */
internal class OversizedDataFileCleaner(private val dataFile: File, private val handler: AbsDataUploadHandler) : () -> Unit {

    /**
     * Same check as the temp-file cleaner; deleting drops every line the data file held.
     */
    override fun invoke() {
        if (dataFile.exists() && dataFile.length() > handler.config.maxStorageBytes) {
            MLog.f("DataUploadHandler", "[clearFile] The data file is too large, delete this file, and discard relevant information")
            dataFile.delete()
        }
    }
}
