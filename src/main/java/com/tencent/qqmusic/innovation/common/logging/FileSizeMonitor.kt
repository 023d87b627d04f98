/*
 * Runs a background coroutine that prunes a log directory at intervals. MLogUtil.collectLogFiles
 * gathers the files into per-date groups, the groups are sorted oldest first, and cleanOldFiles
 * deletes whole groups until the directory size and the age of the oldest group both fit the
 * limits. startMonitor and stopMonitor share the running flag and monitorJob, so a second start
 * while the monitor is running is ignored. The limits are read on every pass, so changes take
 * effect at the next check.
 */
package com.tencent.qqmusic.innovation.common.logging

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object FileSizeMonitor {
    private const val TAG = "FileSizeMonitor"

    var maxFileSize = 200L * 1024 * 1024     // 单个日志目录限制大小为 200MB
    var maxFileCount = 5     // 旧日志目录个数保留 5 天

    private var running = false
    private var monitorJob: Job? = null

    /**
     *  按日期从旧到新删除日志，直到目录大小和保留天数都满足限制
     *
     */
    private fun cleanOldFiles(
        logFileDir: File, maxSize: Long, maxCount: Int, logFileList: MutableList<LogFileData>
    ) {
        var size = calculateDirSize(logFileDir)
        // Dates are yyyyMMdd values; the age check uses calendar days between them.
        var count = logFileList.size
        // Expects logFileList sorted by date ascending. Each pass removes the head, which is also
        // what firstOrNull returns, so the iterator and the first element stay in step.
        val iterator = logFileList.iterator()

        while (iterator.hasNext()) {
            if (count <= 0) {
                return
            }

            // Stops once the size fits and the oldest remaining group is at most maxCount days
            // old. A group exactly maxCount days old is kept, so with the default of 5, a group
            // six days old is deleted even when the size fits.
            if (size <= maxSize &&
                daysSince(logFileList.firstOrNull()?.date ?: 0L) <= maxCount // 需要超过保留天数再删除
            ) {
                return
            }
            val logFileData = iterator.next()
            MLog.debug(
                TAG,
                "[deleteOldFile] has file ${logFileData.date} need delete " + " size out : ${size > maxSize} time out : ${daysSince(logFileList.firstOrNull()?.date ?: 0L) > maxCount} "
            )
            logFileList.firstOrNull()?.fileList?.forEach {
                it.delete()
            }
            logFileList.firstOrNull()?.fileList?.clear()
            iterator.remove()
            // Size is measured again from disk after each deletion rather than reduced by an
            // estimate.
            size = calculateDirSize(logFileDir)
            count--
        }
    }

    private fun calculateDirSize(f: File): Long {
        var size: Long = 0
        if (f.isDirectory && f.exists()) {
            val dirFiles = f.listFiles()
            if (dirFiles != null) {
                for (file in dirFiles) {
                    if (file.isFile) {
                        size += file.length()
                    } else if (file.isDirectory) {
                        size += calculateDirSize(file)
                    }
                }
            }
        }
        return size
    }

    fun startMonitor(logDir: String) {
        if (running) {
            return
        }
        running = true

        monitorJob?.cancel()
        monitorJob = GlobalScope.launch(Dispatchers.IO) {
            // Waits 20 seconds before the first check, then repeats every 30 minutes.
            delay(20 * 1000)
            val totalCount = 10
            var currentCount = 0
            // currentCount rises only when a pass throws, so the loop ends after 11 failed passes
            // (more than totalCount 10). Successful passes never count toward the limit.
            while (running && currentCount <= totalCount) {
                MLog.debug(TAG, "[startMonitor] check file start")
                try {
                    val logFileDir = File(logDir)
                    if (logFileDir.isDirectory && logFileDir.exists()) {
                        val logFileList = ArrayList<LogFileData>()
                        MLogUtil.collectLogFiles(logFileDir, logFileList)
                        if (logFileList.size > 1) {
                            logFileList.sortBy { it.date }
                        }

                        cleanOldFiles(
                            logFileDir, maxFileSize, maxFileCount, logFileList
                        )
                    }

                } catch (e: Exception) {
                    MLog.error(TAG, "[startMonitor]", e)
                    currentCount++
                }

                delay(30 * 60 * 1000)
            }
            // Clearing running after too many failures lets a later startMonitor call launch a new
            // job.
            if (currentCount > totalCount) {
                running = false
            }
        }
    }

    fun stopMonitor() {
        running = false
        monitorJob?.cancel()
        monitorJob = null
    }

    private fun daysSince(date: Long): Long {
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // A date that does not parse, such as 0 for a name without one, counts as the oldest.
        val then = try { format.parse(date.toString()) } catch (e: ParseException) { null } ?: return Long.MAX_VALUE
        val today = format.parse(toDateInt().toString())?.time ?: return 0L
        // Both values are parsed as midnight, so the difference divided by one day and rounded
        // gives whole calendar days and absorbs an hour of daylight-saving shift.
        return Math.round((today - then.time).toDouble() / (24L * 60 * 60 * 1000))
    }

    private fun toDateInt(timestamp: Long = System.currentTimeMillis()): Int {
        return SimpleDateFormat(
            "yyyyMMdd", Locale.CHINA
        )
            .format(Date(timestamp)).toInt()
    }
}
