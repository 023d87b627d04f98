/*
 * Holds a process-wide Context slot and runs Runnables on the coroutine Default dispatcher, either
 * at once or after a delay.
 */
package com.tencent.qqmusic.module.common

import android.annotation.SuppressLint
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Global {

    /**
     * Waits by suspending inside a GlobalScope coroutine, so the runnable runs on a background
     * thread, and no Job is returned to cancel it.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        GlobalScope.launch(Dispatchers.Default) {
            kotlinx.coroutines.delay(delayMillis)
            runnable.run()
        }
    }

    @SuppressLint("StaticFieldLeak")
    @JvmStatic
    var context: Context? = null

    @JvmStatic
    fun init() {}

    @JvmStatic
    fun runInBackground(runnable: Runnable) {
        GlobalScope.launch(Dispatchers.Default) {
            runnable.run()
        }
    }
}
