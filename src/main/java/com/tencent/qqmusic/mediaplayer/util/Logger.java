/*
 * Routes each message to the ILog from AudioPlayerConfigure when one is set, and to
 * android.util.Log otherwise. The ILog is looked up on each call, so setting or clearing it takes
 * effect at once. The long-named methods forward to the short ones, except warn with a throwable,
 * which calls the ILog's warn directly.
 */
package com.tencent.qqmusic.mediaplayer.util;

import android.util.Log;

import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure;
import com.tencent.qqmusic.mediaplayer.ILog;

/**
 * Log of the audio player library: hands each message to the {@link ILog} set in
 * {@link AudioPlayerConfigure}, or to the system log while none is set.
 */
public class Logger {

    public static void d(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) log.d(tag, msg); else Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) log.i(tag, msg); else Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) log.w(tag, msg); else Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) log.e(tag, msg); else Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        ILog log = AudioPlayerConfigure.getLog();
        // Without an ILog, the system log gets an empty message plus the throwable's stack trace.
        if (log != null) log.error(tag, t); else Log.e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) log.e(tag, msg, t); else Log.e(tag, msg, t);
    }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void info(String tag, String msg) { i(tag, msg); }

    public static void warn(String tag, String msg) { w(tag, msg); }

    public static void warn(String tag, String msg, Throwable t) {
        ILog log = AudioPlayerConfigure.getLog();
        // There is no short-named warning method that takes a throwable, so this one goes to
        // ILog.warn itself.
        if (log != null) log.warn(tag, msg, t); else Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) { e(tag, msg); }

    public static void error(String tag, String msg, Throwable t) { e(tag, msg, t); }

    public static void errorWithThrowable(String tag, String msg, Throwable t) { e(tag, msg, t); }

    public static void exception(String tag, Throwable t) { e(tag, t); }
}
