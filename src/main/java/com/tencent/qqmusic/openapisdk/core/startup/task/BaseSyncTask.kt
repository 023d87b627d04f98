/*
 * Startup task marked synchronous through isSync, enabled unless told otherwise.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

abstract class BaseSyncTask @JvmOverloads constructor(name: String, enabled: Boolean = true) : BaseBootTask(name, enabled) {
    init {
        this.isSync = true
    }
}
