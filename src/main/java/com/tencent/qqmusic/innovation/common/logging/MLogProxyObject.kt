/*
 * Implements MLog.LogProxy by formatting each log call into one text line and handing it to a
 * FileOutputNew writer. configure records the directory, process name and suffix. prepareLogDir
 * then picks a writable directory, falling back to the app's private "log" dir, and openLogFile
 * creates and starts the writer. Size and retention limits reach the writer only when it opens, so
 * setMaxFileSize and setMaxAliveTime must be called before configure to take effect. While no
 * writer exists, including after destroy, log calls are dropped without error.
 */
package com.tencent.qqmusic.innovation.common.logging

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.tencent.qqmusic.innovation.common.util.Util4Common
import com.tencent.qqmusic.innovation.common.util.UtilContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MLogProxyObject : MLog.LogProxy {
    private val TAG = "MLogProxy"

    private var context: Context? = null
    private var logDir: String? = ""
    private var processName: String? = null
    private var logSuffix: String? = null
    private var pid: Int = 0
    /**
     * Zero or less means no size limit is passed to the writer.
     */
    private var fileSizeLimit: Long = 0
    private var retainDays: Int = 7
    // eq: fileName = 20251011_abcd1234.log, parsedDate == 20251011
    private val dateFormatHolder = ThreadLocal<SimpleDateFormat>()
    val fileNamePattern = Regex("^\\d{8}") // 解析文件名，获取日期前缀
    private var fileOutput: FileOutputNew? = null


    override fun configure(context: Context?, local: Boolean, logFile: String?, logSuffix: String?, tag: String?, packageName: String?) {
        logDir = logFile
        processName = packageName
        this.logSuffix = logSuffix
        this.context = context?.applicationContext
        pid = Process.myPid()
        prepareLogDir()
    }

    override fun setMaxAliveTime(day: Int) {
        retainDays = day
    }

    override fun setMaxFileSize(t: Long) {
        fileSizeLimit = t
    }

    /**
     * Names without an 8-digit prefix give 0, so collectLogFiles puts them all in one group.
     */
    override fun getFileDate(fileName: String): Long {
        return fileNamePattern.find(fileName)?.value?.toLong() ?: 0L
    }

    /**
     * Flushes before ending so buffered lines reach the file. Clearing fileOutput lets a later
     * configure open a new writer.
     */
    override fun destroy() {
        fileOutput?.flushDirect()
        fileOutput?.end()
        fileOutput = null
    }

    override fun flush() {
        fileOutput?.flushDirect()
    }

    override fun v(tag: String?, msg: String?) {
        val logMessage = formatLine("Verbose", tag, msg)
        writeLine(logMessage)
    }

    override fun d(tag: String?, msg: String?) {
        val logMessage = formatLine("Debug", tag, msg)
        writeLine(logMessage)
    }

    override fun i(tag: String?, msg: String?) {
        val logMessage = formatLine("Info", tag, msg)
        writeLine(logMessage)
    }

    override fun w(tag: String?, msg: String?) {
        val logMessage = formatLine("warning", tag, msg)
        writeLine(logMessage)
    }

    override fun e(tag: String?, msg: String?) {
        val logMessage = formatLine("Error", tag, msg)
        writeLine(logMessage)
    }

    /**
     * SimpleDateFormat is not thread-safe, so each logging thread gets its own instance.
     */
    private fun getDateFormat(): SimpleDateFormat {
        var dateFormat = dateFormatHolder.get()
        if (dateFormat == null) {
            dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            dateFormatHolder.set(dateFormat)
        }
        return dateFormat
    }

    private fun formatLine(level: String, tag: String?, msg: String?): String {
        val builder = StringBuilder(200)
        builder.append("[$level]")

        val now = System.currentTimeMillis()
        // Pads the millisecond part to three digits because the date pattern stops at seconds,
        // e.g. 7 becomes .007 and 45 becomes .045.
        val timeMillis = now % 1000
        val date = Date(now)
        builder.append("[").append(getDateFormat().format(date)).append('.')
        if (timeMillis < 10) {
            builder.append("00")
        } else if (timeMillis < 100) {
            builder.append('0')
        }
        // The resulting line looks like [Info][yyyy-MM-dd HH:mm:ss.mmm][TID:12][PID:345][tag]msg,
        // ending with a newline.
        builder.append(timeMillis).append("]")
            .append("[").append("TID:").append(Thread.currentThread().id).append("]")
            .append("[").append("PID:").append(pid).append("]")
            .append("[").append(tag).append("]").append(msg)
            .append("\n")

        return builder.toString()
    }


    /// 以下为非接口继承的内部方法
    private fun prepareLogDir() {
        // Runs only when no writer exists yet and the app context is available; otherwise
        // configure leaves logging without a file.
        if (fileOutput == null && UtilContext.getContext() != null) {
            if (!TextUtils.isEmpty(logDir)) {
                val dir = File(logDir!!)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // mkdirs can fail without throwing, so existence, type and write access are
                // checked again before the path is used.
                if (!dir.exists() || !dir.isDirectory || !dir.canWrite()) {
                    logDir = UtilContext.getContext().getDir("log", 0).absolutePath + File.separator
                }
            } else {
                logDir = UtilContext.getContext().getDir("log", 0).absolutePath + File.separator
            }
            openLogFile()
        }
    }

    private fun openLogFile() {
        val prefix = if (processName.isNullOrBlank()) {
            // Strips the package name and colons, e.g. process com.example:player with package
            // com.example gives prefix player. The main process yields an empty prefix.
            Util4Common.getProcessName(context).replace(context?.packageName ?: "", "").replace(":", "")
        } else {
            processName!!
        }

        // 未设置后缀时不带下划线，形如：<进程名>.log
        val logFileName = if (logSuffix.isNullOrEmpty()) {
            "${prefix}.log"
        } else {
            "${prefix}_${logSuffix}.log"
        }

        fileOutput = FileOutputNew(logDir, logFileName)

        if (fileSizeLimit > 0) {
            fileOutput?.setMaxFileSize(fileSizeLimit)
        }

        fileOutput?.setKeepDays(retainDays)
        fileOutput?.start()
        Log.i(TAG, "programStart:$prefix,$fileOutput")
    }

    private fun writeLine(line: String) {
        if (TextUtils.isEmpty(line)) {
            return
        }
        fileOutput?.output(line)
    }
}
