/*
 * Backs a Kotlin delegated property with one SharedPreferences key, choosing the typed getter or
 * setter from the runtime type of the default or assigned value. The preferences file is opened
 * lazily through getPrefsName, so subclasses may override the name. By default the name is the
 * package name plus _preferences. Writes go through apply, and assigning null removes the key.
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.innovation.common.util.UtilContext
import kotlin.reflect.KProperty

/**
 * SpDelegate 提供 SharedPreferences 的封装，简化在 Android 中存储键值对的操作。
 */
@Suppress("UNUSED")
open class SpDelegate<T : Any>(private val key: String, private val defaultValue: T) {
    private val prefsName: String
    private var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    open fun getPrefsName(): String {
        return prefsName
    }

    /**
     * Lazy so that the overridable getPrefsName is first called after construction, when subclass
     * fields such as MainSpDelegate's name are already set.
     */
    val prefs: SharedPreferences by lazy {
        UtilContext.getApp().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return with(prefs) {
            // Dispatch uses the default's type: for example, a default of 0 calls getInt. Other
            // types, such as Double, throw.
            val value: Any? = when (defaultValue) {
                is String -> getString(key, defaultValue)
                is Int -> getInt(key, defaultValue)
                is Long -> getLong(key, defaultValue)
                is Float -> getFloat(key, defaultValue)
                is Boolean -> getBoolean(key, defaultValue)
                else -> throw RuntimeException("Unsupported type.")
            }
            value as T
        }
    }

    @SuppressLint("CommitPrefEdits")
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        with(prefs.edit()) {
            // Removing the key makes the next read return defaultValue.
            if (value == null) {
                remove(key)
            } else {
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Boolean -> putBoolean(key, value)
                    else -> throw RuntimeException("Unsupported type.")
                }
            }
            apply()
        }
    }

    /**
     *注册监听，可以选择性监听 key 的变化
     *
     * @param targetKey 要监听的 key
     * @param callback 该 key 变化时回调
     */
    fun registerChangeListener(targetKey: String, callback: () -> Unit) {
        // The field keeps a strong reference to the listener; only the most recently registered
        // one can be unregistered.
        listener = SharedPreferences.OnSharedPreferenceChangeListener { sp, key ->
            if (targetKey == key) {
                callback.invoke()
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * 取消监听
     */
    fun unregisterChangeListener() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    companion object {
        const val DEFAULT_SP_NAME: String = "DefaultSPDelegate"
    }

    init {
        val context = UtilContext.getApp()
        prefsName = context.packageName + "_preferences"
    }
}
