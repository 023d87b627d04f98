/*
 * Builds one analytics event from string params and free-form extras, then turns it into JSON and
 * hands it to an upload handler. report() fills an ordered map with op_time, then the extras, then
 * the params, then the fixed keys, so fixed keys win over params and params win over extras.
 * dispatchReport checks the level switch, stamps the time and an event id, serializes the map, and
 * picks network or file. Setters and markImmediate take effect only if called before report().
 * Each report() call builds a fresh map from the current state.
 */
package com.tencent.qqmusic.insight.report

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight

class BaseInsightReport(
    val eventCode: String,
    private val rawKey: String? = null,
    private val level: InsightLevel = InsightLevel.I,
) {
    /**
     * Read only by report(), which passes it to dispatchReport.
     */
    private var immediate = false
    /**
     * Values are stored already as strings and are copied into the map after the extras.
     */
    val params = HashMap<String, String>()
    /**
     * Values are turned into strings with toString() only when report() runs.
     */
    val extras = mutableMapOf<String, Any>()

    companion object {
        const val TEST_EVENT_CODE = "sdk_insight_test"

        const val INFO_EVENT_CODE = "sdk_insight_info"
        const val CRITICAL_EVENT_CODE = "sdk_insight_critical"
    }

    fun putExtra(key: String, value: Any) {
        extras[key] = value
    }

    fun putAllExtras(extra: Map<String, Any>) {
        extra.forEach {
            extras[it.key] = it.value
        }
    }

    /**
     * An empty key is dropped silently, and this is still returned so chained calls go on.
     */
    fun putInt(key: String, value: Int): BaseInsightReport {
        if (TextUtils.isEmpty(key)) return this
        params[key] = value.toString()
        return this
    }

    fun putLong(key: String, value: Long): BaseInsightReport {
        if (TextUtils.isEmpty(key)) return this
        params[key] = value.toString()
        return this
    }

    fun putString(key: String, value: String?): BaseInsightReport {
        if (TextUtils.isEmpty(key)) return this
        // A null value becomes an empty string, so the key still appears in the report.
        params[key] = value ?: ""
        return this
    }

    /**
     * Only Long, Int and String values are copied, so a Boolean or Double is skipped without
     * notice; a null map does nothing.
     */
    fun putEach(map: Map<String, Any>?) {
        map?.forEach {
            when (it.value) {
                is Long -> putLong(it.key, it.value as Long)
                is Int -> putInt(it.key, it.value as Int)
                is String -> putString(it.key, it.value as String)
            }
        }
    }

    /**
     * The force-report setting overrides the level; W and E follow the critical switch, every
     * other level follows the info switch.
     */
    private fun isReportEnabled(handler: AbsDataUploadHandler): Boolean {
        if (SDKInsight.config.isForceReport) {
            return true
        }
        return when (level) {
            InsightLevel.W -> handler.reportSwitch.isCritical()
            InsightLevel.E -> handler.reportSwitch.isCritical()
            else -> handler.reportSwitch.isInfo()
        }
    }

    // Sends this report straight to the network instead of the file cache.
    fun markImmediate(): BaseInsightReport = apply {
        this.immediate = true
    }

    /**
     * Leading zeros stay, because the digits are joined as text: n = 3 can give "047".
     */
    private fun randomDigits(n: Int): String {
        return (1..n)
            .map { ('0'..'9').random() }
            .joinToString("")
    }

    private fun dispatchReport(map: MutableMap<String, String>, immediate: Boolean, handler: AbsDataUploadHandler) {
        // This only logs; the entry is still sent.
        if (map.containsKey("key")) {
            MLog.warn("BaseInsightReport", "primary key conflict!")
        }
        if (!isReportEnabled(handler)) {
            run {
                when (level) {
                    InsightLevel.E -> MLog.warn("BaseInsightReport", "report switch not open($level).")
                    InsightLevel.W -> MLog.warn("BaseInsightReport", "report switch not open($level).")
                    InsightLevel.I -> MLog.warn("BaseInsightReport", "report switch not open($level).")
                    InsightLevel.V -> MLog.warn("BaseInsightReport", "report switch not open($level).")
                    else -> Unit
                }
            }
            return
        }
        // _opertime and the front of event_id share this one timestamp.
        val currentTime = System.currentTimeMillis().toString()
        map["_opertime"] = currentTime
        map["_userip"] = ""
        // The id is the timestamp, then the channel, then six random digits.
        map["event_id"] = currentTime + SDKInsight.componentIntf.getChannel() + randomDigits(6)
        // If serialization fails, the error is logged and the report is dropped.
        val reportData = try {
            GsonUtils.toJsonString(map)
        } catch (t: Throwable) {
            MLog.error("BaseInsightReport", "failed to parse reportData", t)
            return
        }
        // When the component is disabled, the report is dropped without a log.
        if (SDKInsight.componentIntf.isEnabled()) {
            // In debug mode every report goes to the network, even without markImmediate.
            if (immediate || SDKInsight.componentIntf.isDebugMode()) {
                handler.addData2Network(reportData)
            } else {
                handler.addData2File(reportData)
            }
        }
    }

    fun report() {
        // LinkedHashMap keeps insertion order, so op_time comes first in the JSON.
        val map = linkedMapOf("op_time" to System.currentTimeMillis().toString())
        this.extras.forEach {
            map[it.key] = it.value.toString()
        }
        map.putAll(this.params)
        // The fixed keys are written last so that they overwrite any param or extra with the same
        // name.
        map["_key"] = resolveReportKey()
        map["raw_key"] = rawKey ?: ""
        map["event_code"] = eventCode
        return dispatchReport(map, immediate, InsightDataUploadHandler)
    }

    private fun resolveReportKey(): String {
        // Debug mode always uses the test code, even if rawKey is set. Otherwise a non-null
        // rawKey, even an empty one, is used before the level-based code.
        return if (SDKInsight.componentIntf.isDebugMode()) {
            TEST_EVENT_CODE
        } else {
            rawKey
                ?: when (level) {
                    InsightLevel.E -> CRITICAL_EVENT_CODE
                    InsightLevel.W -> CRITICAL_EVENT_CODE
                    else -> INFO_EVENT_CODE
                }
        }
    }
}
