/*
 * Routes pushed business events to registered handlers, one at a time and in push order. pushEvent
 * emits into a shared flow on a one-thread dispatcher. A collector started when the object
 * initializes reads the flow on that same dispatcher. It gives each event first to the public-only
 * handlers when the event is public, then to every regular handler.
 */
package com.tencent.qqmusic.openapisdk.business_common.event

import android.util.Log

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.AppScope

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object GlobalEventHandler {
    const val TAG = "GlobalEventHandler"
    /**
     * These handlers receive every event, and addIfAbsent keeps each handler only once in this
     * list.
     */
    private val handlers = CopyOnWriteArrayList<BusinessEventHandler>()
    /**
     * These handlers receive only events whose isPublicFlag is true.
     */
    private val globalHandlers = CopyOnWriteArrayList<BusinessEventHandler>()
    /**
     * Created with no replay, so a collector never sees events emitted before it subscribed.
     */
    private val eventFlow = MutableSharedFlow<BaseBusinessEvent>()

    // Single-threaded dispatcher keeps events delivered in order
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)

    /**
     * Returns at once, and the emit runs later on the one-thread dispatcher.
     */
    fun pushEvent(event: BaseBusinessEvent) {
        AppScope.launch(dispatcher) {
            eventFlow.emit(event)
        }
    }

    /**
     * A handler added both with and without publicOnly receives each public event twice.
     */
    fun addHandler(publicOnly: Boolean = false, handler: BusinessEventHandler) {
        if (publicOnly) {
            globalHandlers.addIfAbsent(handler)
        } else {
            handlers.addIfAbsent(handler)
        }
    }

    fun removeHandler(handler: BusinessEventHandler) {
        handlers.remove(handler)
        globalHandlers.remove(handler)
    }

    init {
        AppScope.launch(dispatcher) {
            eventFlow.collect {
                try {
                    // The copy-on-write iterator is a snapshot, so a handler added while this
                    // event is being delivered won't receive it.
                    val iterator = handlers.iterator()
                    MLog.f(TAG, "pushEvent: $it")
                    if (it.isPublicFlag) {
                        for (handler in globalHandlers) {
                            deliver(handler, it)
                        }
                    }
                    while (iterator.hasNext()) {
                        deliver(iterator.next(), it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MLog.i(TAG, "[handleEvent] ${Log.getStackTraceString(e)}")
                }
            }
        }
    }

    /** A handler that throws is logged, and the event still goes on to the next handlers. */
    private fun deliver(handler: BusinessEventHandler, event: BaseBusinessEvent) {
        try {
            handler.handleEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.i(TAG, "[handleEvent] ${Log.getStackTraceString(e)}")
        }
    }
}
