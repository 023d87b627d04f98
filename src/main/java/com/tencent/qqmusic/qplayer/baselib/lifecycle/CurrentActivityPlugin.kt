/*
 * Remembers the most recently paused Activity through a WeakReference, so it can be looked up
 * without keeping it alive. ActivityPlugin feeds it lifecycle dispatches; only pause and stop
 * change anything.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

object CurrentActivityPlugin : ActivityPlugin.ActivityLifeCycleListener {

    private var currentActivity: WeakReference<Activity>? = null

    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Clearing only on a match keeps the newer reference when an older activity stops after a
        // newer one has paused.
        if (activity == currentActivity?.get()) {
            currentActivity?.clear()
            currentActivity = null
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Null if nothing has paused since the last matching stop, or if the Activity was already
     * garbage collected.
     */
    fun getCurrentActivity(): Activity? {
        return currentActivity?.get()
    }
}
