/*
 * Adapts the downloader's Log interface onto SDKLog, mapping each level to the matching SDKLog
 * call (warn goes to SDKLog.warning) and answering true to every level check.
 */
package com.tencent.qqmusicsdk.network.download;

import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

/**
 * 下载日志
 */

public class DownloadLog implements Log {

    /**
     * Forwards downloader logging to SDKLog. Only error passes the Throwable on; the other
     * levels drop it.
     */
    @Override
    public void debug(String tag, String msg, Throwable tr) {
        SDKLog.debug(tag,msg);
    }

    @Override
    public void info(String tag, String msg, Throwable tr) {
        SDKLog.info(tag,msg);
    }

    @Override
    public void verbose(String tag, String msg, Throwable tr) {
        SDKLog.verbose(tag,msg);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        SDKLog.warning(tag,msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        // Tag, message and Throwable pass through as given; a null tr is handed on unchanged.
        SDKLog.errorWithThrowable(tag,msg,tr);
    }

    /**
     * All five level checks return true unconditionally, and nothing here depends on build type or
     * configuration.
     */
    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public boolean isVerboseEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }
}
