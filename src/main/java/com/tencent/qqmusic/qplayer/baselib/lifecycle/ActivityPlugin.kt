/*
 * A process-wide registry that fans Activity lifecycle callbacks and activity results out to
 * registered listeners. Code that calls the dispatch methods drives it: each method locks the
 * matching list and invokes every listener, in the order they were added, on the calling thread.
 * Registration skips duplicates. CurrentActivityPlugin is added when the object initializes, so it
 * receives every lifecycle dispatch.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent

object ActivityPlugin {

    /**
     * Each method is called by the matching dispatch method below, receiving the Activity passed
     * to that dispatch.
     */
    interface ActivityLifeCycleListener {
        fun onActivityCreated(activity: Activity)
        fun onActivityStarted(activity: Activity)
        fun onActivityResumed(activity: Activity)
        fun onActivityPaused(activity: Activity)
        fun onActivityStopped(activity: Activity)
        fun onActivityDestroyed(activity: Activity)
    }

    interface ActivityResultListener {
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * The contains check and the add share one lock, so two threads adding the same listener still
     * leave one entry; equality follows the listener's equals.
     */
    fun addLifeCycleListener(listener: ActivityLifeCycleListener) {
        synchronized(lifeCycleListeners) {
            if (!lifeCycleListeners.contains(listener)) {
                lifeCycleListeners.add(listener)
            }
        }
    }

    fun addResultListener(resultListener: ActivityResultListener) {
        synchronized(resultListeners) {
            if (!resultListeners.contains(resultListener)) {
                resultListeners.add(resultListener)
            }
        }
    }

    fun removeLifeCycleListener(listener: ActivityLifeCycleListener) {
        synchronized(lifeCycleListeners) {
            lifeCycleListeners.remove(listener)
        }
    }

    fun removeResultListener(resultListener: ActivityResultListener) {
        synchronized(resultListeners) {
            resultListeners.remove(resultListener)
        }
    }

    /**
     * The lock is held while listeners run and the same thread may re-enter it, so a listener must
     * not add or remove result listeners from inside onActivityResult: the ArrayList would change
     * mid-iteration and fail with ConcurrentModificationException.
     */
    fun dispatchActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        synchronized(resultListeners) {
            for (resultListener in resultListeners) {
                resultListener.onActivityResult(activity, requestCode, resultCode, data)
            }
        }
    }

    /**
     * The same rule applies to all lifecycle dispatches: listeners must not change
     * lifeCycleListeners from inside a callback, and a slow callback blocks other threads trying
     * to register or dispatch.
     */
    fun dispatchActivityCreated(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityCreated(activity)
            }
        }
    }

    fun dispatchActivityStarted(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityStarted(activity)
            }
        }
    }

    fun dispatchActivityResumed(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityResumed(activity)
            }
        }
    }

    fun dispatchActivityDestroyed(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityDestroyed(activity)
            }
        }
    }

    fun dispatchActivityPaused(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityPaused(activity)
            }
        }
    }

    fun dispatchActivityStopped(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityStopped(activity)
            }
        }
    }



    /**
     * Property initializers and init blocks in an object run in textual order, so these lists
     * exist before the init block below calls addLifeCycleListener.
     */
    val lifeCycleListeners = arrayListOf<ActivityLifeCycleListener>()
    val resultListeners = arrayListOf<ActivityResultListener>()

    /**
     * This holds the CurrentActivityPlugin singleton itself; the lint suppression covers the
     * Activity-related static field, and the plugin keeps its Activity only through a
     * WeakReference.
     */
    @SuppressLint("StaticFieldLeak")
    val currentActivityPlugin = CurrentActivityPlugin

    /**
     * Registering here puts CurrentActivityPlugin first in the list as soon as ActivityPlugin is
     * first accessed.
     */
    init {
        addLifeCycleListener(currentActivityPlugin)
    }
}
