/*
 * Maps manager classes to lambdas that build their configuration objects. The map is filled once
 * when the object initializes, and getConfig looks up the exact class given.
 */
package com.tencent.qqmusicwatch.manager

import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.fingerprint.DeviceInfoManager
import com.tencent.blackkey.backend.frameworks.streaming.audio.error.PlaybackErrorStore
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext

object ManagerConfigProvider {
    private val configFactory = mutableMapOf<Class<*>, (IModularContext) -> Any>()

    init {
        configFactory[DownloadService::class.java] = {
            WatchDownloadConfig()
        }
        configFactory[DeviceInfoManager::class.java] = {
            DeviceInfoManagerConfig()
        }
        configFactory[PlaybackErrorStore::class.java] = {
            ErrorHandleConfig()
        }
    }

    /**
     * Returns null for any class without an entry. Each hit runs the lambda again, so every call
     * yields a new config instance.
     */
    fun <T : IManager> getConfig(clazz: Class<T>, context: IModularContext): Any? = configFactory[clazz]?.invoke(context)
}
