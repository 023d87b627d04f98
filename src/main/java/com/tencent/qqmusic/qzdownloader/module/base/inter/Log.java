package com.tencent.qqmusic.qzdownloader.module.base.inter;

/** The host's log for the downloader (QZDownloader.setLog); the is*Enabled checks let it skip a level. */
public interface Log {
    boolean isInfoEnabled();

    boolean isVerboseEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    boolean isDebugEnabled();

    void info(String tag, String msg, Throwable throwable);

    void verbose(String tag, String msg, Throwable throwable);

    void warn(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg, Throwable throwable);

    void error(String tag, String msg, Throwable throwable);
}
