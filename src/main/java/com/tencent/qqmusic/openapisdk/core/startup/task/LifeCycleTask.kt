/*
 * Hooks the SDK into app and activity lifecycles: initLifeCycle sets up activity tracking and
 * usage stats, stores AppLifeCycleManager on OpenApiSDK, and subscribes onLifeCycleEvent, which
 * turns ON_START and ON_STOP into foreground flags on OpenApiSDK.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.report.UsageStatsManager
import com.tencent.qqmusic.openapisdk.business_common.utils.ActivityLifeCycleManager
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager

class LifeCycleTask : BaseBootTask(
    name = "LifeCycleTask",
    enabled = true
) {

    override fun run() {
        initLifeCycle(getContext())
    }

    fun initLifeCycle(context: Context) {
        // Activity tracking needs an Application, so any other Context skips it while the rest of
        // the setup still runs.
        if (context is Application) {
            ActivityLifeCycleManager.init(context)
        }
        UsageStatsManager.register()
        //全局注册
        OpenApiSDK.apply {
            appLifeCycleManager = AppLifeCycleManager.apply {
                // When register() returns true the app is flagged as foreground at once, rather
                // than waiting for the next ON_START.
                if (register()) {
                    MLog.r("appLifeCycleManager", "initLifeCycle: actualForeground")
                    setAppForegroundChange(true)
                }
                addObserver(::onLifeCycleEvent)
            }
        }
    }

    companion object {

        fun onLifeCycleEvent(owner: LifecycleOwner?, event: Lifecycle.Event) {
            MLog.f("appLifeCycleManager", "initLifeCycle: $event")
            // Only ON_START and ON_STOP change the flag; every other event is logged and ignored.
            when (event) {
                Lifecycle.Event.ON_START -> {
                    OpenApiSDK.setAppForegroundChange(true)
                }

                Lifecycle.Event.ON_STOP -> {
                    OpenApiSDK.setAppForegroundChange(false)
                }

                else -> {}
            }
        }
    }
}
