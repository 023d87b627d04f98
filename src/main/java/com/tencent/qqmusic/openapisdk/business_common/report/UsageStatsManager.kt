/*
 * Tracks app usage times in milliseconds from SystemClock.elapsedRealtime. register() records the
 * launch time, moves the previous run's stored usage duration into lastUsageDuration, clears the
 * stored value, and then listens to AppLifeCycleManager events. Each ON_START marks a foreground
 * start; each ON_STOP computes the time since launch and since that start, adds the latter to a
 * running total, and stores the time since launch for the next run to read.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusiccommon.SimpleMMKV

/**
 * 用于app统计，比如启动时间，在前台时间
 */
object UsageStatsManager {
    private const val TAG = "UsageStatsManager"

    var totalDuration = 0L
        private set

    var onceDuration = 0L
        private set

    private var launchTime = 0L

    var appUsageDuration = 0L
        private set

    var lastUsageDuration = 0L
        private set

    private var foregroundStart = 0L

    fun register() {
        launchTime = SystemClock.elapsedRealtime()
        lastUsageDuration = SimpleMMKV.mmkv.getLong("KEY_LAST_APP_USAGE_DURATION", 0)
        // Clearing the stored value means a run that never reaches ON_STOP leaves 0 for the next
        // launch.
        SimpleMMKV.mmkv.putLong("KEY_LAST_APP_USAGE_DURATION", 0)
        AppLifeCycleManager.addObserver { owner: LifecycleOwner?, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    foregroundStart = SystemClock.elapsedRealtime()

                }

                Lifecycle.Event.ON_STOP -> {
                    appUsageDuration = SystemClock.elapsedRealtime() - launchTime
                    // For example, ON_START at 5000 and ON_STOP at 8000 give onceDuration 3000,
                    // which is added to totalDuration.
                    onceDuration = SystemClock.elapsedRealtime() - foregroundStart
                    totalDuration += onceDuration
                    foregroundStart = 0L
                    SimpleMMKV.mmkv.putLong("KEY_LAST_APP_USAGE_DURATION", appUsageDuration)
                    MLog.r(TAG, "onStop onceDuration:$onceDuration,totalDuration:$totalDuration,AppUsageDuration:$appUsageDuration")
                }

                else -> {}
            }
        }
    }
}
