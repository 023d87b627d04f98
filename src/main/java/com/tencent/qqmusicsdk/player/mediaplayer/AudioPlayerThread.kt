/*
 * Named thread that raises itself to audio priority before running the given runnable.
 */
package com.tencent.qqmusicsdk.player.mediaplayer

import android.os.Process

class AudioPlayerThread(runnable: Runnable, threadName: String) : Thread(runnable, threadName) {
    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)
        super.run()
    }
}
