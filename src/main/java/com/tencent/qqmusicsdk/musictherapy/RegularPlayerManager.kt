/*
 * Plays one music-therapy track at a time from a file path and turns the player's callbacks into
 * numeric play states. Each state change is recorded and forwarded to the main-process interface
 * and an optional listener. It also decides whether the main music player is paused and whether
 * the progress timer runs. The timer uses a single-thread dispatcher and pushes position and
 * duration every 500 ms until playback reaches the end or stopTimer is called. Callbacks carry a
 * player ID, and each one is acted on only if it matches the ID its own listener was created with.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.os.Bundle
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 音乐疗愈常规播放器管理
 */
object RegularPlayerManager : CoroutineScope {
    private const val TAG = "RegularPlayerManager"

    /** 上一次记录的播放状态 */
    @Volatile
    private var playState: Int = 0

    /** 播放器ID */
    private val playerIdCounter = AtomicInteger(0)

    /** 音乐疗愈常规播放器 */
    private var player: MusicTherapyRegularPlayer? = null

    /**
     * Holds the progress loop. startTimer launches a new loop only while this is null, and
     * stopTimer sets it back to null.
     */
    private var timerJob: Job? = null

    /**
     * Logs failures from coroutines launched in scope. Putting the AtomicInteger in the string
     * prints its current value, which is the latest player ID.
     */
    private val progressExceptionHandler = CoroutineExceptionHandler { _, ex ->
        SDKLog.errorWithThrowable(TAG, "progressExceptionHandler failed playerId = $playerIdCounter", ex)
    }

    // 单线程执行器，空闲30秒后回收线程
    private val scope = CoroutineScope(
        coroutineContext + ThreadPoolExecutor(
            1,
            1,
            30L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(),
            ::newThread
        ).apply { allowCoreThreadTimeOut(true) }.asCoroutineDispatcher()
    )

    /**
     * Each read builds a fresh SupervisorJob. scope reads it once when it is created, so a failing
     * launched coroutine does not cancel scope, and the failure goes to progressExceptionHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + progressExceptionHandler

    /**
     * 定时进度上报
     */
    fun startTimer() {
        if (timerJob == null) {
            timerJob = scope.launch {
                // reportProgress returns false once the position is no longer below the duration,
                // which ends the loop. With no player this is 0 against 0, so the loop also ends.
                while (reportProgress()) {
                    delay(500L)
                }
            }
        }
    }

    private fun newThread(run: Runnable): Thread {
        SDKLog.info(TAG, "create new thread")
        return Thread(run, "regular-player")
    }

