/*
 * Declares how config holders are registered, read and removed by class and key, with parsers that
 * turn a JsonElement into the config type.
 */
package com.tencent.blackkey.common.frameworks.config

import com.google.gson.JsonElement
import com.tencent.blackkey.common.frameworks.moduler.IManager
import io.reactivex.functions.BiFunction

interface IConfigManager : IManager {
    fun <T> registerHolder(clazz: Class<T>, key: String = "", parser: BiFunction<JsonElement, Class<T>, T>)
    fun <T> getOrRegister(clazz: Class<T>, key: String = "", parser: BiFunction<JsonElement, Class<T>, T>): T?
    fun <T> getConfig(config: Class<T>, key: String = ""): T?
    fun <T> unregisterHolder(clazz: Class<T>, key: String = "")
}
