/*
 * Tracks whether the whole process is in the foreground or background by observing
 * ProcessLifecycleOwner. register seeds the flag from the current state before subscribing.
 * ON_START and ON_STOP then update both the atomic state and the flag, and every event is
 * forwarded to the observers added through addObserver. State stays STATE_IDLE until the first
 * start or stop event.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.atomic.AtomicInteger

object AppLifeCycleManager : LifecycleEventObserver {
    private const val TAG = "AppLifeCycleManager"
    //空闲状态
    const val STATE_IDLE = 1

    //前台状态
    const val STATE_FOREGROUND = 2

    //后台状态
    const val STATE_BACKGROUND = 3

    private var inBackground = false

    private val state = AtomicInteger(STATE_IDLE)

    private val observers: MutableList<MusicLifecycleEventObserver> = mutableListOf()

    fun register(): Boolean {
        // At least STARTED means some activity is visible; a process started without UI is only
        // CREATED, so inBackground becomes true and register returns false.
        val atLeast = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        inBackground = !atLeast
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        return atLeast
    }

    fun unregister() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        // Clearing the forwarded observers means they must be added again after a later register.
        observers.clear()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                state.getAndSet(STATE_FOREGROUND)
                inBackground = false
            }
            Lifecycle.Event.ON_STOP -> {
                state.getAndSet(STATE_BACKGROUND)
                inBackground = true
            }
            else->{

            }
        }
        observers.forEach {
            it.onLifecycleChanged(source, event)
        }
    }

    fun isInBackground() = inBackground

    /**
     * Only the flag changes here, not state, so the two can disagree until the next ON_START or
     * ON_STOP.
     */
    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    /**
     * The AtomicInteger itself is returned, so callers read it with get() and can also change it.
     */
    fun getState() = state
    fun addObserver(observer: MusicLifecycleEventObserver) {
        observers.add(observer)
    }
}
