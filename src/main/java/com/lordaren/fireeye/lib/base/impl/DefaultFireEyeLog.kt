/*
 * Maps each IFireEyeLog call one-to-one onto the android.util.Log method of the same level, so the
 * tag and message reach logcat unchanged.
 */
package com.lordaren.fireeye.lib.base.impl

import android.util.Log
import com.lordaren.fireeye.lib.base.api.IFireEyeLog

/** Writes FireEye's log lines to android.util.Log. */
class DefaultFireEyeLog : IFireEyeLog {
    override fun v(tag: String, msg: String) { Log.v(tag, msg) }
    override fun d(tag: String, msg: String) { Log.d(tag, msg) }
    override fun i(tag: String, msg: String) { Log.i(tag, msg) }
    override fun w(tag: String, msg: String) { Log.w(tag, msg) }
    override fun e(tag: String, msg: String) { Log.e(tag, msg) }
    /**
     * verbose and warn are the Throwable forms of v and w; their names differ from the other
     * Throwable methods but the level is the same.
     */
    override fun verbose(tag: String, msg: String, tr: Throwable) { Log.v(tag, msg, tr) }
    override fun d(tag: String, msg: String, tr: Throwable) { Log.d(tag, msg, tr) }
    override fun warn(tag: String, msg: String, tr: Throwable) { Log.w(tag, msg, tr) }
    override fun e(tag: String, msg: String, tr: Throwable) { Log.e(tag, msg, tr) }
    override fun wtf(tag: String, msg: String, tr: Throwable) { Log.wtf(tag, msg, tr) }
}
