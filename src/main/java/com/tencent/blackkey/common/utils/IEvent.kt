package com.tencent.blackkey.common.utils

import io.reactivex.disposables.Disposable

/** A set of listeners of type T that can be joined and left. */
interface IEvent<T> {
    fun register(value: T)

    fun unregister(value: T)

    /** Registers value; disposing the result unregisters it. */
    fun registerDisposable(value: T): Disposable
}
