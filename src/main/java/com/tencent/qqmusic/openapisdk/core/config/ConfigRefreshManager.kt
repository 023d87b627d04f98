/*
 * Refreshes the business config managers on a timer and on a global business event. initManager
 * runs once: it registers RemoteConfigManager's callback, then loads each manager's stored config,
 * subscribes to events and requests a first refresh. refreshConfig throttles, launches
 * updateConfig on every manager and restarts the timer, and all of these share the last refresh
 * time, the last version name and the timer job.
 */
package com.tencent.qqmusic.openapisdk.core.config

import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * @Description Business layer config update
 */

object ConfigRefreshManager {

    private const val LOG_TAG = "ConfigRefreshManager"

    private var refreshJob: Job? = null

    /**
     * Elapsed-realtime millisecond stamp of the last refresh that passed the throttle.
     */
    private var lastRefreshTime = AtomicLong(0L)

    /**
     * Version name seen at the last refresh that passed; a different one forces the next refresh.
     */
    private var lastConfigKey: String = ""

    private val configList: List<CommonConfigManager> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(
            CommonConfigManager,
            // 插入其他业务的 config manager
        )
    }

    private val initialized = AtomicBoolean(false)

    private fun registerEvents() {
        GlobalEventHandler.addHandler {
            onBusinessEvent(it)
        }
    }

    private fun onBusinessEvent(event: BaseBusinessEvent) {
        when (event.code) {
            1006 -> {
                refreshConfig()
            }
            else -> {}
        }
    }

    private fun startRefreshJob() {
        refreshJob?.cancel()
        refreshJob = AppScope.launch {
            while (isActive) {
                delay(CommonConfigManager.getRefreshInterval())
                // A refresh that passes the throttle cancels this loop and starts a new one, so
                // the next timed refresh comes a full interval after the latest refresh; a
                // throttled call returns early and this loop keeps going.
                refreshConfig()
            }
        }
    }

    fun initManager() {
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        RemoteConfigManager.registerUpdateCallback()
        AppScope.launch {
            configList.forEach { configManager ->
                configManager.loadConfig()
            }
            registerEvents()
            refreshConfig()
        }
    }

    fun refreshConfig(force: Boolean = false) {
        val currentKey = Global.getVersionName()
        // 与上次刷新时的值不一致时，强制刷新
        val forceRefresh = currentKey != lastConfigKey || force
        val now = SystemClock.elapsedRealtime()
        // 非强制刷新时，60 秒内只刷新一次
        if (now - lastRefreshTime.get() < 60000L && !forceRefresh) {
            MLog.f("methodControlTime", "refreshManager is too busy")
            return
        }
        // Stamped before the updates are launched, so calls that arrive while they run are still
        // throttled.
        lastRefreshTime.set(now)
        MLog.f(LOG_TAG, "[refreshManager] refresh config and  force is  $forceRefresh")
        lastConfigKey = currentKey
        AppScope.launch {
            configList.forEach { configManager ->
                configManager.updateConfig(forceRefresh)
            }
        }
        startRefreshJob()
    }
}
