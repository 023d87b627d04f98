/*
 * Static logging front end that prefixes each tag with FireEyeLog# and forwards the call to a
 * replaceable IFireEyeLog, by default DefaultFireEyeLog. setDelegate changes the target for all
 * later calls. errorFormatted alone bypasses the delegate and writes directly to android.util.Log.
 */
package com.lordaren.fireeye.lib.base

import android.util.Log
import com.lordaren.fireeye.lib.base.api.IFireEyeLog
import com.lordaren.fireeye.lib.base.impl.DefaultFireEyeLog

class FireEyeLog {

    companion object {
        private const val PREFIX = "FireEyeLog#"
        private var delegate: IFireEyeLog = DefaultFireEyeLog()
        @JvmStatic
        fun info(tag: String, msg: String) {
            delegate.i(PREFIX + tag, msg)
        }

        @JvmStatic
        fun warn(tag: String, msg: String) {
            delegate.w(PREFIX + tag, msg)
        }

        @JvmStatic
        fun debug(tag: String, msg: String) {
            delegate.d(PREFIX + tag, msg)
        }

        @JvmStatic
        fun verbose(tag: String, msg: String) {
            delegate.v(PREFIX + tag, msg)
        }

        @JvmStatic
        fun error(tag: String, msg: String) {
            delegate.e(PREFIX + tag, msg)
        }

        /**
         * Logs at error level through delegate.e; only wtfWithThrowable reaches delegate.wtf.
         */
        @JvmStatic
        fun wtf(tag: String, msg: String) {
            delegate.e(PREFIX + tag, msg)
        }

        @JvmStatic
        fun wtfWithThrowable(tag: String, msg: String, tr: Throwable) {
            delegate.wtf(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun verboseWithThrowable(tag: String, msg: String, tr: Throwable) {
            delegate.verbose(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun debugWithThrowable(tag: String, msg: String, tr: Throwable) {
            delegate.d(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun warnWithThrowable(tag: String, msg: String, tr: Throwable) {
            delegate.warn(PREFIX + tag, msg, tr)
        }

        @JvmStatic
        fun errorWithThrowable(tag: String, msg: String, tr: Throwable) {
            delegate.e(PREFIX + tag, msg, tr)
        }

        /**
         * Formats only when params are given, so a msg containing % with no params is logged as
         * is; with params, a null msg throws at the !! check.
         */
        fun errorFormatted(tag: String?, e: Throwable?, msg: String?, vararg params: Any?) {
            @Suppress("NAME_SHADOWING")
            var msg = msg
            if (params.isNotEmpty()) {
                msg = String.format(msg!!, *params)
            }
            // The tag is used without PREFIX, and a null msg prints as empty text before the stack
            // trace.
            Log.e(tag, "${msg ?: ""}  ${Log.getStackTraceString(e)}")
        }

        @JvmStatic
        fun setDelegate(delegate: IFireEyeLog) {
            this.delegate = delegate
        }
    }
}
