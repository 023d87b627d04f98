/*
 * Keeps successful response strings in a 100-entry in-memory LRU cache, keyed by caller-chosen
 * strings. addToCache parses the JSON and stores the data with an NTP-based timestamp only when
 * ret, subRet and sub_ret are all zero or absent; unparseable data is logged and skipped.
 * getFromCache returns an entry while its age is within the TTL and otherwise removes it.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import androidx.collection.LruCache
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import org.json.JSONObject

/**
 * 内存缓存：只缓存成功的响应，有效期 15 分钟。
 */
object OpiCacheHelper {
    const val TAG = "OpiCacheHelper"

    /**
     * 15 minutes in milliseconds: 15 × 60 × 1000 = 900,000.
     */
    const val CACHE_TTL_MS = 15 * 60 * 1000L

    // LruCache 约束：maxSize 控制内存
    @JvmField
    internal val cache = LruCache<String, OpiCache>(100)

    fun addToCache(key: String, data: String) {
        try{
            val json = JSONObject(data)
            val ret = json.optInt("ret")
            val subRet = json.optInt("subRet")
            val subRetAlt = json.optInt("sub_ret")
            // optInt returns 0 for absent keys, so missing codes count as success; any non-zero
            // code rejects.
            if (ret != 0 || subRet != 0 || subRetAlt != 0) return   // 错误响应不缓存
        }catch(t: Throwable){
            MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/openapi/internal/OpiCacheHelper", "addToCache")
            MLog.t(TAG, "[addToCache]", t)
            return
        }
        cache.put(key, OpiCache(NTPTimeManager.INSTANCE.getCurrentTimeMillis(), data))
    }

    fun getFromCache(key: String): String? {
        val entry = cache[key] ?: return null
        // An entry stored at time t is served up to t + 900,000 inclusive; any later read removes
        // it and returns null.
        if (NTPTimeManager.INSTANCE.getCurrentTimeMillis() - entry.cacheTime <= CACHE_TTL_MS) {
            QLog.d(TAG, "缓存命中")
            return entry.jsonData
        }
        cache.remove(key)
        return null
    }

    fun clear() {
        cache.evictAll()
    }
}
