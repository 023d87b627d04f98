/*
 * Runs Runnables on coroutine dispatchers, either at once on the background or main dispatcher, or
 * after a delay through a named handler thread. Each delayed Runnable is wrapped once in a shared
 * concurrent map, so removeFromBackground can find and cancel the wrapper that was actually
 * queued.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import com.tencent.qqmusic.openapisdk.core.thread.handler.HandlerThreadFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

object JobDispatcher {
    private val delayedWrappers = ConcurrentHashMap<Runnable, Runnable>()

    @JvmStatic
    fun doOnBackground(runnable: Runnable) {
        GlobalScope.launch(Dispatchers.Default) {
            runnable.run()
        }
    }

    @JvmStatic
    fun doOnMain(runnable: Runnable) {
        GlobalScope.launch(Dispatchers.Main) {
            runnable.run()
        }
    }


    fun doOnBackgroundDelay(runnable: Runnable?, delay: Long) {
        if (runnable == null) return
        val wrapper = delayedWrappers.getOrPut(runnable) {
            object : Runnable {
                override fun run() {
                    // The entry is removed only while it still maps to this wrapper, and the
                    // runnable then runs in a coroutine rather than on the handler thread.
                    delayedWrappers.remove(runnable, this)
                    doOnBackground(runnable)
                }
            }
        }
        HandlerThreadFactory.obtainThread("BackGround_HandlerThread")
            .postTaskDelayed(wrapper, delay)
    }

    fun removeFromBackground(runnable: Runnable?) {
        val thread = HandlerThreadFactory.obtainThread("BackGround_HandlerThread")
        thread.removeTask(runnable)
        // The handler queue holds the wrapper, not the runnable, so the wrapper must be cancelled
        // too.
        runnable?.let { delayedWrappers.remove(it) }?.let { thread.removeTask(it) }
    }
}
