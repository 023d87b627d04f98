package com.tencent.qqmusicplayerprocess.util

import android.content.SharedPreferences

/**
 * The player process's key/value settings. init hands in the store read from and the store
 * written to (the app passes the same MMKV twice); before init, reads give the default and
 * writes are dropped.
 */
object MMKVSP {
    private var reader: SharedPreferences? = null
    private var writer: SharedPreferences? = null

    @JvmStatic
    fun init(reader: SharedPreferences, writer: SharedPreferences) {
        this.reader = reader
        this.writer = writer
    }

    fun contains(key: String): Boolean = reader?.contains(key) ?: false

    fun getBoolean(key: String, def: Boolean): Boolean = reader?.getBoolean(key, def) ?: def

    fun getInt(key: String, def: Int): Int = reader?.getInt(key, def) ?: def

    fun getLong(key: String, def: Long): Long = reader?.getLong(key, def) ?: def

    fun getFloat(key: String, def: Float): Float = reader?.getFloat(key, def) ?: def

    fun getString(key: String, def: String? = null): String? = reader?.getString(key, def) ?: def

    fun putInt(key: String, value: Int) {
        writer?.edit()?.putInt(key, value)?.apply()
    }

    fun putLong(key: String, value: Long) {
        writer?.edit()?.putLong(key, value)?.apply()
    }
}