    /**
     * 本播放器播放时暂停音乐播放器并启动进度定时器，否则停止定时器
     */
    private fun pausePlayerIfNeeded(playState: Int) {
        try {
            // The first check tests the new state of this player. The second check, with no
            // argument, tests the main music player, which is paused only when both are playing.
            if (PlayStateHelper.isPlayingForUI(playState)) {
                if (PlayStateHelper.isPlayingForUI()) {
                    SDKLog.info(
                        TAG,
                        "pauseMusicPlayerIfNeed state = $playState"
                                + ", ret = " + PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).pause(true)
                    )
                }
                startTimer()
            } else {
                // Any state that is not playing, such as pause 5, stop 8 or complete 4, stops
                // progress reporting.
                stopTimer()
            }
        } catch (th: Throwable) {
            // Errors are logged and swallowed, so onPlayStateChanged still forwards the state to
            // the main process and the listener.
            MethodCallLogger.logException(
                th, "com/tencent/qqmusicsdk/musictherapy/RegularPlayerManager", "pauseMusicPlayerIfNeed"
            )
            SDKLog.errorWithThrowable(TAG, "pauseMusicPlayerIfNeed error", th)
        }
    }

    private fun onPlayStateChanged(playerID: Int, status: Int, code: Int) {
        // This runs before the assignment below, so lastState shows the previous state.
        SDKLog.info(TAG, "playStateChanged playerID = $playerID lastState = $playState new State = $status code = $code")
        // This must be set before pausePlayerIfNeeded runs, and releasePlayer reads it later to
        // avoid a repeated stop notice.
        playState = status //更新播放状态
        pausePlayerIfNeeded(status)
        QQPlayerServiceNew.getMainProcessInterfaceOrDefault()?.setPlayMode(status) //将状态传给UI进程
        stateListener?.onPlayStateChanged(status)
    }

    private fun releasePlayer() {
        SDKLog.info(TAG, "releasePlayer enter")
        player?.stop()
        player = null
        // 8 is the same stopped code that onPlayStop sends. If it is already recorded, no second
        // notification goes out.
        if (playState != 8) { //已是停止状态则不再重复通知
            onPlayStateChanged(playerIdCounter.get(), 8, 0)
        }
    }

    /**
     * @return {boolean} true -> 尚未播放到结尾
     */
    private fun reportProgress(): Boolean {
        val posNow = getCurrentPosition()
        val totalTime = getDuration()
        // The position is narrowed to Int, and the main-process interface receives both the
        // position and the total duration.
        QQPlayerServiceNew.getMainProcessInterfaceOrDefault().setPlaybackSpeed(posNow.toInt(), totalTime)
        return posNow < totalTime
    }

    fun getCurrentPosition(): Long {
        return player?.getCurrTime() ?: 0L
    }

    fun getDuration(): Int {
        val current = player
        return if (current != null) {
            current.getDuration()
        } else {
            // With no player this returns 0. seek then clamps to 0, and reportProgress ends the
            // timer loop.
            SDKLog.error(TAG, "getDuration error duration is zero")
            0
        }
    }

    fun getStateListener(): PlayStateChangedListener? {
        return stateListener
    }

    fun pause(from: Int = 1) {
        SDKLog.info(TAG, "pause from = $from")
        player?.apply {
            // Only a from value of 3 unregisters the player's control listeners before pausing.
            // The default 1 and any other value just pause.
            if (from == 3) {
                this.unregisterControlListeners()
            }
            this.pause()
        }
    }

    fun play(path: String) {
        player?.stop()
        player = null
        // Each call gets a new ID. The listener below compares callbacks against this captured
        // value.
        val playerID = playerIdCounter.incrementAndGet()
        val regularPlayInfo = RegularPlayInfo(path, 0.0, 0.0)
        val playInfoList = ArrayList<RegularPlayInfo>().apply {
            add(regularPlayInfo)
        }
        val needUpdatePlaySDKPathList = ArrayList<String>()
        player = MusicTherapyRegularPlayer(
            playerID,
            playInfoList,
            needUpdatePlaySDKPathList,
            floatArrayOf(),
            0,
            true
        ).apply {
            // Callbacks map to play states as follows: start 7, pause 5, stop 8, complete 4 and
            // error 2. onPlayProgress sends 9 and passes its errorCode on as the code.
            setPlayListener(object : MusicTherapyRegularPlayerListener {
                override fun onPlayStart(playerId: Int) {
                    if (playerId == playerID) {
                        onPlayStateChanged(playerId, 7, 0)
                    }
                }

                override fun onPlayPause(playerId: Int) {
                    if (playerId == playerID) {
                        onPlayStateChanged(playerId, 5, 0)
                    }
                }

                override fun onPlayStop(playerId: Int) {
                    if (playerId == playerID) {
                        onPlayStateChanged(playerId, 8, 0)
                    }
                }

                // The regular player reports its start here, and its end through onPlayStart.
                override fun onPlayComplete(playerId: Int) {
                    if (playerId == playerID) {
                        onPlayStateChanged(playerId, 4, 0)
                    }
                }

                override fun onPlayError(playerId: Int) {
                    if (playerId == playerID) {
                        onPlayStateChanged(playerId, 2, 0)
                    }
                }

                override fun onPlayExtra(playerId: Int, param: Bundle) {
                    // Extra callbacks are only logged and never change the state.
                    SDKLog.info(TAG, "onConfigChange ignore")
                }

                override fun onPlayProgress(playerId: Int, errorCode: Int) {
                    SDKLog.info(TAG, "onError playerId = $playerId, errorCode = $errorCode")
                    if (playerId == playerID) {
                        onPlayStateChanged(playerId, 9, errorCode)
                    }
                }
            })
        }
        player?.play()
    }

    fun resume() {
        SDKLog.info(TAG, "resume enter")
        player?.resume()
    }

    fun seek(position: Int): Int {
        val duration = getDuration()
        // Clamping example with a duration of 10000: a position of -5 gives 0, 4000 stays 4000,
        // and 12000 gives 9500.
        var seekPos = if (position < 0) 0 else if (position > duration) duration - 500 else position // 最后500毫秒做请求就行了
        // When the duration is under 500, for example 300 with a position of 400, the result 300 -
        // 500 = -200 is raised to 0. With no player the duration is 0, so this also gives 0 before
        // -1 is returned below.
        if (seekPos < 0) {
            seekPos = 0
        }
        SDKLog.info(TAG, "seek position = $position, seekPos = $seekPos, duration = $duration")
        val current = player
        return if (current != null) {
            current.seek(seekPos)
            // The clamped position is returned, not the requested one.
            seekPos
        } else {
            SDKLog.info(TAG, "seek error because mMusicTherapyRegularPlayer is null")
            -1
        }
    }

    /** 播放器状态监听器 */
    private var stateListener: PlayStateChangedListener? = null

    fun setStateListener(listener: PlayStateChangedListener?) {
        stateListener = listener
    }

    fun stopTimer() {
        timerJob?.apply {
            // One last report before cancelling sends the final position to the main process.
            reportProgress()
            this.cancel()
            timerJob = null
        }
    }

    fun stop() {
        SDKLog.info(TAG, "stop enter")
        releasePlayer()
    }

}
