/*
 * Wraps one multi-process SharedPreferences store, opened through SimpleMMKV on first use, with
 * typed read and write helpers. CommonConfigManager keeps its serialized config under the key
 * returned by getConfigKey.
 */
package com.tencent.qqmusic.openapisdk.business_common.config

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.SimpleMMKV

@Deprecated("请使用MMKV")
object IPCSPManager {

    private const val SP_NAME = "QPlayEdgeMultiProcessSP"
    private const val CONFIG_KEY = "KEY_COMMON_CONFIG"

    fun getConfigKey(): String {
        return CONFIG_KEY
    }

    /**
     * Kotlin's default lazy is synchronized, so the store is opened only once even if several
     * threads touch it first.
     */
    private val sharedPreferencesLazy: Lazy<SharedPreferences> = lazy {
        val application = UtilContext.getApp()
        SimpleMMKV.getSharedPreferences(application, SP_NAME, Context.MODE_MULTI_PROCESS)
    }

    private fun getSharedPreferences(): SharedPreferences {
        return sharedPreferencesLazy.value
    }

    fun getPreferences(): SharedPreferences {
        return getSharedPreferences()
    }

    fun getInt2(key: String, defValue: Int): Int {
        return getSharedPreferences().getInt(key, defValue)
    }

    /**
     * Returns defValue if the store gives back null.
     */
    fun getString2(key: String, defValue: String): String {
        return getSharedPreferences().getString(key, defValue) ?: defValue
    }

    fun putInt(key: String, value: Int) {
        getSharedPreferences().edit()?.putInt(key, value)?.apply()
    }

    /**
     * apply() queues the write and returns before it reaches disk.
     */
    fun putString(key: String, value: String) {
        getSharedPreferences().edit()?.putString(key, value)?.apply()
    }
}
