/*
 * Routes the library's log calls through one process-wide threshold and an optional delegate. Each
 * method returns at once when its priority is below level. Otherwise it hands the raw format and
 * arguments to the delegate, or, when no delegate is set, formats them with String.format and
 * writes to android.util.Log. init copies the threshold and delegate from a Config, and until it
 * runs, INFO and above go straight to Log.
 */
package com.tencent.qqmusic.splib.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.Config;

public class Logger {
    /**
     * Receives unformatted messages: fmt and args arrive exactly as the caller passed them, so any
     * formatting is left to the implementation.
     */
    public interface LogDelegate {
        void onLog(
                @LogLevel int priority,
                @Nullable String tag,
                @Nullable Throwable e,
                @Nullable String fmt,
                @Nullable Object... args
        );
    }

    /**
     * Threshold shared by all callers: a message of priority p is written only when level <= p, so
     * with the default INFO (3), debug (2) and verbose (1) calls return immediately.
     */
    @LogLevel public static int level = LogLevel.INFO;
    @Nullable public static LogDelegate delegate = null;

    /**
     * Overwrites both static fields, so a Config whose delegate is null sends output back to Log.
     */
    public static void init(@NonNull Config config) {
        level = config.logLevel;
        delegate = config.getLogDelegate();
    }

    /**
     * Prefixes the tag with the library marker, so WorkPoolManager's TAG becomes
     * "[SpLib]WorkPoolManager".
     */
    public static String withTag(String tag) {
        return "[SpLib]" + tag;
    }

    public static void debug(String tag, String msg, Object... args) {
        if (Logger.level > LogLevel.DEBUG) {
            return;
        }
        // The static is read once, so a concurrent reset to null between the null check and the
        // call cannot throw a NullPointerException.
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            // Formatting happens only on this path, and String.format throws when msg holds more
            // specifiers than there are args.
            Log.d(tag, String.format(msg, args));
        } else {
            delegate.onLog(LogLevel.DEBUG, tag, null, msg, args);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (Logger.level > LogLevel.INFO) {
            return;
        }
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            Log.i(tag, String.format(msg, args));
        } else {
            delegate.onLog(LogLevel.INFO, tag, null, msg, args);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (Logger.level > LogLevel.WARN) {
            return;
        }
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            Log.w(tag, String.format(msg, args));
        } else {
            delegate.onLog(LogLevel.WARN, tag, null, msg, args);
        }
    }

    /**
     * Uses the same threshold as warn, and the throwable goes either to Log.w's three-argument
     * form or to the delegate's e parameter.
     */
    public static void warnWithThrowable(String tag, Throwable e, String msg, Object... args) {
        if (Logger.level > LogLevel.WARN) {
            return;
        }
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            Log.w(tag, String.format(msg, args), e);
        } else {
            delegate.onLog(LogLevel.WARN, tag, e, msg, args);
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (Logger.level > LogLevel.ERROR) {
            return;
        }
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            Log.e(tag, String.format(msg, args));
        } else {
            delegate.onLog(LogLevel.ERROR, tag, null, msg, args);
        }
    }

    public static void errorWithThrowable(String tag, Throwable e, String msg, Object... args) {
        if (Logger.level > LogLevel.ERROR) {
            return;
        }
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            Log.e(tag, String.format(msg, args), e);
        } else {
            delegate.onLog(LogLevel.ERROR, tag, e, msg, args);
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (Logger.level > LogLevel.VERBOSE) {
            return;
        }
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            Log.v(tag, String.format(msg, args));
        } else {
            delegate.onLog(LogLevel.VERBOSE, tag, null, msg, args);
        }
    }

    public static void verboseWithThrowable(String tag, Throwable e, String msg, Object... args) {
        if (Logger.level > LogLevel.VERBOSE) {
            return;
        }
        LogDelegate delegate = Logger.delegate;
        if (delegate == null) {
            Log.v(tag, String.format(msg, args), e);
        } else {
            delegate.onLog(LogLevel.VERBOSE, tag, e, msg, args);
        }
    }

    /**
     * Uses the same rule as the log methods: with level ERROR (5), isLoggable(WARN = 4) is false
     * and isLoggable(ASSERT = 6) is true. Callers check it to avoid building a message string that
     * would only be dropped.
     */
    public static boolean isLoggable(@LogLevel int level) {
        return level >= Logger.level;
    }
}
