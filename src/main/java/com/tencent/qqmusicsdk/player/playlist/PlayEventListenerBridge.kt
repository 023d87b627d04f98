/*
 * Passes player events to every registered PlayEventListener without making callers wait on
 * listener code. Every public method, including add and remove, wraps its work in launchNotify.
 * launchNotify queues a coroutine on a dispatcher backed by one single-thread executor, so
 * registrations, removals and notifications run one at a time, in the order they were launched.
 * The listener list is changed only inside those coroutines, and each listener call is isolated so
 * that one failure does not stop the others.
 */
package com.tencent.qqmusicsdk.player.playlist

import android.os.Bundle
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.sdklog.SDKLogEx
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object PlayEventListenerBridge : CoroutineScope {
    private const val TAG = "PlayEventListenerBridge"
    /**
     * The copy-on-write list lets forEach walk a snapshot, so a change to the list during a
     * dispatch does not disturb the loop.
     */
    private val listeners = CopyOnWriteArrayList<PlayEventListener>()
    /**
     * This must be declared before scope, because building scope reads coroutineContext, which
     * refers to this field during object initialization.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            SDKLog.e(TAG, "launch play event failed", exception)
        }
    }

    // All listener notifications run on one dedicated "player-event" thread
    private val scope = CoroutineScope(
        coroutineContext + Executors.newSingleThreadExecutor {
            // The factory only names the worker thread; with a single worker, queued coroutines
            // run strictly one after another.
            Thread(it, "player-event")
        }.asCoroutineDispatcher()
    )

    /**
     * There is no backing field, so every read builds a new SupervisorJob. scope keeps the one
     * made at its construction, and the supervisor lets later launches keep running after a child
     * fails.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * Registration is queued too. The listener receives only events launched after this call. For
     * example, after notifyPlayStart() and then addPlayEventListener(A), A never sees that start.
     */
    fun addPlayEventListener(playEventListener: PlayEventListener) {
        launchNotify {
            // A listener already in the list (by equals) is only logged. The check and the add run
            // together on the event thread, so two adds of the same listener cannot both pass the
            // check.
            if (listeners.contains(playEventListener)) {
                SDKLogEx.Companion.getInstance().i(TAG, "addPlayEventListener contain playEventListener = $playEventListener")
                return@launchNotify
            }
            SDKLogEx.Companion.getInstance().i(TAG, "addPlayEventListener playEventListener = $playEventListener")
            listeners.add(playEventListener)
        }
    }

    /**
     * The returned Job lets a caller wait for or cancel the work. A block launched here runs in
     * order with every add, remove and notify.
     */
    fun launchNotify(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    fun notifyBackEvent(what: Int, subWhat: Int, ex: String) {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyBackEvent what = $what, subWhat = $subWhat, ex = $ex")
            listeners.forEach {
                // Catching per listener keeps a throwing listener from skipping the ones after it;
                // only the exception message is logged.
                kotlin.runCatching { it.notifyBackEvent(what, subWhat, ex) }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyBackEvent listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyBufferCompleted() {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyBufferCompleted")
            listeners.forEach {
                kotlin.runCatching { it.notifyBufferCompleted() }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyBufferCompleted listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyEvent(what: Int, subWhat: Int, ex: Int) {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyEvent what = $what, subWhat = $subWhat, ex = $ex")
            listeners.forEach {
                kotlin.runCatching { it.notifyEvent(what, subWhat, ex) }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyEvent listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyPlayEnd() {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyPlayEnd")
            listeners.forEach {
                kotlin.runCatching { it.notifyPlayEnd() }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyPlayEnd listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyPlayError(what: Int, subWhat: Int, ex: Int) {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyPlayError what = $what, subWhat = $subWhat, ex = $ex")
            listeners.forEach {
                kotlin.runCatching { it.notifyPlayError(what, subWhat, ex) }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyPlayError listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyPlayModeChanged(playMode: Int) {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyPlayModeChanged playMode = $playMode")
            listeners.forEach {
                kotlin.runCatching { it.notifyPlayModeChanged(playMode) }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyPlayModeChanged listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyPlaySongChanged(infomation: SongInfomation?) {
        launchNotify {
            // The song info is only logged; listeners are called with no arguments.
            SDKLogEx.Companion.getInstance().d(TAG, "notifyPlaySongChanged $infomation")
            listeners.forEach {
                kotlin.runCatching { it.notifyPlaySongChanged() }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyPlaySongChanged listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyPlaySoundEffectChange(result: Pair<Boolean, String>, param: Bundle) {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyPlaySoundEffectChange result = $result, param = $param")
            listeners.forEach {
                kotlin.runCatching { it.notifyPlaySoundEffectChange(result, param) }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyPlaySoundEffectChange listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyPlayStart() {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyPlayStart")
            listeners.forEach {
                kotlin.runCatching { it.notifyPlayStart() }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyPlayStart listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyPlaylistChanged(info: PlayListInfo?) {
        launchNotify {
            // Both info and its playList may be null, in which case this logs null instead of
            // throwing; listeners again receive no argument.
            SDKLogEx.Companion.getInstance().d(TAG, "notifyPlaylistChanged new playList size = ${if (info != null) info.playList?.size else null}")
            listeners.forEach {
                kotlin.runCatching { it.notifyPlaylistChanged() }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyPlaylistChanged listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifySeekComplete(seekPosition: Int) {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifySeekComplete seekPosition = $seekPosition")
            listeners.forEach {
                // The bridge and listener names differ here: notifySeekComplete calls
                // notifyPlaySeekComplete, and notifyStateChange below calls notifyStateChanged.
                kotlin.runCatching { it.notifyPlaySeekComplete(seekPosition) }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifySeekComplete listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun notifyStateChange(state: Int) {
        launchNotify {
            SDKLogEx.Companion.getInstance().d(TAG, "notifyStateChange state = $state")
            listeners.forEach {
                kotlin.runCatching { it.notifyStateChanged(state) }
                    .onFailure { e -> SDKLogEx.Companion.getInstance().e(TAG, "notifyStateChange listener = $it, error e = ${e.message}") }
            }
        }
    }

    fun removePlayEventListener(playEventListener: PlayEventListener) {
        launchNotify {
            // This returns false if the listener is absent. Events launched before the removal
            // still reach the listener: after add(A), notifyPlayEnd(), remove(A), A still gets the
            // play end.
            val result = listeners.remove(playEventListener)
            SDKLogEx.Companion.getInstance().d(TAG, "removePlayEventListener result = $result, playEventListener = $playEventListener")
        }
    }
}
