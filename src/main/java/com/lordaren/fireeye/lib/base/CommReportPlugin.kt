/*
 * Buffers report issues until a config arrives, then decides whether this process reports and
 * passes issues to reportIssue. commonReport wraps each call in an Issue. Before applyConfig, the
 * Issue goes into a bounded copy-on-write cache; after it, the Issue goes straight to
 * reportCachedIssue, which drops it unless the report flag is set. applyConfig stores the ratio,
 * marks the plugin ready and picks the flag: always true in debug mode, otherwise a sample hit. It
 * then drains the cache on a ThreadUtil worker. setCanReport can override the flag later.
 */
package com.lordaren.fireeye.lib.base

import com.lordaren.fireeye.lib.base.plugin.Plugin
import com.lordaren.fireeye.lib.base.report.Issue
import com.lordaren.fireeye.lib.base.util.Utils
import com.lordaren.fireeye.lib.base.util.thread.ThreadUtil
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 公共上报插件
 *
 */
open class CommReportPlugin : Plugin() {
    companion object {
        const val TAG = "CommReportPlugin"

        private const val LOG_TAG = "CommReportPlugin"
        private const val RATIO_KEY = "ratio"
        /**
         * Because the check is size > 100 before adding, the cache can hold 101 entries: at 100
         * nothing is removed and the add makes 101.
         */
        private const val MAX_CACHE_SIZE = 100


    }

    private var sampleRate = 0.0

    @Volatile
    private var isReady = false
    @Volatile
    private var mIsReadCanReport = false

    // 当未准备好时，上报数据先放在cache缓存里
    private val cache = CopyOnWriteArrayList<Issue>()

    override fun getPluginId(): String {
        return TAG;
    }

    override fun enable(): List<String>? {
        return null
    }

    override fun disable() {
    }

    override fun applyConfig(config: JSONObject?) {
        // A config without ratio yields optDouble's NaN rather than 0.0; only a null config falls
        // back to 0.0.
        sampleRate = config?.optDouble(RATIO_KEY) ?: 0.0
        isReady = true
        // 是否打开可上报
        mIsReadCanReport = if (FireEye.getInstance()
                .isDebugEnabled()
        ) {
            FireEyeLog.info(LOG_TAG, "[updateConfig] is debug, set canReport true")
            true
        } else {
            Utils.isHitSample(sampleRate)
        }

        // 判断有无缓存数据
        val size = cache.size
        FireEyeLog.info(
                LOG_TAG,
                "[updateConfig] config=$config, sampleRate=$sampleRate, cacheSize=$size,canReport = $mIsReadCanReport"
        )

        if (size > 0) {
            ThreadUtil.execute {
                FireEyeLog.info(LOG_TAG, "[updateConfig] start report cache")
                // Removing just the snapshot keeps any issue appended by a commonReport call that
                // passed the isReady check before it flipped.
                val snapshot = cache.toList()
                snapshot.forEach {
                    it.reportCachedIssue()
                }
                cache.removeAll(snapshot)
            }
        }
    }

    /**
     * 公共上报
     * @param type      上报类型
     * @param data      上报数据
     * @param perfName  上报名称
     */
    @JvmOverloads
    fun commonReport(type: Int, data: JSONObject, perfName: String = "") {
        FireEyeLog.info(LOG_TAG, "[commonReport] isReady=$isReady, type=$type, data=$data,canReport = $mIsReadCanReport")
        val issue = Issue(type.toString(), perfName, data, null)
        if (!isReady) {
            if (cache.size > MAX_CACHE_SIZE) {
                cache.removeAt(0)
            }
            cache.add(issue)
            return
        }
        issue.reportCachedIssue()
    }

    /**
     * 命中采样时上报
     */
    private fun Issue.reportCachedIssue() {
        // 不在采样中，不能上报；
        if (!mIsReadCanReport) {
            FireEyeLog.info(LOG_TAG, "[commonReportInner] not hit sample, return")
            return
        }
        reportIssue(this)
    }

    fun isCanReport(): Boolean {
        return mIsReadCanReport
    }

    fun setCanReport(canReport: Boolean) {
        this.mIsReadCanReport = canReport
    }

    override fun destroy() {
    }

}
