/*
 * Static logging front end for the VDPS code: each call prefixes the tag with "VDPS-" and hands it
 * to one registered LogListener. The message is dropped when no listener is set or that level's
 * flag is off. error is delivered at info level with the throwable's stack trace appended to the
 * message.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.log;

import android.util.Log;

public final class VdpsLogger {
    public static boolean enabled = true;
    /**
     * Shared by every caller; null until setListener is called, and setListener(null) silences
     * output again.
     */
    private static LogListener listener;
    private static boolean infoEnabled;
    private static boolean debugEnabled;
    private static boolean errorEnabled;
    private static boolean warningEnabled;
    private static boolean defaultEnabled;

    static {
        // The level flags copy enabled once, when the class initializes; assigning enabled later
        // does not change them.
        boolean b = enabled;
        VdpsLogger.infoEnabled = b;
        VdpsLogger.debugEnabled = b;
        VdpsLogger.errorEnabled = b;
        VdpsLogger.warningEnabled = b;
        VdpsLogger.defaultEnabled = true;
    }

    public static void setListener(LogListener listener) {
        VdpsLogger.listener = listener;
    }

    public static void info(String tag, String message) {
        if (VdpsLogger.infoEnabled) {
            String logTag = "VDPS-" + tag;
            if (VdpsLogger.listener != null) {
                VdpsLogger.listener.info(logTag, message);
            }
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        // Gated by infoEnabled, not errorEnabled, and reaches the listener's info method.
        VdpsLogger.info(tag, message + ", error : " + Log.getStackTraceString(throwable));
    }

    public static void debug(String tag, String message) {
        if (VdpsLogger.debugEnabled) {
            String logTag = "VDPS-" + tag;
            if (VdpsLogger.listener != null) {
                VdpsLogger.listener.debug(logTag, message);
            }
        }
    }

    public static void warning(String tag, String message) {
        if (VdpsLogger.warningEnabled) {
            String logTag = "VDPS-" + tag;
            if (VdpsLogger.listener != null) {
                VdpsLogger.listener.warning(logTag, message);
            }
        }
    }

    public interface LogListener {
        void info(String tag, String message);

        void debug(String tag, String message);

        void warning(String tag, String message);
    }
}
