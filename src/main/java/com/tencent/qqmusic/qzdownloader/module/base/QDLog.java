/*
 * Passes each call straight to android.util.Log under the caller's tag. d and debug both write at
 * debug level, f and info both write at info level, and warn and error write at their own levels.
 */
package com.tencent.qqmusic.qzdownloader.module.base;

import android.util.Log;

/**
 * The downloader's log: each level goes to android.util.Log under the caller's tag.
 */
public final class QDLog {
    private QDLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * The throwable goes to Log.e, which adds its stack trace to the message.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
