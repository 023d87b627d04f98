/*
 * Lazily starts two background HandlerThreads and hands out their Loopers, creating each thread at
 * most once through double-checked locking on the class object; only the RMonitor_Default_thread
 * one also gets a Handler. The fields are volatile, so a caller that reads a non-null Looper skips
 * the lock.
 */
package com.lordaren.fireeye.lib.base.util.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class ThreadManager {
    companion object {
        @Volatile
        private var defaultLooper: Looper? = null
        @Volatile
        private var reporterLooper: Looper? = null
        @Volatile
        private var defaultThread: HandlerThread? = null
        @Volatile
        private var defaultHandler: Handler? = null
        @JvmStatic
        fun ensureDefaultHandler(): Handler? {
            if (defaultHandler == null) {
                ensureDefaultLooper()
            }
            return defaultHandler
        }

        @JvmStatic
        fun ensureDefaultLooper(): Looper {
            if (reporterLooper == null) {
                synchronized(ThreadManager::class.java) {
                    if (reporterLooper == null) {
                        defaultThread = HandlerThread("RMonitor_Default_thread")
                        defaultThread!!.start()
                        // Reading looper on a started HandlerThread waits until that thread has
                        // prepared its Looper, so the value is non-null here.
                        val looper = defaultThread!!.looper
                        // The Handler is assigned before the volatile Looper field, so a caller
                        // that sees the Looper set outside the lock also sees the Handler.
                        defaultHandler = Handler(looper)
                        reporterLooper = looper
                    }
                }
            }
            return reporterLooper!!
        }

        @JvmStatic
        fun ensureReporterLooper(): Looper {
            if (defaultLooper == null) {
                synchronized(ThreadManager::class.java) {
                    if (defaultLooper == null) {
                        val reporter = HandlerThread("RMonitor_Reporter")
                        reporter.start()
                        defaultLooper = reporter.looper
                    }
                }
            }
            return defaultLooper!!
        }
    }

}
