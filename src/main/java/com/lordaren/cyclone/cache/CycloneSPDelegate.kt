/*
 * Backs a Kotlin property with one entry in the CycloneSP store. Reads return the stored value or
 * the default, and writes store the new value. The branch is chosen from the runtime type of the
 * default or written value. Only Long, String, Int and Boolean are handled; any other type,
 * including a null write, throws IllegalArgumentException.
 */
package com.lordaren.cyclone.cache

import com.tencent.qqmusic.module.common.sp.SimpleSp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class CycloneSPDelegate<T> constructor(
    private val name: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    /**
     * Fetched on the first read or write, then reused by this delegate.
     */
    private val prefs by lazy {
        CycloneSP.getSp()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = readPref(name, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) { writePref(name, value) }

    @Suppress("UNCHECKED_CAST")
    private fun <V> readPref(name: String, value: V) = with(prefs) {
        val res: Any = when (value) {
            is Long -> getLong(name, value)
            is String -> getString(name, value)
            is Int -> getInt(name, value)
            is Boolean -> getBoolean(name, value)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }
        // This cast is unchecked; it holds because the branch matched the default's type, which is
        // T.
        res as V
    }

    private fun <U> writePref(name: String, value: U) = with(prefs) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }
    }
}
