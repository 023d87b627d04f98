/*
 * Fixes the preferences file name to default for this delegate, in place of the package-based
 * name.
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp

/**
 * 使用名为 default 的 SharedPreferences 文件的 SpDelegate。
 */
class MainSpDelegate<T : Any>(key: String, defaultValue: T) : SpDelegate<T>(key, defaultValue) {
    private val defaultName: String
    override fun getPrefsName(): String {
        return defaultName
    }

    init {
        defaultName = "default"
    }
}
