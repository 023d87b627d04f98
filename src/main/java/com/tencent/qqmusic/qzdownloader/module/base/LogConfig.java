package com.tencent.qqmusic.qzdownloader.module.base;

import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;
import com.tencent.qqmusic.qzdownloader.module.base.interfaces.LogPrinter2;
import com.tencent.qqmusic.qzdownloader.module.common.DeviceInfo;

/**
 * The downloader's log switch: lines go to the printer when one is set, else to the host's Log
 * (QZDownloader.setLog), else to QDLog. A LogHandler set on DeviceInfo may drop a tag.
 */
public final class LogConfig {
    public static volatile LogPrinter2 logPrinter;
    public static volatile Log hostLog;

    private LogConfig() {
    }

    public static void log(String tag, String msg, Throwable throwable) {
        if (DeviceInfo.getLogHandler() != null && !DeviceInfo.getLogHandler().isLoggable(tag)) {
            return;
        }
        LogPrinter2 printer = logPrinter;
        Log log = hostLog;
        if (printer != null) {
            printer.print(tag, msg, throwable);
        } else if (log != null) {
            if (throwable != null) {
                log.error(tag, msg, throwable);
            } else {
                log.info(tag, msg, null);
            }
        } else if (throwable != null) {
            QDLog.error(tag, msg, throwable);
        } else {
            QDLog.info(tag, msg);
        }
    }
}
