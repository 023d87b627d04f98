/*
 * Computes a property value lazily and caches it only when the initializer succeeds and passes the
 * optional validate check. Otherwise the getter returns default and runs the initializer again on
 * the next read. getValue is synchronized, so only one read computes at a time.
 */
package com.tencent.blackkey.common.utils.kotlin

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

open class ValidValueDelegate<T>(
    private val default: T,
    private val validate: ((T) -> Boolean)?,
    private val initializer: () -> T
) : ReadOnlyProperty<Any, T> {

    /**
     * Null means nothing is cached yet, so a null initializer result is recomputed on every read.
     */
    private var _value: T? = null;

    @Synchronized
    final override fun getValue(thisRef: Any, property: KProperty<*>): T {
        var value = _value;
        if (value != null) return value

        try {
            value = initializer()
            if (validate == null) {
                _value = value
                return value
            }

            if (validate.invoke(value)) {
                _value = value
                return value
            }
            return default
        } catch (e: Exception) {
            // ignore
        }
        return default
    }
}
