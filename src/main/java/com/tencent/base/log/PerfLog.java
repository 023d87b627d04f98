/*
 * Performance logging under the fixed tag "wnsPerf" that writes straight to android.util.Log,
 * bypassing Logger's delegate and level mask. Each method writes only when Global.isDebuggable()
 * returns true, so otherwise every call does nothing. The only public entry point is warn(String),
 * which routes through the three-argument warn; the other overloads are private.
 */
package com.tencent.base.log;

import android.util.Log;

import com.tencent.base.Global;

public final class PerfLog {
    /**
     * Created eagerly; every method is static, so the instance carries no state.
     */
    private static final PerfLog instance = new PerfLog();
    public static final String TAG_PERF = "wnsPerf";

    private static PerfLog getInstance() {
        return instance;
    }

    /**
     * Tags the message with TAG_PERF and logs it at warn level.
     */
    public static void warn(String msg) {
        warn(TAG_PERF, msg, null);
    }

    private static void verbose(String tag, String message) {
        if (Global.isDebuggable()) {
            Log.v(tag, message, null);
        }
    }

    private static void verbose(String tag, String message, Throwable t) {
        if (Global.isDebuggable()) {
            Log.v(tag, message, null);
        }
    }

    private static void debug(String tag, String message) {
        if (Global.isDebuggable()) {
            Log.d(tag, message, null);
        }
    }

    private static void debug(String tag, String message, Throwable t) {
        if (Global.isDebuggable()) {
            Log.d(tag, message, null);
        }
    }

    private static void info(String tag, String message) {
        if (Global.isDebuggable()) {
            Log.i(tag, message, null);
        }
    }

    private static void info(String tag, String message, Throwable t) {
        if (Global.isDebuggable()) {
            Log.i(tag, message, null);
        }
    }

    private static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    private static void warn(String tag, String message, Throwable t) {
        // Log.w receives a null throwable here, so only the message text reaches logcat.
        if (Global.isDebuggable()) {
            Log.w(tag, message, null);
        }
    }

    private static void error(String tag, String message) {
        if (Global.isDebuggable()) {
            Log.e(tag, message, null);
        }
    }

    private static void error(String tag, String message, Throwable t) {
        if (Global.isDebuggable()) {
            Log.e(tag, message, null);
        }
    }
}
