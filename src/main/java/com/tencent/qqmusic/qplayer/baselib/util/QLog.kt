package com.tencent.qqmusic.qplayer.baselib.util

import android.util.Log

/**
 * The SDK's log front: every level hands on to android.util.Log under the given tag. A null
 * message is written as "null"; a throwable is appended with its stack trace.
 */
object QLog {
    private fun out(level: Int, tag: String?, msg: String?, tr: Throwable? = null) {
        val text = if (tr == null) msg.toString() else msg.toString() + '\n' + Log.getStackTraceString(tr)
        Log.println(level, tag ?: "QLog", text)
    }

    @JvmStatic fun v(tag: String?, msg: String?) = out(Log.VERBOSE, tag, msg)
    @JvmStatic fun d(tag: String?, msg: String?) = out(Log.DEBUG, tag, msg)
    @JvmStatic fun d(tag: String?, tr: Throwable?) = out(Log.DEBUG, tag, "", tr)
    @JvmStatic fun i(tag: String?, msg: String?) = out(Log.INFO, tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?) = out(Log.WARN, tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?, tr: Throwable?) = out(Log.WARN, tag, msg, tr)
    @JvmStatic fun e(tag: String?, msg: String?) = out(Log.ERROR, tag, msg)
    @JvmStatic fun e(tag: String?, msg: String?, tr: Throwable?) = out(Log.ERROR, tag, msg, tr)
    @JvmStatic fun e(tag: String?, tr: Throwable?) = out(Log.ERROR, tag, "", tr)

    @JvmStatic fun verbose(tag: String?, msg: String?) = v(tag, msg)
    @JvmStatic fun debug(tag: String?, msg: String?) = d(tag, msg)
    @JvmStatic fun info(tag: String?, msg: String?) = i(tag, msg)
    @JvmStatic fun keyInfo(tag: String?, msg: String?) = i(tag, msg)
    @JvmStatic fun warn(tag: String?, msg: String?) = w(tag, msg)
    @JvmStatic fun warn(tag: String?, msg: String?, tr: Throwable?) = w(tag, msg, tr)
    @JvmStatic fun error(tag: String?, msg: String?) = e(tag, msg)
    @JvmStatic fun error(tag: String?, msg: String?, tr: Throwable?) = e(tag, msg, tr)
    @JvmStatic fun error(tag: String?, tr: Throwable?) = e(tag, tr)
    @JvmStatic fun errorWithException(tag: String?, msg: String?, tr: Throwable?) = e(tag, msg, tr)
    @JvmStatic fun errorWithThrowable(tag: String?, msg: String?, tr: Throwable?) = e(tag, msg, tr)
    @JvmStatic fun exception(tag: String?, tr: Throwable?) = e(tag, tr)
    @JvmStatic fun printException(tag: String?, tr: Throwable?) = e(tag, tr)
    @JvmStatic fun logThrowable(tag: String?, tr: Throwable?) = e(tag, tr)
    @JvmStatic fun logDebug(tag: String?, msg: String?) = d(tag, msg)
    @JvmStatic fun logError(tag: String?, msg: String?) = e(tag, msg)
    @JvmStatic fun logFormat(tag: String?, format: String, vararg args: Any?) = i(tag, String.format(format, *args))

    /** Log lines go straight to android.util.Log, so nothing stays buffered. */
    @JvmStatic fun flush() {}
}
