/*
 * Thin static wrappers over android.util.Log at debug, info, warn, error and verbose levels; each
 * one prefixes the caller's tag with "tvs_", so a tag of "Player" is logged as "tvs_Player".
 */
package com.tencent.tvsdefaultimpl.log;

public final class TvsLog {
    private static final String tagPrefix = "tvs";
    private static final String separator = "_";

    public static void debug(String tag, String msg) {
        android.util.Log.d(tagPrefix + separator + tag, msg);
    }

    /**
     * Logs at error level and appends the throwable's stack trace after the message.
     */
    public static void errorWithCause(String tag, String msg, Throwable tr) {
        android.util.Log.e(tagPrefix + separator + tag, msg, tr);
    }

    /**
     * Logs only the throwable's stack trace at error level, with an empty message.
     */
    private static void errorTrace(String tag, Throwable tr) {
        android.util.Log.e(tagPrefix + separator + tag, "", tr);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tagPrefix + separator + tag, msg);
    }

    private static void debugTrace(String tag, String msg, Throwable tr) {
        android.util.Log.d(tagPrefix + separator + tag, msg, tr);
    }

    private static void verboseTrace(String tag, Throwable tr) {
        android.util.Log.v(tagPrefix + separator + tag, "", tr);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tagPrefix + separator + tag, msg);
    }

    private static void warnWithCause(String tag, String msg, Throwable tr) {
        android.util.Log.w(tagPrefix + separator + tag, msg, tr);
    }

    private static void warn(String tag, String msg) {
        android.util.Log.w(tagPrefix + separator + tag, msg);
    }
}
