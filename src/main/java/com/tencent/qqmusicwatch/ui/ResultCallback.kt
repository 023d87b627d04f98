/*
 * ClickHandler hands this to MusicListManager.playSong. Each Boolean result is wrapped in a
 * PendingActionRunnable and posted to the main thread.
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.qqmusicwatch.utils.ThreadUtils

internal class ResultCallback(internal val clickHandler: ClickHandler) : Function1<Boolean, Unit> {

    private fun onResultChanged(result: Boolean) {
        ThreadUtils.runOnMainThread(PendingActionRunnable(this, result))
    }

    public override fun invoke(boolean: Boolean) {
        ThreadUtils.runOnMainThread(PendingActionRunnable(this, boolean))
    }
}
