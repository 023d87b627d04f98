/*
 * Keeps a process-wide map from key to black-bucket records, mirrored as a single JSON string in
 * the shared preferences under KEY_BLACK_BUCKETS. Each public accessor first loads the saved map
 * once, then reads or changes the in-memory map. Every change writes the whole map back to
 * preferences, so memory and storage stay in step after each call.
 */
package com.tencent.qqmusic.openapisdk.cosupload.storage

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.utils.CosUtils
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import java.util.concurrent.ConcurrentHashMap

object BlackBucketStorage {

    private const val logTag = "BlackBucketStorage"

    //过期时间，BlackBucket设置为15分钟
    private const val expireMillis = 15 * 60 * 1000L

    private var initialized = false

    /**
     * Loads saved data on the first call only; the flag is set after the load, so an empty or
     * unreadable store still counts as loaded.
     */
    private fun ensureLoaded() {
        if (!initialized) {
            loadLocalStorage()
            initialized = true
        }
    }

    private var blackBuckets = ConcurrentHashMap<String, LocalBlackBucketData?>()

    fun recordBlackBucketInfo(key: String, data: LocalBlackBucketData? = null) {
        CosLogger.info(logTag, "[recordBlackBucketInfo] key: $key -> task: $data")
        ensureLoaded()
        blackBuckets[key] = data
        persist()
    }

    fun loadBlackBucketInfo(key: String): LocalBlackBucketData? {
        CosLogger.info(logTag, "[loadLocalBlackBucketInfo] key: $key")
        ensureLoaded()
        return blackBuckets[key]
    }

    /**
     * A missing, unparsable or empty saved map leaves the in-memory map untouched; otherwise it
     * replaces it wholesale.
     */
    fun loadLocalStorage() {
        val saveData = GsonHelper.safeFromJsonType<SaveData?>(
                CosUtils.prefs.getString("KEY_BLACK_BUCKETS", ""),
                object : TypeToken<SaveData?>() {}.type
        )
        val map = saveData?.blackBucketInfoMap
        if (map.isNullOrEmpty()) {
            return
        }

        blackBuckets.clear()
        blackBuckets.putAll(map)
    }

    private fun saveToLocalStorage() {
        // Serializes the full map each time; if nothing comes back, the previously saved value is
        // kept.
        val jsonStr = GsonHelper.safeToJsonObject(SaveData(blackBuckets))?.toString()
        CosLogger.info(logTag, "[saveToLocalStorage] jsonStr = $jsonStr")
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        CosUtils.prefs.edit().putString("KEY_BLACK_BUCKETS", jsonStr).apply()
    }

    fun evict(key: String) {
        CosLogger.info(logTag, "[evictBlackBucketInfo] key: $key")
        ensureLoaded()
        blackBuckets.remove(key)
        persist()
    }

    /**
     * Removes all the given keys first and then writes once, rather than once per key.
     */
    fun evictAll(keys: ArrayList<String>) {
        CosLogger.info(logTag, "[evictBlackBucketInfos]")
        ensureLoaded()
        keys.forEach {
            blackBuckets.remove(it)
        }
        persist()
    }

    fun clearAll() {
        CosLogger.info(logTag, "[clearAllBlackBuckets]")
        ensureLoaded()
        blackBuckets.clear()
        persist()
    }

    private fun persist() {
        saveToLocalStorage()
    }

    private data class SaveData(
            val blackBucketInfoMap: MutableMap<String, LocalBlackBucketData?>?
    )
}
