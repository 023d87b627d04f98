/*
 * Routes log calls through one lazily created logger that writes to a FileTracer by way of the
 * inherited LogBase machinery. Static helpers map each severity to a level value: 1 verbose, 2
 * debug, 4 info, 8 warn and 16 error. They forward the module, message and optional throwable to
 * the inherited log method, and the pattern overloads format the message first with formatMessage.
 * getCallStack renders the current thread's stack as text for use in messages.
 */
package com.tencent.wns.log;

import com.tencent.base.log.FileTracer;
import com.tencent.base.log.LogLevels;

import java.util.Locale;

public final class WnsLogger extends LogBase implements LogLevels {
    public static final String LOG_PREFIX = "WNS#";
    private static volatile WnsLogger instance = null;

    /**
     * Builds the tracer from primaryConfig and registers this object as LogBase.currentLogger. It
     * then runs the preference-change handler once with null arguments before any log call can
     * reach the instance.
     */
    protected WnsLogger() {
        fileTracer = new FileTracer(primaryConfig);
        LogBase.currentLogger = this;
        onSharedPreferenceChanged(null, null);
    }

    public static WnsLogger getInstance() {
        if (instance == null) {
            synchronized (WnsLogger.class) {
                if (instance == null) {
                    instance = new WnsLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Never throws. A null pattern gives "", null args returns the pattern unchanged, and a format
     * failure returns the pattern plus the exception text. Locale.US keeps number formatting
     * independent of the device locale. Varargs called with no arguments pass an empty array, not
     * null, so a pattern like "100%" still goes through String.format and lands in the fallback.
     */
    private static String formatMessage(String msg, Object... args) {
        if (msg == null) {
            return "";
        } else if (args == null) {
            return msg;
        } else {
            try {
                return String.format(Locale.US, msg, args);
            } catch (Exception e) {
                return msg + " with exception:" + e.toString();
            }
        }
    }

    /**
     * Puts each frame on its own line after a leading newline. Any failure while rendering, such
     * as a null array, yields a bracketed placeholder instead.
     */
    private static String stackTraceToString(StackTraceElement[] stackTrace) {
        String callItem;
        try {
            callItem = "\n";
            for (StackTraceElement element : stackTrace) {
                callItem = callItem + element.toString() + "\n";
            }
            return callItem;
        } catch (Exception e) {
            callItem = "<callStackException:" + e.toString() + ">";
            return callItem;
        }
    }

    public static void verbose(String module, String msg) {
        getInstance().log(1, module, msg, null);
    }

    public static void verbose(String module, String msg, Throwable e) {
        getInstance().log(1, module, msg, e);
    }

    public static void verbose(String module, String msgPattern, Object... args) {
        getInstance().log(1, module, formatMessage(msgPattern, args), null);
    }

    public static void debug(String module, String msg) {
        getInstance().log(2, module, msg, null);
    }

    private static void debug(String module, String msg, Throwable e) {
        getInstance().log(2, module, msg, e);
    }

    public static void info(String module, String msgPattern, Object... args) {
        getInstance().log(4, module, formatMessage(msgPattern, args), null);
    }

    public static void info(String module, String msg) {
        getInstance().log(4, module, msg, null);
    }

    public static void info(String module, String msg, Throwable e) {
        getInstance().log(4, module, msg, e);
    }

    public static void warn(String module, String msg) {
        getInstance().log(8, module, msg, null);
    }

    public static void warn(String module, String msg, Throwable e) {
        getInstance().log(8, module, msg, e);
    }

    public static void error(String module, String msgPattern, Object... args) {
        getInstance().log(16, module, formatMessage(msgPattern, args), null);
    }

    public static void error(String module, String msg) {
        getInstance().log(16, module, msg, null);
    }

    public static void error(String module, String msg, Throwable e) {
        getInstance().log(16, module, msg, e);
    }

    public static void debug(String module, String msgPattern, Object... args) {
        getInstance().log(2, module, formatMessage(msgPattern, args), null);
    }

    /**
     * The frames come from Thread.getStackTrace, so the top entries are the capture calls
     * themselves, followed by the caller's frames.
     */
    public static String getCallStack() {
        return stackTraceToString(Thread.currentThread().getStackTrace());
    }
}
