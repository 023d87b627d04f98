/*
 * Satisfies IConfigManager without storing anything: both lookups return null, and registering,
 * unregistering and the lifecycle hooks do nothing, so every caller asking this manager for a
 * config must handle a null result.
 */
package com.tencent.qqmusicwatch

import com.google.gson.JsonElement
import com.tencent.blackkey.common.frameworks.config.IConfigManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import io.reactivex.functions.BiFunction

class WatchConfigManager : IConfigManager {
    override fun <T : Any?> getConfig(config: Class<T>, key: String): T? = null

    override fun <T : Any?> unregisterHolder(clazz: Class<T>, key: String) {}

    override fun onCreate(context: IModularContext) {}

    override fun onDestroy(context: IModularContext) {}

    override fun <T : Any?> registerHolder(clazz: Class<T>, key: String, parser: BiFunction<JsonElement, Class<T>, T>) {}

    override fun <T : Any?> getOrRegister(clazz: Class<T>, key: String, parser: BiFunction<JsonElement, Class<T>, T>): T? = null
}
