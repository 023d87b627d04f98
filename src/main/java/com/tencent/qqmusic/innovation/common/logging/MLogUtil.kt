/*
 * Resolves the log directory path and gathers log files into per-date groups for the monitor.
 */
package com.tencent.qqmusic.innovation.common.logging

import android.content.Context
import java.io.File

object MLogUtil {

    @JvmStatic
    fun getLogDir(context: Context?, srcLogDir: String?): String {
        val logDirFile = srcLogDir?.let { File(srcLogDir) }
        val hasDynamicLogDir =
            !srcLogDir.isNullOrEmpty() && logDirFile != null && logDirFile.canRead()

        // Example: a readable srcLogDir /data/logs becomes /data/logs/QMLog/; otherwise the app
        // files dir plus /QMLog/ is used.
        return if (hasDynamicLogDir) {
            srcLogDir + (if (srcLogDir.endsWith(File.separator)) "" else File.separator) + "QMLog" + File.separator
        } else {
            context?.filesDir?.absolutePath + File.separator + "QMLog" + File.separator
        }
    }

    @JvmStatic
    fun collectLogFiles(logFileDir: File, list: MutableList<LogFileData>) {
        if (!logFileDir.isDirectory || !logFileDir.exists()) {
            return
        }

        // Dates come from the default proxy's getFileDate, so grouping follows that proxy's
        // file-name rule.
        val proxy = MLog.getProxy("default")

        val dirFiles = logFileDir.listFiles()

        dirFiles?.forEach { file ->
            if (file.isFile) {
                val date: Long = proxy.getFileDate(file.name)

                // Adds the file to an existing group with the same date or starts a new group.
                // Subdirectories are walked recursively into the same list, so their files merge
                // into the same date groups.
                list.firstOrNull { it.date == date }?.let {
                    it.fileList.add(file)
                } ?: list.add(LogFileData(date, mutableListOf(file)))
            } else {
                collectLogFiles(file, list)
            }
        }
    }
}
