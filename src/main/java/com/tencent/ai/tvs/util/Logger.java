/*
 * Static logging front end that forwards messages to an EventReporter, by default a LogAdapter
 * installed when the class loads. Each level method prefixes the tag with "TVS-" and calls the
 * reporter method that LogAdapter maps to that level. setLogger swaps the reporter and also
 * installs a bridge listener on VdpsLogger. Per-level flags gate the output.
 */
package com.tencent.ai.tvs.util;

import android.util.Log;

import com.tencent.ai.tvs.tvsinterface.EventReporter;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;
import com.tencent.ai.tvs.vdpsvoiceinput.impl.VdpsLogBridge;

/**
 * <p>Description: Logger</p>
 */

public final class Logger {

    public static boolean enabled = true;
    private static boolean traceEnabled = true;

    private static EventReporter logger = null;
    /**
     * The level flags copy enabled once, at class initialization; changing enabled afterwards does
     * not change them.
     */
    private static boolean debugEnabled = enabled;
    private static boolean infoEnabled = enabled;
    private static boolean warnEnabled = enabled;
    private static boolean errorEnabled = enabled;

    private final static String TAG = "TVS-";

    static {
        if (logger == null) {
            setLogger(new LogAdapter());
        }
    }

    /**
     * Each call installs a new VdpsLogBridge, including the one made by the static initializer.
     */
    public static void setLogger(EventReporter logger) {
        Logger.logger = logger;
        VdpsLogger.setListener(new VdpsLogBridge());
    }

    public static void debug(String tag, String message) {
        if (debugEnabled && (logger != null)) {
            logger.reportPause(TAG + tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (infoEnabled && (logger != null)) {
            logger.reportStart(TAG + tag, message);
        }
    }

    /**
     * Appends the full stack trace text to the message and logs it through the two-argument error
     * method.
     */
    public static void error(String tag, String message, Throwable reason) {
        error(tag, message + ", error : " + Log.getStackTraceString(reason));
    }

    public static void warn(String tag, String message) {
        if (warnEnabled && (logger != null)) {
            logger.reportStop(TAG + tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (errorEnabled && (logger != null)) {
            logger.reportResume(TAG + tag, message);
        }
    }
}
