/*
 * Helpers that run a lambda and turn any Throwable into a log line or a fallback value instead of
 * letting it propagate, plus a guarded string form for RecentTaskInfo.
 */
package com.lordaren.fireeye.lib.base.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.os.Build
import com.lordaren.fireeye.lib.base.FireEyeLog

private const val TAG = "FireEye.Safe"

@SuppressLint("NewApi")
fun ActivityManager.RecentTaskInfo.toSafeString(): String {
    // From API 29 the platform toString is used directly. Below that, the fields are formatted
    // here, and any throwable while reading them falls back to toString.
    return if (Build.VERSION.SDK_INT >= 29) {
        toString()
    } else {
        try {
            "RecentTaskInfo{id=$id persistentId=$persistentId baseIntent=$baseIntent baseActivity=$baseActivity topActivity=$topActivity origActivity=$origActivity numActivities=$numActivities}"
        } catch (e: Throwable) {
            toString()
        }
    }
}

/*
 * unsafe里执行一些不安全的操作。
 * 异常会被捕获，log为true时用tag记录日志。
 */
fun <T> runSafe(
    value: T,
    tag: String = TAG,
    log: Boolean = true,
    msg: String = "",
    unsafe: (value: T) -> Unit
): T {
    try {
        unsafe(value)
    } catch (t: Throwable) {
        if (log) {
            FireEyeLog.errorFormatted(tag, t, msg)
        }
    }
    // The input is returned whether or not unsafe threw, so calls can be chained on the same
    // value.
    return value
}

/*
 * unsafe抛出异常时返回default。
 */
fun <T, R> runSafeWithDefault(
    value: T,
    tag: String = TAG,
    log: Boolean = true,
    msg: String = "",
    default: R,
    unsafe: (value: T) -> R
): R {
    var r = default
    try {
        r = unsafe(value)
    } catch (t: Throwable) {
        if (log) {
            FireEyeLog.errorFormatted(tag, t, msg)
        }
    }
    return r
}

fun <T, R> T.safeLet(
    unsafe: (value: T) -> R,
    success: (r: R) -> Unit = {},
    failed: (t: Throwable) -> Unit = {}
) {
    try {
        // success also runs inside the try, so an exception thrown by success reaches failed as
        // well.
        return success(unsafe(this))
    } catch (t: Throwable) {
        failed(t)
    }
}

/*
 * 和 runSafe 的区别是可返回为空。
 */
fun <T, R> runSafeOrNull(
    value: T,
    tag: String = TAG,
    log: Boolean = true,
    msg: String = "",
    unsafe: (value: T) -> R
): R? {
    return try {
        unsafe(value)
    } catch (t: Throwable) {
        if (log) {
            FireEyeLog.errorFormatted(tag, t, msg)
        }
        // A null from this branch cannot be told apart from unsafe itself returning null.
        null
    }
}
