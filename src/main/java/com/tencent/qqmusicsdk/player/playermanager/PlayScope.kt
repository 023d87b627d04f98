/*
 * Runs the player's play, seek and delayed tasks as coroutines on one single-thread dispatcher, so
 * none of them run in parallel. playLogic and playLogicImpl fetch the audio player manager and
 * report any nonzero error code. Seeks and JobRunnable tasks wait a delay first. Each kind keeps
 * its latest Job, so a new request cancels the one before it, and cancelJobs drops the three
 * tracked kinds.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.annotation.SuppressLint
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.sdklog.SDKLogEx
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object PlayScope : CoroutineScope {

    private const val TAG = "PlayScope"

    private var playLogicJob: Job? = null
    private var playLogicImplJob: Job? = null
    private var seekJob: Job? = null

    //noinspection CoroutineScopeServiceCreated
    @SuppressLint("StaticFieldLeak")
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        SDKLog.e(TAG, "launchPlay failed", e)
    }

    // All player control work runs on one dedicated thread
    private val scope: CoroutineScope =
        this + Executors.newSingleThreadExecutor(::newThread).asCoroutineDispatcher()

    private fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "player-control-thread")
    }

    /**
     * Each read builds a fresh SupervisorJob, but scope reads it only once when it is created, so
     * every launched job shares that one parent. A failing child is logged by exceptionHandler and
     * does not cancel its siblings. The handler is declared above scope, so it is already set when
     * scope reads this.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * Only the three tracked jobs are cancelled, not JobRunnable jobs from launchDelayed. A block
     * already running stops only at its next suspension point.
     */
    fun cancelJobs() {
        playLogicJob?.cancel()
        playLogicImplJob?.cancel()
        seekJob?.cancel()
    }

    fun launchDelayed(runnable: JobRunnable, delayTime: Long) {
        // Replacing the runnable's own job means two calls of 500 ms each, made in quick
        // succession, run it once, after the second delay.
        runnable.job?.cancel()
        runnable.job = scope.launch {
            delay(delayTime)
            runnable.run()
        }
    }

    /**
     * The returned job is not tracked here, so cancelJobs reaches it only if a caller stores it,
     * as playLogic does.
     */
    fun launchPlay(block: suspend CoroutineScope.() -> Unit): Job = scope.launch { block() }

    fun launchSeek(seekRunnable: AudioPlayerManager.SeekRunnable,  delayTime: Long) {
        seekJob?.cancel()
        seekJob = scope.launch {
            delay(delayTime)
            seekRunnable.run()
        }
    }

    fun playLogic(songInfo: SongInfomation?, useUrlPlayer: Boolean) {
        // A new top-level play supersedes both kinds of pending play, while playLogicImpl cancels
        // only its own.
        playLogicImplJob?.cancel()
        playLogicJob?.cancel()
        playLogicJob = launchPlay {
            val manager = PlayListManager
                .getInstance(QQPlayerServiceNew.getServiceContext())
                .audioPlayerManager
            val playErr = manager.playLogic(songInfo, useUrlPlayer)
            if (playErr != 0) {
                SDKLogEx.getInstance().e(TAG, "playLogic playErr = $playErr")
                manager.notifyPlayError(2, 4, playErr)
            }
        }
    }

    fun playLogicImpl(songInfo: SongInfomation?, useUrlPlayer: Boolean) {
        playLogicImplJob?.cancel()
        playLogicImplJob = launchPlay {
            val manager = PlayListManager
                .getInstance(QQPlayerServiceNew.getServiceContext())
                .audioPlayerManager
            val playErr = manager.playLogicImpl(songInfo, useUrlPlayer)
            if (playErr != 0) {
                SDKLogEx.getInstance().e(TAG, "playLogicImpl playErr = $playErr")
                manager.notifyPlayError(2, 4, playErr)
            }
        }
    }

    /**
     * The runnable keeps its own job so launchDelayed can replace it and cancel can drop a
     * pending run.
     */
    abstract class JobRunnable : Runnable {

        var job: Job? = null

        fun cancel() {
            job?.cancel()
        }

    }

}
