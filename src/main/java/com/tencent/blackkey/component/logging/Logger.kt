package com.tencent.blackkey.component.logging

import android.content.Context
import com.b.a.g
import com.b.a.j

class Logger(private val name: String) {

    companion object {
        const val logPriority = 2

        // Logs the start and the elapsed nanoseconds of the block under "<tag>#Perf".
        private inline fun <T> trace(tag: String, message: String, block: () -> T): T {
            j.a("${tag}#Perf").d("Started: $message")
            val start = System.nanoTime()
            try {
                return block()
            } finally {
                j.a("${tag}#Perf").d("Ended: ${System.nanoTime() - start} ns")
            }
        }

        @JvmStatic
        fun init(context: Context, adapter: g) {
            j.g = context
            j.a(adapter)
        }

        @JvmStatic
        fun error(tag: String, message: String, vararg args: Any?) {
            j.a(tag).e(message, *args)
        }

        @JvmStatic
        fun warn(tag: String, message: String, e: Throwable?) {
            // The trailing null becomes a one-element argument array holding null, not an empty
            // array.
            j.a(tag).b(e, message, null)
        }

        @JvmStatic
        fun info(tag: String, e: Throwable?) {
            // Only the throwable carries content; the message is always empty.
            j.a(tag).a(e, "")
        }

        @JvmStatic
        fun infoWithMessage(tag: String, e: Throwable?, message: String) {
            j.a(tag).a(e, message)
        }

        @JvmStatic
        fun warnWithArgs(tag: String, e: Throwable?, message: String, vararg args: Any?) {
            j.a(tag).b(e, message, *args)
        }

        private fun infoLazy(tag: String, e: Throwable?, message: () -> String) {
            // The lambda runs on every call; nothing here skips it.
            j.a(tag).a(e, message())
        }

        // The message is never evaluated.
        private fun noopLazy(tag: String, message: () -> String) {

        }

        @JvmStatic
        fun infoFormatted(tag: String, message: String, vararg args: Any?) {
            j.a(tag).a(message, *args)
        }

        @JvmStatic
        fun debugWithThrowable(tag: String, message: String, e: Throwable?) {
            // As in warn, null is passed as one format argument.
            j.a(tag).a(e, message, null)
        }

        @JvmStatic
        fun logWithThrowable(tag: String, e: Throwable?, message: String, vararg args: Any?) {
            j.a(tag).a(e, message, *args)
        }

        // The message is never evaluated.
        private fun warnLazy(tag: String, message: () -> String) {

        }

        @JvmStatic
        fun debug(tag: String, message: String, vararg args: Any?) {
            j.a(tag).d(message, *args)
        }

        private fun debugLazy(tag: String, message: () -> String) {
            j.a(tag).d(message())
        }

        @JvmStatic
        fun verbose(tag: String, message: String, vararg args: Any?) {
            j.a(tag).c(message, *args)
        }

        private fun verboseLazy(tag: String, message: () -> String) {
            j.a(tag).c(message())
        }

        @JvmStatic
        fun warnFormatted(tag: String, message: String, vararg args: Any?) {
            j.a(tag).b(message, *args)
        }

        private fun errorLazy(tag: String, message: () -> String) {
            // Spreads an empty array, so no format arguments are passed, unlike the single null in
            // warn.
            j.a(tag).b(message(), *arrayOfNulls<Any>(0))
        }
    }
}
