/*
 * Adapts the downloader library's Log interface to MLog, so downloader messages land in the same
 * log as the rest of the player. Each is*Enabled check returns true.
 */
package com.tencent.qqmusic.qplayer.core.download;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;

import org.jetbrains.annotations.Nullable;

public final class DownloadLog implements Log {
    @Override
    public boolean isInfoEnabled() {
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

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    /**
     * The throwable is dropped here and in verbose, warn and debug. Only error passes it on, to
     * MLog.e, so stack traces appear only for error-level messages.
     */
    @Override
    public void info(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        MLog.i(tag, msg);
    }

    @Override
    public void verbose(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        MLog.v(tag, msg);
    }

    @Override
    public void warn(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        MLog.w(tag, msg);
    }

    @Override
    public void debug(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        MLog.d(tag, msg);
    }

    @Override
    public void error(@Nullable String tag, @Nullable String msg, @Nullable Throwable throwable) {
        // This is the one level that forwards the throwable.
        MLog.e(tag, msg, throwable);
    }
}
