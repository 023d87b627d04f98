package com.tencent.blackkey.common.utils.kotlin

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property delegate that holds its value only weakly: it reads null once the value is collected. */
class WeakReferenceDelegate<T> @JvmOverloads constructor(value: T? = null) : ReadWriteProperty<Any?, T?> {
    private var ref = WeakReference(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        ref = WeakReference(value)
    }
}
