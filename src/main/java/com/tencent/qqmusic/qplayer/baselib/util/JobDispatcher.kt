package com.tencent.qqmusic.qplayer.baselib.util

import com.tencent.qqmusic.openapisdk.core.thread.handler.HandlerThreadFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object JobDispatcher {
    @JvmStatic
    fun doOnBackground(runnable: Runnable) {
        // Each call launches an unscoped coroutine that nothing here cancels.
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


    /**
     * The handler thread only times the delay. After it, the runnable runs on Dispatchers.Default.
     * A null runnable is ignored.
     */
    fun doOnBackgroundDelay(runnable: Runnable?, delay: Long) {
        if (runnable == null) return
        HandlerThreadFactory.obtainThread("BackGround_HandlerThread")
            .postTaskDelayed({
                doOnBackground(runnable)
            }, delay)
    }

    fun removeFromBackground(runnable: Runnable?) {
        HandlerThreadFactory.obtainThread("BackGround_HandlerThread")
            .removeTask(runnable)
    }
}
