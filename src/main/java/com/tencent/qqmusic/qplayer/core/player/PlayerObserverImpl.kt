/*
 * Keeps a duplicate-free list of player error listeners and sends player error codes to all of
 * them. Registering skips a listener that is already present, and removing reports whether
 * anything was removed. Dispatching builds one error data object from the code pair, logs it to
 * the console printer, then calls each listener in list order. The list is a CopyOnWriteArrayList
 * created on first access, so a dispatch loop iterates a snapshot even if listeners change during
 * it.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.core.player.OnPlayerErrorListener
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverInnerApi
import java.util.concurrent.CopyOnWriteArrayList

class PlayerObserverImpl : PlayerObserverApi, PlayerObserverInnerApi {

    companion object {

        const val TAG = "PlayerObserverImpl"
    }

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first callers of
     * getOnPlayErrorListeners share one list instance.
     */
    private val onPlayErrorListeners = lazy {
        CopyOnWriteArrayList<OnPlayerErrorListener>()
    }

    override fun registerErrorListener(onPlayerErrorListener: OnPlayerErrorListener) {
        // Duplicates are detected with the listener's equals, so registering the same instance
        // twice only logs and drops the second call.
        if (getOnPlayErrorListeners().contains(onPlayerErrorListener)) {
            MLog.logInfo(TAG, "addOnPlayerErrorListener ignore contains onPlayerErrorListener = $onPlayerErrorListener")
            return
        }
        MLog.logInfo(TAG, "addOnPlayerErrorListener add onPlayerErrorListener = $onPlayerErrorListener")
        getOnPlayErrorListeners().add(onPlayerErrorListener)
    }

    override fun dispatchPlayerEvent(code: Int, subCode: Int): Boolean {
        // With no listeners, no error data is built and nothing is logged to the console; false
        // tells the caller that nobody received the event.
        if (getOnPlayErrorListeners().isEmpty()) {
            return false
        }
        val data = PlayErrorUtils.createPlayErrorData(code, subCode)
        ConsolePrinter.logMessage(TAG, data.getMessage(), InsightLevel.E, errorCode = data.getHint())
        for (listener in getOnPlayErrorListeners()) {
            listener.onPlayerError(data)
        }
        // True means the list was non-empty at the check above, not that any listener acted on the
        // error.
        return true
    }

    override fun removeErrorListener(onPlayerErrorListener: OnPlayerErrorListener): Boolean {
        // Because registration rejects duplicates, at most one matching entry exists to remove; an
        // unknown listener only produces a log line and false.
        return if (getOnPlayErrorListeners().remove(onPlayerErrorListener)) {
            true
        } else {
            MLog.i(TAG, "removeOnPlayerErrorListener error onPlayerErrorListener = $onPlayerErrorListener")
            false
        }
    }

    /**
     * Reading value here is what creates the list the first time any method runs.
     */
    fun getOnPlayErrorListeners(): CopyOnWriteArrayList<OnPlayerErrorListener> = onPlayErrorListeners.value
}
