package com.lordaren.fireeye.lib.base

import com.lordaren.fireeye.lib.base.protocol.fireeye.PrefStrategy
import org.json.JSONObject

/**
 * Holds the strategy the UV report brings back. Its valueMap carries each plugin's config as
 * JSON under the plugin id.
 */
object ConfigManager {

    private const val TAG = "ConfigManager"

    @Volatile
    private var strategy: PrefStrategy? = null

    fun isEnabled(): Boolean = strategy?.enable ?: true

    fun updateStrategy(rqdStrategy: PrefStrategy) {
        FireEyeLog.info(TAG, "[updateStrategy] lastUpdateTime=${rqdStrategy.strategylastUpdateTime}")
        strategy = rqdStrategy
    }

    fun getLastUpdateTime(): Long = strategy?.strategylastUpdateTime ?: 0L

    fun getPerfConfigUrl(): String? = strategy?.perfUrl

    fun getPerfConfigTimestamp(): Long = getLastUpdateTime()

    /** Plugin id -> config object; null when no strategy came yet. */
    fun getConfig(): JSONObject? {
        val map = strategy?.valueMap ?: return null
        val json = JSONObject()
        for ((key, value) in map) {
            runCatching { json.put(key, JSONObject(value)) }
        }
        return json
    }
}
