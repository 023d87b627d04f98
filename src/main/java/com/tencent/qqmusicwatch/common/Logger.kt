/*
 * Gives Java and Kotlin callers one set of static entry points over android.util.Log: each call
 * writes at once, with no buffering or level filter of its own, and the several names per level
 * are interchangeable aliases.
 */
package com.tencent.qqmusicwatch.common

import android.util.Log

/** The legacy app's log: every level hands on to android.util.Log under the caller's tag. */
object Logger {
    @JvmStatic fun d(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun i(tag: String, message: String) { Log.i(tag, message) }
    @JvmStatic fun e(tag: String, message: String) { Log.e(tag, message) }
    /**
     * log writes at info level, the same as i.
     */
    @JvmStatic fun log(tag: String, message: String) { Log.i(tag, message) }
    /**
     * A null message is written as the text "null", since toString on a null String? gives that,
     * so the nullable overloads accept null.
     */
    @JvmStatic fun debug(tag: String, message: String?) { Log.d(tag, message.toString()) }
    @JvmStatic fun info(tag: String, message: String?) { Log.i(tag, message.toString()) }
    @JvmStatic fun warn(tag: String, message: String?) { Log.w(tag, message.toString()) }
    @JvmStatic fun error(tag: String, message: String?) { Log.e(tag, message.toString()) }
    @JvmStatic fun error(tag: String, message: String?, t: Throwable?) { Log.e(tag, message.toString(), t) }
    /**
     * Logs an empty message followed by the throwable's stack trace.
     */
    @JvmStatic fun error(tag: String, t: Throwable?) { Log.e(tag, "", t) }
    /** a: an error with its throwable; b: debug; c: verbose. */
    @JvmStatic fun a(tag: String, t: Throwable?) { Log.e(tag, "", t) }
    @JvmStatic fun a(tag: String, message: String, t: Throwable?) { Log.e(tag, message, t) }
    @JvmStatic fun b(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun c(tag: String, message: String) { Log.v(tag, message) }
}
