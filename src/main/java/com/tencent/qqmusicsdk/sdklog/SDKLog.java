/*
 * Writes messages to Android's system log at the verbose, debug, info, warn and error levels. Many
 * alias methods funnel into a few core calls, and each core call builds its text through text(),
 * which joins an optional message with an optional throwable's stack trace. reportError is a hook
 * that takes nothing and returns false on every call.
 */
package com.tencent.qqmusicsdk.sdklog;

import android.util.Log;

/**
 * Log of the player SDK: every message goes to the system log under its tag.
 */
public class SDKLog {

    /**
     * With no throwable, a null message becomes "". With a throwable, the message and a newline
     * come before the stack trace: ("load failed", e) gives "load failed", a newline, then the
     * trace. A null or empty message gives the trace alone.
     */
    private static String text(String msg, Throwable t) {
        if (t == null) return msg == null ? "" : msg;
        return (msg == null || msg.isEmpty() ? "" : msg + "\n") + Log.getStackTraceString(t);
    }

    public static void verbose(String tag, String msg) { Log.v(tag, text(msg, null)); }

    public static void debug(String tag, String msg) { Log.d(tag, text(msg, null)); }

    public static void debug(String tag, String msg, Throwable t) { Log.d(tag, text(msg, t)); }

    public static void info(String tag, String msg) { Log.i(tag, text(msg, null)); }

    public static void info(String tag, String msg, Throwable t) { Log.i(tag, text(msg, t)); }

    /**
     * String.format uses the default locale. It throws when the format and the args don't match,
     * so nothing is logged in that case.
     */
    public static void infoFormat(String tag, String format, Object... args) { info(tag, String.format(format, args)); }

    public static void warn(String tag, String msg) { Log.w(tag, text(msg, null)); }

    public static void warn(String tag, String msg, Throwable t) { Log.w(tag, text(msg, t)); }

    /**
     * Passes a null message, so only the stack trace is logged.
     */
    public static void warn(String tag, Throwable t) { Log.w(tag, text(null, t)); }

    /**
     * Like the other aliases below, this only forwards to the matching core call and adds nothing
     * of its own.
     */
    public static void warning(String tag, String msg) { warn(tag, msg); }

    public static void warnException(String tag, String msg, Throwable t) { warn(tag, msg, t); }

    public static void error(String tag, String msg) { Log.e(tag, text(msg, null)); }

    public static void error(String tag, Throwable t) { Log.e(tag, text(null, t)); }

    public static void error(String tag, String msg, Throwable t) { Log.e(tag, text(msg, t)); }

    public static void errorWithCause(String tag, String msg, Throwable t) { error(tag, msg, t); }

    public static void errorWithException(String tag, String msg, Throwable t) { error(tag, msg, t); }

    public static void errorWithThrowable(String tag, String msg, Throwable t) { error(tag, msg, t); }

    public static void exception(String tag, Throwable t) { error(tag, t); }

    public static void exception(String tag, String msg, Throwable t) { error(tag, msg, t); }

    public static void printException(String tag, Throwable t) { error(tag, t); }

    public static void logThrowable(String tag, Throwable t) { error(tag, t); }

    public static void logException(String tag, Throwable t) { error(tag, t); }

    public static void logError(String tag, String msg) { error(tag, msg); }

    public static void logInfo(String tag, String msg) { info(tag, msg); }

    public static void logDebug(String tag, String msg) { debug(tag, msg); }

    public static void v(String tag, String msg) { verbose(tag, msg); }

    public static void d(String tag, String msg) { debug(tag, msg); }

    /**
     * Logs only the stack trace at debug level, calling Log.d directly rather than going through
     * debug().
     */
    public static void d(String tag, Throwable t) { Log.d(tag, text(null, t)); }

    public static void i(String tag, String msg) { info(tag, msg); }

    public static void w(String tag, String msg) { warn(tag, msg); }

    public static void w(String tag, String msg, Throwable t) { warn(tag, msg, t); }

    public static void e(String tag, String msg) { error(tag, msg); }

    public static void e(String tag, Throwable t) { error(tag, t); }

    public static void e(String tag, String msg, Throwable t) { error(tag, msg, t); }

    /**
     * Hands an error to the error reporter; false when none took it, so the caller logs it itself.
     * The SDK has no reporter attached.
     */
    public static boolean reportError(String tag, String msg, Throwable t) { return false; }
}
