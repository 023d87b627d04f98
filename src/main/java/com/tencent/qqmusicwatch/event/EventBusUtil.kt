package com.tencent.qqmusicwatch.event

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The legacy screens' event bus: a registered object receives each posted event, on the main
 * thread, in its public method onEventMainThread whose parameter type the event is an instance of.
 */
object EventBusUtil {
    private val subscribers = CopyOnWriteArrayList<Any>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic fun register(subscriber: Any) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber)
    }

    @JvmStatic fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    @JvmStatic fun post(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) deliver(event) else mainHandler.post { deliver(event) }
    }

    private fun deliver(event: Any) {
        for (s in subscribers) {
            s.javaClass.methods.filter {
                it.name == "onEventMainThread" && it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(event)
            }.forEach { it.invoke(s, event) }
        }
    }
}
