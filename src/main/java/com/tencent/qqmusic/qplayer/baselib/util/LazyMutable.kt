/*
 * Provides a lazily computed value that can also be assigned, for use as a property delegate.
 * Reads use double-checked locking on a volatile field, and the initializer is dropped once it
 * succeeds or a value is assigned.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import kotlin.reflect.KProperty

class LazyMutable<T>(initializer: () -> T) : Lazy<T> {
    /**
     * Sentinel that tells "not yet computed" apart from a stored null.
     */
    private object UNINITIALIZED_VALUE

    private var initializer:(() -> T)? = initializer
    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    override val value: T
        get(){
            val _v1 = _value
            if (_v1 != UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            // The second check under the lock lets a thread that lost the race return the value
            // another thread already stored.
            return synchronized(this) {
                val _v2 = _value
                if (_v2 != UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value != UNINITIALIZED_VALUE

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    // Assigning a value replaces any pending initialization.
    operator fun setValue(thisRef: Any?, property: KProperty<*>,b:T) = synchronized(this){
        _value = b
        initializer = null
    }
}
