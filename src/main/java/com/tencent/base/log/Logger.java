/*
 * Static facade over one replaceable AbstractLogger. Each call stamps the entry with the calling
 * thread and System.currentTimeMillis() and forwards it with its level bit, leaving filtering and
 * output to the delegate. The delegate starts as a new logcat printer; while it is null, every
 * call does nothing.
 */
package com.tencent.base.log;

public final class Logger implements LogLevels {
    /**
     * Volatile so a delegate swapped by setDelegate is seen by logging calls on other threads.
     */
    private static volatile AbstractLogger delegate = new LogcatPrinter();

    private static AbstractLogger getDelegate() {
        return delegate;
    }

    private static void setDelegate(AbstractLogger logger) {
        delegate = logger;
    }

    private static void verbose(String tag, String message, Throwable t) {
        if (delegate != null) {
            delegate.log(1, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
        }
    }

    private static void warn(String tag, String message, Throwable t) {
        if (delegate != null) {
            delegate.log(8, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
        }
    }

    /**
     * Overloads without a throwable pass null, so no stack trace is attached to the entry.
     */
    public static void verbose(String tag, String message) {
        if (delegate != null) {
            delegate.log(1, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
        }
    }

    public static void debug(String tag, String message, Throwable t) {
        if (delegate != null) {
            // Level 2 is DEBUG in LogLevels; whether it is written depends on the delegate's
            // enabled flag and mask.
            delegate.log(2, Thread.currentThread(), System.currentTimeMillis(), tag, message, t);
        }
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void info(String tag, String message, Throwable t) {
        if (delegate != null) {
            delegate.log(4, Thread.currentThread(), System.currentTimeMillis(), tag, message, t);
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void warn(String tag, String message) {
        if (delegate != null) {
            delegate.log(8, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
        }
    }

    /**
     * Level 16 is ERROR; the throwable is handed to the delegate for its own output.
     */
    public static void error(String tag, String message, Throwable t) {
        if (delegate != null) {
            delegate.log(16, Thread.currentThread(), System.currentTimeMillis(), tag, message, t);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }
}
