/*
 * Registers a listener with ActivityPlugin, dispatches a pause and a stop for a bare Activity, and
 * checks the recorded callback names.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityPluginTest {

    /** A dispatched pause reaches onActivityPaused and a dispatched stop reaches onActivityStopped. */
    @Test
    fun pauseAndStopReachTheirOwnCallbacks() {
        val calls = mutableListOf<String>()
        val listener = object : ActivityPlugin.ActivityLifeCycleListener {
            override fun onActivityCreated(activity: Activity) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) { calls += "paused" }
            override fun onActivityStopped(activity: Activity) { calls += "stopped" }
            override fun onActivityDestroyed(activity: Activity) {}
        }
        ActivityPlugin.addLifeCycleListener(listener)
        // A plain Activity instance that is never launched; it serves only as the argument passed
        // through.
        val activity = Activity()
        ActivityPlugin.dispatchActivityPaused(activity)
        ActivityPlugin.dispatchActivityStopped(activity)
        // The listener is removed before asserting, so a failed assertion leaves no listener
        // registered on ActivityPlugin.
        ActivityPlugin.removeLifeCycleListener(listener)
        // The exact list rules out a pause landing in onActivityStopped or the reverse, and either
        // callback firing twice.
        assertEquals(listOf("paused", "stopped"), calls)
    }
}
