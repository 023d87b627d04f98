/*
 * Keeps a thread-safe list of listeners and calls them on demand. register and unregister change
 * the list, and fire runs a callback on each listener. registerDisposable pairs a registration
 * with a Disposable that undoes it.
 */
package com.tencent.blackkey.common.utils

import io.reactivex.disposables.Disposable

open class Event<T> : IEvent<T> {
    /**
     * Also serves as the lock for every access; listeners keep registration order.
     */
    private val _listeners: ArrayList<T> = ArrayList()

    private fun doList(action: List<T>.() -> Any): Any {
        synchronized(this._listeners) { return action(this._listeners) }
    }

    private fun <V> let(block: T.() -> V): List<V> {
        synchronized(this._listeners) { return this._listeners.map(block) }
    }

    override fun register(value: T) {
        synchronized(this._listeners) {
            // A value already present by equals is not added twice.
            if (!this._listeners.contains(value)) {
                this._listeners.add(value)
            }
            Unit
        }
    }

    /**
     * Listeners run while the lock is held, so register calls from other threads wait until all
     * listeners have been called.
     */
    fun fire(block: T.() -> Unit) {
        synchronized(this._listeners) {
            for (listener in _listeners) {
                block(listener)
            }
        }
    }

    override fun unregister(value: T) {
        synchronized(this._listeners) { this._listeners.remove(value) }
    }

    override fun registerDisposable(value: T): Disposable {
        return this.register(value).let {
            object : Disposable {
                private var disposed: Boolean = false

                override fun dispose() {
                    // Every dispose call removes the value if present; isDisposed turns true after
                    // the first call.
                    this@Event.unregister(value)
                    disposed = true
                }

                override fun isDisposed(): Boolean = disposed
            }
        }
    }
}
