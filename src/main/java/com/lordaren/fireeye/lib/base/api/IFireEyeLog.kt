/*
 * Log sink contract with one method per level taking a tag and message; the second group also
 * carries a Throwable. DefaultFireEyeLog sends each call to android.util.Log.
 */
package com.lordaren.fireeye.lib.base.api

/** Where FireEye's log lines go; FireEye.setLog replaces the default one. */
interface IFireEyeLog {
    fun v(tag: String, msg: String)
    fun d(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun w(tag: String, msg: String)
    fun e(tag: String, msg: String)
    fun verbose(tag: String, msg: String, tr: Throwable)
    fun d(tag: String, msg: String, tr: Throwable)
    fun warn(tag: String, msg: String, tr: Throwable)
    fun e(tag: String, msg: String, tr: Throwable)
    fun wtf(tag: String, msg: String, tr: Throwable)
}
