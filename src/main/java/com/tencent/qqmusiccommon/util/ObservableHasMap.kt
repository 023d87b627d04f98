/*
 * Extends HashMap so that registered observers learn of mutations. clear, put, putAll and remove
 * each call super first and then call every observer's onChanged in registration order, on the
 * calling thread, even when the map did not change.
 */
package com.tencent.qqmusiccommon.util

class ObservableHasMap<K, V> : HashMap<K, V>() {

    /**
     * This is a plain list, so an observer added twice is notified twice, and removeObserver drops
     * one occurrence.
     */
    private val mObserverList = ArrayList<MapObserver>()

    override fun clear() {
        super.clear()
        mObserverList.forEach {
            it.onChanged()
        }
    }

    override fun put(key: K, value: V): V? {
        val result = super.put(key, value)
        mObserverList.forEach {
            it.onChanged()
        }

        return result
    }

    override fun putAll(from: Map<out K, V>) {
        super.putAll(from)
        mObserverList.forEach {
            it.onChanged()
        }
    }

    override fun remove(key: K): V? {
        val result = super.remove(key)
        mObserverList.forEach {
            it.onChanged()
        }

        return result
    }

    /**
     * Returns this so that registrations can be chained.
     */
    fun addObserver(observer: MapObserver): ObservableHasMap<K, V> {
        mObserverList.add(observer)
        return this
    }

    fun removeObserver(observer: MapObserver): ObservableHasMap<K, V> {
        mObserverList.remove(observer)
        return this
    }

    interface MapObserver {
        fun onChanged() {}
    }
}
