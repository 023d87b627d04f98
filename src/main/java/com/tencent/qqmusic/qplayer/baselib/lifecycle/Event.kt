/*
 * A generic listener set backed by a CopyOnWriteArrayList: onEventStart adds a listener once and
 * onEventEnd removes it. The inline helpers iterate a snapshot, so listeners may unsubscribe
 * during iteration.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

open class Event<T> : IEvent<T> {

    val listeners = CopyOnWriteArrayList<T>()

    override fun onEventStart(listener: T) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun onEventEnd(listener: T) {
        listeners.remove(listener)
    }

    fun clear() {
        listeners.clear()
    }

    //把监听者列表交给 action 处理，并返回其结果
    inline fun <R> applyToListeners(action: (List<T>) -> R): R {
        // The action gets the live list, not a copy.
        return action(listeners)
    }

    inline fun forEachListener(block: (T) -> Unit) {
        listeners.forEach(block)
    }
    inline fun <V> mapListeners(block: (T) -> V): List<V> {
        return listeners.map(block)
    }
}
