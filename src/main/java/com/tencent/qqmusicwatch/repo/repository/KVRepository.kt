/*
 * Thin wrapper that reads and writes strings in the shared MMKV instance.
 */
package com.tencent.qqmusicwatch.repo.repository

import com.tencent.mmkv.MMKV
import com.tencent.qqmusiccommon.SimpleMMKV

class KVRepository {
    private val mmkv: MMKV = SimpleMMKV.mmkv

    fun getString(key: String): String? {
        // Missing keys yield the given default.
        return mmkv.decodeString(key, "")
    }

    fun putString(key: String, value: String) {
        mmkv.putString(key, value)
    }
}
