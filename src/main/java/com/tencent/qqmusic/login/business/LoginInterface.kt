package com.tencent.qqmusic.login.business

/** The settings a host app gives the login module: its app id, log printer and log path. */
object LoginInterface {
    fun setAppid(appid: Long) {
        LoginConfig.mAppid = appid
    }

    fun setLogPrinter(printer: LogPrinter) {
        RLog.setPrinter { level, tag, content -> printer.print(level, tag, content) }
    }

    fun setLogPath(path: String) {
        RLog.setLogFilePath(path)
    }
}
