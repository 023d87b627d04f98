package com.tencent.qqmusicsdk.sdklog;

/**
 * Instance form of {@link SDKLog}, for callers that hold a logger object.
 */
public class SDKLogEx {
    private static final SDKLogEx INSTANCE = new SDKLogEx();

    public static SDKLogEx getInstance() { return INSTANCE; }

    public void v(String tag, String msg) { SDKLog.verbose(tag, msg); }

    public void verbose(String tag, String msg) { SDKLog.verbose(tag, msg); }

    public void d(String tag, String msg) { SDKLog.debug(tag, msg); }

    public void debug(String tag, String msg) { SDKLog.debug(tag, msg); }

    public void i(String tag, String msg) { SDKLog.info(tag, msg); }

    public void info(String tag, String msg) { SDKLog.info(tag, msg); }

    public void w(String tag, String msg) { SDKLog.warn(tag, msg); }

    public void warn(String tag, String msg) { SDKLog.warn(tag, msg); }

    public void warnWithCause(String tag, String msg, Throwable t) { SDKLog.warn(tag, msg, t); }

    public void e(String tag, String msg) { SDKLog.error(tag, msg); }

    public void e(String tag, Throwable t) { SDKLog.error(tag, t); }

    public void e(String tag, String msg, Throwable t) { SDKLog.error(tag, msg, t); }

    public void error(String tag, String msg) { SDKLog.error(tag, msg); }

    public void error(String tag, Throwable t) { SDKLog.error(tag, t); }

    public void error(String tag, String msg, Throwable t) { SDKLog.error(tag, msg, t); }

    public void errorWithCause(String tag, String msg, Throwable t) { SDKLog.error(tag, msg, t); }

    public void exception(String tag, Throwable t) { SDKLog.error(tag, t); }

    public void exception(String tag, String msg, Throwable t) { SDKLog.error(tag, msg, t); }

    public void printException(String tag, Throwable t) { SDKLog.error(tag, t); }
}
