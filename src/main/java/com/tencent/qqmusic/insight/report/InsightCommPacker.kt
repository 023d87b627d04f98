/*
 * Keeps one shared map of common client parameters for the whole process, guarded by a read/write
 * lock. refreshClientParams fills the full set from SDKInsight, Build and the app context.
 * refreshNetworkType and refreshUin rewrite single entries, and updateParam sets any key. Callers
 * read through snapshotParams, which returns a copy, so later writes never change a map already
 * handed out.
 */
package com.tencent.qqmusic.insight.report

import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.SDKInsight
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal object InsightCommPacker {
    private val commonParams = mutableMapOf<String, String>()
    private val paramsLock = ReentrantReadWriteLock()

    /**
     * The copy is made under the read lock, so it never shows a refreshClientParams call that is
     * only half done.
     */
    fun snapshotParams(): Map<String, String> {
        return paramsLock.read {
            LinkedHashMap<String, String>().also { it.putAll(commonParams) }
        }
    }

    private fun getNetworkType(): Int {
        return SDKInsight.componentIntf.getBatchSize()
    }

    private fun getUdid(): String {
        return SDKInsight.componentIntf.getReportUrl()
    }

    /**
     * Every lookup runs while the write lock is held, so readers wait until all entries are set.
     * Keys not written here, such as ones added by updateParam, stay in the map.
     */
    fun refreshClientParams() {
        paramsLock.write {
            val udid = getUdid()
            commonParams["udid"] = udid
            // udid and openudid always hold the same value after a refresh.
            commonParams["openudid"] = udid
            commonParams["network_type"] = getNetworkType().toString()
            commonParams["os_int"] = Build.VERSION.SDK_INT.toString()
            commonParams["os_brand"] = Build.BRAND.toString()
            commonParams["client_version_name"] = SDKInsight.componentIntf.getSessionId()
            commonParams["client_version_code"] = SDKInsight.componentIntf.getQueueSize().toString()
            commonParams["client_type"] = SDKInsight.componentIntf.getMaxCacheSize().toString()
            commonParams["sdk_platform_type"] = SDKInsight.componentIntf.getRetryCount().toString()
            commonParams["app_name"] = UtilContext.getContext().packageName
            commonParams["channel_id"] = SDKInsight.componentIntf.getUserId()
            commonParams["app_id"] = SDKInsight.componentIntf.getTraceId()
            commonParams["uin"] = SDKInsight.componentIntf.getDeviceId()
            commonParams["_appid"] = "miniplayer"
            commonParams["uid"] = SDKInsight.componentIntf.getAppVersion()
        }
    }

    fun refreshNetworkType() {
        paramsLock.write {
            commonParams["network_type"] = getNetworkType().toString()
        }
    }

    fun refreshUin() {
        paramsLock.write {
            commonParams["uin"] = SDKInsight.componentIntf.getDeviceId()
        }
    }

    /**
     * Logs the key and value before taking the lock. Any existing key is overwritten, and a key
     * that refreshClientParams also writes is replaced again on the next refresh.
     */
    fun updateParam(key: String, value: String) {
        MLog.info("InsightCommPacker", "updateParam key: $key, value: $value")
        paramsLock.write {
            commonParams[key] = value
        }
    }
}
