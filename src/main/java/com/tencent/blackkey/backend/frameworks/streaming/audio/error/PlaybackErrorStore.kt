package com.tencent.blackkey.backend.frameworks.streaming.audio.error

import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import io.reactivex.Scheduler
import java.util.concurrent.ConcurrentHashMap

/**
 * Playback errors by file path and player (PlayerTypes): a cached or local file that failed to
 * play is not preferred over a fresh buffer. The host's IConfig names the scheduler for reports.
 */
class PlaybackErrorStore : IManager {
    private val errors = ConcurrentHashMap<String, Throwable>()

    /** The error recorded for path in the given player, or null when it played fine. */
    fun getError(path: String, playerType: Int): Throwable? = errors["$playerType:$path"]

    override fun onCreate(context: IModularContext) {}

    override fun onDestroy(context: IModularContext) {
        errors.clear()
    }

    interface IConfig {
        val errorReportScheduler: Scheduler?
    }
}
