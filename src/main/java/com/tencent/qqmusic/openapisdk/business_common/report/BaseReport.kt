/*
 * Collects fields for one analytics event and sends them through Global's report module. Typed put
 * methods store strings in stringValues, while putExtra and putAllExtras keep raw objects in
 * extras. report() merges the event id, event code, current page name, extras and stringValues
 * into one string map, first encoding extras as Base64 JSON under "ext". setSongInfo and setTrace
 * add song search headers and a trace before report() is called.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

import com.tencent.qqmusic.innovation.common.util.Base64
import com.tencent.qqmusic.innovation.common.util.Util4Common
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.ActivityLifeCycleManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

open class BaseReport(
        val id: String,
        val eventCode: String,
        private val immediate: Boolean = false
) {
    /**
     * These values are merged last in report(), so on a duplicate key they win over extras and the
     * fixed keys such as _key.
     */
    val stringValues: HashMap<String, String> = HashMap()
    /**
     * 扩展字段，上报时会序列化到 ext 中，并逐项随上报一起传递
     */
    val extras = mutableMapOf<String, Any>()

    private val traceKey = "trace"

    open fun putExtra(key: String, value: Any) {
        extras[key] = value
    }

    open fun putAllExtras(extra: Map<String, Any>) {
        for ((key, value) in extra) {
            extras[key] = value
        }
    }

    /**
     * An empty key is ignored; the same check guards putLong, putString and putBase64String.
     */
    open fun putInt(key: String, value: Int) {
        if (Util4Common.isTextEmpty(key)) {
            return
        }
        stringValues[key] = value.toString()
    }

    open fun putLong(key: String, value: Long) {
        if (Util4Common.isTextEmpty(key)) {
            return
        }
        stringValues[key] = value.toString()
    }

    open fun putString(key: String, value: String?) {
        if (Util4Common.isTextEmpty(key)) {
            return
        }

        // A null value is stored as an empty string, so the key is still sent.
        stringValues[key] = value ?: ""
    }

    open fun putBase64String(key: String, value: String?, base64: Boolean) {
        if (Util4Common.isTextEmpty(key)) {
            return
        }
        val valueStr = value ?: ""
        // Encoding happens only for a non-empty value with base64 true; otherwise the plain value,
        // possibly empty, is stored.
        if (valueStr.isNotEmpty() && base64) {
            try {
                stringValues[key] = String(Base64.encode(valueStr.toByteArray(Charset.forName("UTF-8"))), Charset.forName("UTF-8"))
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "addValue")
                // The retry catches only UnsupportedEncodingException, and in that case the key is
                // stored as an empty string.
                try {
                    stringValues[key] = String(Base64.encode(valueStr.toByteArray(Charset.forName("UTF-8"))), Charsets.UTF_8)
                } catch (e: UnsupportedEncodingException) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "addValue")
                    e.printStackTrace()
                    stringValues[key] = ""
                }
            }
        } else {
            stringValues[key] = valueStr
        }
    }

    open fun putAll(map: Map<String, Any>?) {
        // Only Long, Int and String values are copied; any other type, and a null or empty map,
        // adds nothing.
        if (map != null && map.isNotEmpty()) {
            for (entry in map.entries) {
                if (entry.value is Long) {
                    putLong(entry.key, entry.value as? Long ?: 0)
                } else if (entry.value is Int) {
                    putInt(entry.key, entry.value as? Int ?: 0)
                } else if (entry.value is String) {
                    putString(entry.key, entry.value as? String)
                }
            }
        }
    }

    open fun report() {
        val innerExtras = mutableMapOf<String, String>()
        innerExtras["_key"] = id
        innerExtras["event_code"] = eventCode

        ActivityLifeCycleManager.currentActivity?.let {
            innerExtras["page_id"] = it::class.simpleName.toString()
        }

        // Added before the ext step below, so the screen size is inside the encoded ext as well as
        // being sent as a plain field.
        putExtra("scream_resolution", com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager.getScreenSize())

        // ext lives in stringValues, so after the first report() a later call on the same object
        // keeps the old ext and does not re-encode extras; a JSON failure is logged and ext is
        // skipped.
        if (extras.isNotEmpty() && !stringValues.containsKey("ext")) {
            try {
                putBase64String("ext", GsonHelper.toJson(extras), true)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "report")
            }
        }

        // Every extra is also sent as its own top-level field via toString().
        for ((key, value) in extras) {
            innerExtras[key] = value.toString()
        }

        innerExtras.putAll(stringValues)

        // When Global.inited or Global.logEnabled is true the event is sent with true, so the
        // immediate flag only counts otherwise.
        if (Global.inited || Global.logEnabled) {
            Global.getReportModuleApi().reportEvent(innerExtras, true)
        } else {
            Global.getReportModuleApi().reportEvent(innerExtras, immediate)
        }
    }


    /**
     * If buildHeaders is not implemented, search info is skipped. The trace is still set, and a
     * null trace becomes "". newword goes into both stringValues and extras.
     */
    fun setSongInfo(songInfo: SongInfo): BaseReport {
        // Only NoImplFoundException is caught; any other exception from buildHeaders reaches the
        // caller.
        val searchInfo: Map<String, String>? = try {
            Global.getOpenApiModule().buildHeaders(songInfo.songId.toString(), songInfo.songType.toString(), songInfo.songMid ?: "")
        } catch (e: NoImplFoundException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/report/BaseReport", "setSearchInfo")
            null
        }
        if (!searchInfo.isNullOrEmpty()) {
            for (entry in searchInfo.entries) {
                putString(entry.key, entry.value)
            }
            searchInfo["newword"]?.let {
                putExtra("newword", it)
            }
        }
        setTrace(songInfo.extraInfo?.trace)
        return this
    }

    /**
     * Goes through putString under the key trace, so a later call replaces the earlier trace.
     */
    fun setTrace(trace: String?): BaseReport {
        putString(traceKey, trace)
        return this
    }

}
