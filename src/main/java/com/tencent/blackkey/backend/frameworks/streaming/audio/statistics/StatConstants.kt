/*
 * Subclasses record string keys in a private set through register(), which returns the key
 * unchanged.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

abstract class StatConstants {

    private val uploadKeys = hashSetOf<String>()

    private fun contains(key: String): Boolean {
        return uploadKeys.contains(key)
    }

    protected fun String.register() = this.apply {
        uploadKeys.add(this)
    }
}
