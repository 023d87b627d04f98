/*
 * Provides a read-only property delegate that computes a value and caches it only if an optional
 * validator accepts it. Otherwise it returns a fixed default. Rejected or failing results are not
 * cached, so the initializer runs again on the next read.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

open class ValidValueDelegate<T>(
    private val defaultValue: T,
    private val validator:((value:T)->Boolean)?,
    private val initializer:()->T
): ReadOnlyProperty<Any,T> {

    private var cachedValue:T? = null

    // Falls back to the default when the initializer throws or its result is rejected.
    @Synchronized
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // A null cached value counts as not cached, so an accepted null result is recomputed on
        // every read.
        cachedValue?.let {
            return it
        }

        try {
            initializer().also {
                validator?.let { v ->
                    if (v(it)){
                        cachedValue = it
                        return it
                    }
                }?:run {
                    cachedValue = it
                    return it
                }
            }
        }catch (e:Exception){
            return defaultValue
        }
        return defaultValue
    }
}


fun <T> validValue(
    default:T,
    validator: ((T) -> Boolean)? = null,
    initializer:()->T) = ValidValueDelegate<T>(default,validator,initializer)
