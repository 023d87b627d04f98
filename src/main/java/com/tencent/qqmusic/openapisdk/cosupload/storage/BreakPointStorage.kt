/*
 * Keeps resumable upload task records per key in memory and mirrors the whole map as JSON in
 * shared preferences under KEY_LOCAL_COS_TASK_V2. Callers record, look up or evict by key. Each of
 * these goes through a one-time lazy load, and each change triggers a full rewrite.
 */
package com.tencent.qqmusic.openapisdk.cosupload.storage

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.utils.CosUtils
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import java.util.concurrent.ConcurrentHashMap

object BreakPointStorage {

    private const val logTag = "BreakPointStorage"

    private var initialized = false

    /**
     * The flag flips even when nothing was loaded, so the preference string is read at most once
     * per process.
     */
    private fun ensureLoaded() {
        if (!initialized) {
            loadLocalStorage()
            initialized = true
        }
    }

    private var breakPointTasks = ConcurrentHashMap<String, LocalCosTaskData>()

    /**
     * Runs once when the object is first touched; any failure while removing is swallowed, so
     * initialization still completes.
     */
    init {
        //删除旧版本的任务存储
        try {
            CosUtils.prefs.edit().remove("KEY_LOCAL_COS_TASK").apply()
        } catch (t: Throwable) {

        }
    }

    fun recordTaskInfo(key: String, task: LocalCosTaskData) {
        CosLogger.info(logTag, "[recordTaskInfo] key: $key -> task: $task")
        ensureLoaded()
        breakPointTasks[key] = task
        persist()
    }

    fun loadTaskInfo(key: String): LocalCosTaskData? {
        CosLogger.info(logTag, "[loadLocalCosTaskInfo] key: $key")
        ensureLoaded()
        return breakPointTasks[key]
    }

    /**
     * A null or empty saved map keeps whatever is already in memory.
     */
    private fun loadLocalStorage() {
        val saveData = GsonHelper.safeFromJsonType<SaveData?>(
                CosUtils.prefs.getString("KEY_LOCAL_COS_TASK_V2", ""),
                object : TypeToken<SaveData?>() {}.type
        )
        val map = saveData?.breakPointInfoMap
        if (map.isNullOrEmpty()) {
            return
        }

        breakPointTasks.clear()
        breakPointTasks.putAll(map)
    }

    private fun saveToLocalStorage() {
        val jsonStr = GsonHelper.safeToJsonObject(SaveData(breakPointTasks))?.toString()
        CosLogger.info(logTag, "[saveToLocalStorage] jsonStr = $jsonStr")
        // Skips the write when serialization yields nothing, so the earlier stored string is kept.
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        CosUtils.prefs.edit().putString("KEY_LOCAL_COS_TASK_V2", jsonStr).apply()
    }

    fun evict(key: String) {
        CosLogger.info(logTag, "[evictTaskInfo] key: $key")
        ensureLoaded()
        breakPointTasks.remove(key)
        persist()
    }

    private fun persist() {
        saveToLocalStorage()
    }

    private data class SaveData(
            val breakPointInfoMap: MutableMap<String, LocalCosTaskData>?
    )
}
