/*
 * Counts started activities of this process through Application callbacks and tells IAppForeground
 * listeners when the count moves between zero and above zero. init must run once with the
 * Application before any change is seen; later calls do nothing.
 */
package com.lordaren.fireeye.lib.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lordaren.fireeye.lib.base.lifecycle.listeners.IAppForeground
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows whether this process shows UI: it is in the foreground while at least one of its
 * activities is started, and listeners hear each change of that state.
 */
object ProcessUILifecycleOwner : Application.ActivityLifecycleCallbacks {
    private val listeners = CopyOnWriteArrayList<IAppForeground>()
    /**
     * Guarded by the object's lock; only started and stopped events move it.
     */
    private var startedCount = 0
    private var initialized = false

    @Volatile
    private var foreground = false

    @Synchronized
    fun init(app: Application) {
        if (initialized) return
        initialized = true
        app.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: IAppForeground) {
        listeners.addIfAbsent(listener)
    }

    fun isForegroundState(): Boolean = foreground

    private fun update(delta: Int) {
        val changed = synchronized(this) {
            // Clamped at 0: with two activities started, stops give 1 (still foreground, no call)
            // then 0 (changed, listeners hear false).
            startedCount = maxOf(0, startedCount + delta)
            val now = startedCount > 0
            (now != foreground).also { foreground = now }
        }
        // Listeners are called outside the lock, on the thread of the activity callback.
        if (changed) listeners.forEach { it.onAppForegroundChanged(foreground) }
    }

    override fun onActivityStarted(activity: Activity) = update(1)

    override fun onActivityStopped(activity: Activity) = update(-1)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
