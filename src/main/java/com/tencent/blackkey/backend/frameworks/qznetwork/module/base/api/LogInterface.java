package com.tencent.blackkey.backend.frameworks.qznetwork.module.base.api;

/** Where the download network writes its log, level by level; the is*Enabled checks let it skip a level. */
public interface LogInterface {
    void error(String tag, String msg, Throwable throwable);

    boolean isErrorEnabled();

    void info(String tag, String msg, Throwable throwable);

    boolean isInfoEnabled();

    void debug(String tag, String msg, Throwable throwable);

    boolean isDebugEnabled();

    void warn(String tag, String msg, Throwable throwable);

    boolean isWarnEnabled();

    void verbose(String tag, String msg, Throwable throwable);

    boolean isVerboseEnabled();
}
