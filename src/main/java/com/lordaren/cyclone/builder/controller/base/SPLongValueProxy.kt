/*
 * Reads and writes one Long under the given key in the CycloneSP store; an absent key reads as -1.
 */
package com.lordaren.cyclone.builder.controller.base

import com.lordaren.cyclone.cache.CycloneSP

/**
 * 获取SharedPreference持久化的数值，-1为默认
 */
internal class SPLongValueProxy(val key: String) : ValueProxy<Long> {

    override fun get(): Long {
        return CycloneSP.getSp().getLong(key, -1)
    }

    override fun set(value: Long) {
        CycloneSP.getSp().putLong(key, value)
    }
}
