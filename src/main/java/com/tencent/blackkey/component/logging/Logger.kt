/*
 * Routes static logging calls through TagLogger: each public method tags the logger with the
 * caller's tag, picks a level and forwards the message, the throwable and any format arguments.
 * init has to run first so that TagLogger has a context and an adapter to write through. The
 * private helpers that take lambdas call them when they log.
 */
package com.tencent.blackkey.component.logging

import android.content.Context
import com.log.printer.LogAdapter
import com.log.printer.TagLogger

class Logger(private val name: String) {

    companion object {
        const val logPriority = 2

        // Logs the start and the elapsed nanoseconds of the block under "<tag>#Perf".
        private inline fun <T> trace(tag: String, message: String, block: () -> T): T {
            TagLogger.tag("${tag}#Perf").d("Started: $message")
            // The end line is written in finally, so it appears even when block throws; with start
            // 1000 and end 251000 it reports 250000 ns.
            val start = System.nanoTime()
            try {
                return block()
            } finally {
                TagLogger.tag("${tag}#Perf").d("Ended: ${System.nanoTime() - start} ns")
            }
        }

        @JvmStatic
        fun init(context: Context, adapter: LogAdapter) {
            TagLogger.context = context
            // Each call hands one more adapter to addLogAdapter.
            TagLogger.addLogAdapter(adapter)
        }

        @JvmStatic
        fun error(tag: String, message: String, vararg args: Any?) {
            // The spread operator passes args as separate format arguments rather than as a single
            // array value.
            TagLogger.tag(tag).e(message, *args)
        }

        @JvmStatic
        fun warn(tag: String, message: String, e: Throwable?) {
            TagLogger.tag(tag).w(e, message, null)
        }

        @JvmStatic
        fun info(tag: String, e: Throwable?) {
            TagLogger.tag(tag).i(e, "")
        }

        @JvmStatic
        fun infoWithMessage(tag: String, e: Throwable?, message: String) {
            TagLogger.tag(tag).i(e, message)
        }

        @JvmStatic
        fun warnWithArgs(tag: String, e: Throwable?, message: String, vararg args: Any?) {
            TagLogger.tag(tag).w(e, message, *args)
        }

        private fun infoLazy(tag: String, e: Throwable?, message: () -> String) {
            // The lambda runs here, so the string is built at this call and then passed as the
            // message.
            TagLogger.tag(tag).i(e, message())
        }

        // The message is never evaluated.
        private fun noopLazy(tag: String, message: () -> String) {

        }

        @JvmStatic
        fun infoFormatted(tag: String, message: String, vararg args: Any?) {
            TagLogger.tag(tag).i(message, *args)
        }

        @JvmStatic
        fun debugWithThrowable(tag: String, message: String, e: Throwable?) {
            TagLogger.tag(tag).i(e, message, null)
        }

        @JvmStatic
        fun logWithThrowable(tag: String, e: Throwable?, message: String, vararg args: Any?) {
            // The throwable goes first and the format arguments are spread after the message.
            TagLogger.tag(tag).i(e, message, *args)
        }

        // The message is never evaluated.
        private fun warnLazy(tag: String, message: () -> String) {

        }

        @JvmStatic
        fun debug(tag: String, message: String, vararg args: Any?) {
            TagLogger.tag(tag).d(message, *args)
        }

        private fun debugLazy(tag: String, message: () -> String) {
            TagLogger.tag(tag).d(message())
        }

        @JvmStatic
        fun verbose(tag: String, message: String, vararg args: Any?) {
            TagLogger.tag(tag).v(message, *args)
        }

        private fun verboseLazy(tag: String, message: () -> String) {
            TagLogger.tag(tag).v(message())
        }

        @JvmStatic
        fun warnFormatted(tag: String, message: String, vararg args: Any?) {
            TagLogger.tag(tag).w(message, *args)
        }

        private fun errorLazy(tag: String, message: () -> String) {
            TagLogger.tag(tag).w(message(), *arrayOfNulls<Any>(0))
        }
    }
}
