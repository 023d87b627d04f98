/*
 * Buffers log calls in memory and later replays them through MLog's level methods. Each of i, v,
 * w, d and e wraps its arguments in a LogCacheInfo and passes it to saveLog. saveLog appends the
 * entry to a bounded LinkedList, guarded by a mutex, inside a coroutine. flush launches a
 * coroutine that, under the same mutex, adds a closing entry, replays every cached entry in
 * insertion order and then empties the list. destroy empties the list without replaying it.
 */
package com.tencent.qqmusic.innovation.common.logging.xlog

import android.content.Context
import android.os.Process
import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.LinkedList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InitCacheProxy: MLog.LogProxy {

    companion object {
        const val TAG = "InitCacheProxy"
    }

    object LogLevel {
        const val VERBOSE: String = "V"
        const val DEBUG: String = "D"
        const val INFO: String = "I"
        const val WARN: String = "W"
        const val ERROR: String = "E"
    }

    /**
     * Immutable record of one buffered call; level holds one of the LogLevel codes, and every
     * entry built in this class leaves stack null.
     */
    data class LogCacheInfo(
        private val level: String,
        private val tag: String,
        private val content: String,
        private val stack: Throwable? = null
    ) {
        val levelText: String
            get() = level
        val tagText: String
            get() = tag
        val contentText: String
            get() = content
        val stackTrace: Throwable?
            get() = stack
    }

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others, and the handler sends
     * any uncaught exception to the platform log.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
        Log.e(TAG, "[InitCacheProxy] exception.", exception)
    })

    private val mutex = Mutex()

    /**
     * LinkedList is not synchronized, so every read and write of it goes through mutex.
     */
    private val cache = LinkedList<LogCacheInfo>()

    /**
     * Two entries are queued at construction, so a flush always finds the pid line and the start
     * marker unless destroy ran first.
     */
    init {
        saveLog(LogCacheInfo(LogLevel.INFO, TAG, "\n\n\ninit create pid = ${Process.myPid()}"))
        saveLog(LogCacheInfo(LogLevel.INFO, TAG, "init log cache start"))
    }

    /**
     * Runs asynchronously and discards cached entries rather than replaying them; if a flush
     * already holds the lock, that flush finishes first.
     */
    override fun destroy() {
        scope.launch {
            mutex.withLock {
                cache.clear()
            }
        }
    }

    override fun getFileDate(fileName: String?): Long {
        return 0
    }

    override fun setMaxFileSize(maxFileSize: Long) {

    }

    override fun setMaxAliveTime(maxAliveTimeByDays: Int) {

    }

    override fun flush() {
        flushPending()
    }

    private fun flushPending(){
        // This launch is dispatched to an IO thread rather than started on the caller, so a
        // saveLog issued just after flush may take the lock first and be included in this replay.
        scope.launch {
            mutex.withLock {
                if (cache.isNotEmpty()) {
                    // The count is read before the marker is appended, so with 3 cached entries
                    // the marker reads finish:3 and 4 entries are replayed.
                    cache.addLast(LogCacheInfo(LogLevel.INFO, TAG, "init log cache finish:${cache.size}"))
                    cache.forEach {
                        // Any level code not matched below falls through to MLog.i.
                        when (it.levelText) {
                            LogLevel.VERBOSE -> MLog.v(it.tagText, it.contentText, it.stackTrace)
                            LogLevel.DEBUG -> MLog.d(it.tagText, it.contentText, it.stackTrace)
                            LogLevel.WARN -> MLog.w(it.tagText, it.contentText, it.stackTrace)
                            LogLevel.ERROR -> MLog.e(it.tagText, it.contentText, it.stackTrace)
                            else -> MLog.i(it.tagText, it.contentText, it.stackTrace)
                        }
                    }
                    // Clearing happens while the lock is still held, so entries saved during the
                    // replay wait and land in the emptied list for the next flush.
                    cache.clear()
                }
            }
        }
    }

    private fun saveLog(logCacheInfo: LogCacheInfo) {
        // Returns without blocking; the lock is requested in call order, and the entry may be
        // appended on the caller's thread or later on an IO thread.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            mutex.withLock {
                // Caps the buffer at 1500 entries: when it is full, the oldest entry is popped
                // from the head before appending, so the size stays at 1500.
                if (cache.size >= 1500) {
                    cache.pop()
                }
                cache.addLast(logCacheInfo)

            }
        }
    }

    override fun i(tag: String, msg: String) {
        saveLog(LogCacheInfo(LogLevel.INFO, tag, msg))
    }

    override fun v(tag: String, msg: String) {
        saveLog(LogCacheInfo(LogLevel.VERBOSE, tag, msg))
    }

    override fun w(tag: String, msg: String) {
        saveLog(LogCacheInfo(LogLevel.WARN, tag, msg))
    }

    override fun d(tag: String, msg: String) {
        saveLog(LogCacheInfo(LogLevel.DEBUG, tag, msg))
    }

    override fun e(tag: String, msg: String) {
        saveLog(LogCacheInfo(LogLevel.ERROR, tag, msg))
    }

    override fun configure(
        context: Context?,
        debug: Boolean,
        logPath: String?,
        module: String?,
        version: String?,
        processSuffix: String?
    ) {
    }

}
