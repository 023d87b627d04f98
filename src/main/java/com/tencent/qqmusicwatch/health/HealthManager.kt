/*
 * Enforces a listening limit on playback and closes the app when it sits idle in the background.
 * Once register() has run, each play-state change either arms a 40-minute Timer when playback
 * starts or cancels it when playback pauses. When the timer fires it pauses playback. In the
 * background it then stores the current time under BLOCK_TIME_KEY and schedules exit; in the
 * foreground it opens HealthDialogActivity instead. Lifecycle ON_STOP schedules a 30-second
 * delayed exit through killJob, and ON_START cancels that job. ON_START also shows a rest toast if
 * the stored time is under 10 minutes old, and the stored time is cleared either way.
 */
package com.tencent.qqmusicwatch.health

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicwatch.MusicApplication
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object HealthManager : IMediaEventListener {

    private const val TAG = "HealthManager"

    /**
     * Holds the epoch millis of the last forced exit from the background; 0 means none is pending.
     */
    private const val BLOCK_TIME_KEY = "LISTEN_TIME_BLOCK_TIME"

    private const val TIMER_NAME = "listen_time_timer"

    // 防沉迷超时时间
    private const val EXIT_TIMEOUT_MS = 40 * 60 * 1000 // 40 min

    // 休息时间窗口
    private const val BLOCK_WINDOW_MS = 10 * 60 * 1000  // 10min

    // 防沉迷退出计时
    private var exitTimer: Timer? = null

    // 休息期自杀计时
    private var killJob: Job? = null

    // 是否在订单状态中, 订单状态中不做防沉迷
    private var inPayStatus = false

    /**
     * ON_START cancels any pending exit and may show the toast; ON_STOP tries to schedule exit.
     */
    fun register() {
        playAPI.registerEventListener(this)
        AppLifeCycleManager.addObserver { lifecycleOwner, event ->
            MLog.i(TAG, "AppLifeCycleManager event: $event")
            when (event) {
                Lifecycle.Event.ON_START -> {
                    showBlockToast()
                }
                Lifecycle.Event.ON_STOP -> {
                    commitSuicide()
                }
                else -> {}
            }
        }
    }

    private fun setListenBlockTime(time: Long) {
        SimpleMMKV.mmkv.putLong(BLOCK_TIME_KEY, time)
    }

    private fun getListenBlockTime() : Long {
        return SimpleMMKV.mmkv.getLong(BLOCK_TIME_KEY, 0)
    }

    override fun onEvent(event: String, arg: Bundle) {
        MLog.i(TAG, "onEvent: $event")
        MLog.i(TAG, "playState: ${playAPI.getPlayState()}")
        // A state where neither isPlaying() nor isPause() holds leaves any armed timer untouched.
        if (event == "API_EVENT_PLAY_STATE_CHANGED") {
            if (playAPI.isPlaying()) {
                if (exitTimer == null) {
                    MLog.d(TAG, " mExitTimer create")
                    // The TimerTask runs on this Timer's own thread, not the main thread.
                    exitTimer = Timer(TIMER_NAME).also {
                        it.schedule(object : TimerTask() {
                            override fun run() {
                                MLog.d(TAG, "[PlayManager] mExitTimer execute pause")
                                playAPI.pause(false)
                                if (AppLifeCycleManager.isInBackground()) {
                                    // 标记退出时间
                                    val currentTimeMillis = System.currentTimeMillis()
                                    MLog.d(TAG, "[PlayManager] mExitTimer execute exit $currentTimeMillis")
                                    // Recording the time lets the next ON_START show the rest
                                    // toast if the app is reopened within BLOCK_WINDOW_MS.
                                    setListenBlockTime(currentTimeMillis)
                                    commitSuicide()
                                } else {
                                    showBlockDialog()
                                }
                            }
                        }, EXIT_TIMEOUT_MS.toLong())
                    }
                }
            } else if (playAPI.isPause()) {
                MLog.d(TAG, " mExitTimer cancel")
                // A cancelled Timer cannot schedule again, so the field is nulled and the next
                // play creates a fresh one.
                exitTimer?.cancel()
                exitTimer?.purge()
                exitTimer = null
            }
        }
    }

    // 状态重置, 关闭定时器
    fun cancelTimer() {
        MLog.i(TAG, "cancelTimer")
        // 关闭自杀定时器
        killJob?.cancel()
        // 关闭防沉迷暂停定时器
        exitTimer?.purge()
        exitTimer?.cancel()
        exitTimer = null
    }

    // 非播放且不在订单状态时, 30秒后退出应用
    fun commitSuicide() {
        if (!playAPI.isPlaying() && !inPayStatus) {
            killJob?.cancel()
            killJob = AppScope.launchIO {
                MLog.d(TAG," killJob execute 1")
                delay(30 * 1000)
                MLog.d(TAG," killJob execute 2")
                if (isActive) {
                    MusicApplication.exitApp()
                } else {
                    MLog.d(TAG," killJob isActive false")
                }
            }
        } else {
            MLog.d(TAG," playAPI isPlaying ${playAPI.isPlaying()} or isInPayStatus ${ inPayStatus }")
        }
    }

    fun getInPayStatus(): Boolean {
        return inPayStatus
    }

    /**
     * Setting this to true does not cancel a killJob that is already scheduled.
     */
    fun setInPayStatus(isInPay: Boolean) {
        inPayStatus = isInPay
    }

    /**
     * Posts to the UI scope because the exit timer calls this from its own thread; nothing is
     * shown when no current activity exists.
     */
    fun showBlockDialog() {
        MLog.d(TAG, "[PlayHelper] showBlockDialog")
        AppScope.launchUI {
            val activity = MusicApplication.getCurrentActivity()
            MLog.d(TAG, "[PlayHelper] showBlockDialog current activity is : $activity")
            activity?.let {
                it.startActivity(Intent(it, HealthDialogActivity::class.java))
            }
        }
    }

    private fun showBlockToast() {
        // 取消自杀的任务
        killJob?.cancel()
        val listenBlockTime = getListenBlockTime()
        // Example: stored 1,000,000 and now 1,300,000 gives a difference of 300,000, which is
        // under 600,000, so the toast shows; after clearing, it shows at most once per recorded
        // exit.
        if (listenBlockTime > 0 && System.currentTimeMillis() - listenBlockTime < BLOCK_WINDOW_MS) {
            Toast.makeText(MusicApplication.getContext(), "连续收听需要注意休息哦", Toast.LENGTH_LONG).show()
            setListenBlockTime(0)
            MLog.i(TAG, " showBlockToast listenBlockTime: $listenBlockTime")
        } else {
            if (listenBlockTime > 0) {
                MLog.d(TAG, " showBlockToast setListenBlockTime: 0")
                setListenBlockTime(0)
            }
        }
    }

    /**
     * Resolved on first use, so calling register() is what first fetches the player API.
     */
    private val playAPI: PlayerApi by lazy { OpenApiSDK.getPlayerApi() }
}
