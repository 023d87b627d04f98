/*
 * Tracks the application's live activities and how many are visible, and re-dispatches every
 * lifecycle event to registered listeners. init registers one platform callback that updates the
 * activity set and visible count first, then forwards each event. currentActivity and
 * previousActivity read that set in creation order. Listeners can be added or removed at any time
 * through registerCallbacks and unregisterCallbacks.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.os.Looper
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

/**
 * activity的生命周期管理
 */
object ActivityLifeCycleManager {

    private const val TAG = "ActivityLifeCycleManager"
    /**
     * Counts activities that are resumed but not yet stopped. It moves only when
     * resumedActivityHashes actually gains or loses a hash, so a repeated resume or stop leaves it
     * unchanged.
     */
    private val visibleCount = AtomicInteger(0)
    /**
     * Keys are activity hashCode values, so the same activity is counted once.
     */
    private val resumedActivityHashes: MutableSet<Int> = mutableSetOf()
    /**
     * Copy-on-write, so each forEach walks a snapshot, and a listener may register or unregister
     * during dispatch without disturbing the loop.
     */
    private var callbacks: CopyOnWriteArrayList<ActivityLifecycleCallbacks> =
        CopyOnWriteArrayList()

    /**
     * Keeps creation order: added in onActivityCreated and removed in pre-destroy or destroy, so
     * the last element is the newest activity still alive.
     */
    private val activities = CopyOnWriteArraySet<Activity>()

    /**
     * Returns the most recently created live activity, which need not be the resumed one. Off the
     * main thread, the set is copied to a list before last() is read.
     */
    val currentActivity: Activity?
        get() = if (Looper.getMainLooper() == Looper.myLooper()) {
            if (activities.size > 0) activities.last() else null
        } else {
            val l = getUnmodifiableActivities(activities)
            if (l.size > 0) l.last() else null
        }

    /**
     * Returns the second-newest activity, or null when fewer than two exist or that one is
     * finishing or destroyed.
     */
    val previousActivity: Activity?
        get() {
            val l = getUnmodifiableActivities(activities)
            return if (l.size >= 2) {
                val index = l.size - 2
                if (null == l[index]) {
                    null
                } else if (l[index]!!.isFinishing || l[index]!!.isDestroyed) {
                    null
                } else {
                    l[index]
                }
            } else {
                null
            }
        }

    /**
     * Copies the set into a list so it can be indexed and stays fixed while being read.
     */
    private fun getUnmodifiableActivities(activities: CopyOnWriteArraySet<Activity>): ArrayList<Activity?> {
        return ArrayList(activities)
    }

    /**
     * 初始化
     */
    fun init(application: Application) {
        // Each call adds another platform callback, so calling init twice would forward every
        // event to listeners twice.
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Removes the activity before destruction runs, so currentActivity stops returning it
            // early. This event is not forwarded to listeners.
            override fun onActivityPreDestroyed(activity: Activity) {
                super.onActivityPreDestroyed(activity)
                activities.remove(activity)
            }

            // The activity is added before listeners run, so they already see it as
            // currentActivity.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)

                callbacks.forEach { callback ->
                    callback.onActivityCreated(activity, savedInstanceState)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                callbacks.forEach { callback ->
                    callback.onActivityStarted(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                val hash = activity.hashCode()
                val count = if (resumedActivityHashes.add(hash)) {
                    visibleCount.incrementAndGet()
                } else {
                    visibleCount.get()
                }
                MLog.r(TAG, "[onActivityResumed] activity visible count:$count")
                MLog.r(TAG, "[onActivityResumed] activity :$activity")
                callbacks.forEach { callback ->
                    callback.onActivityResumed(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                callbacks.forEach { callback ->
                    callback.onActivityPaused(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                val hash = activity.hashCode()
                val count = if (resumedActivityHashes.remove(hash)) {
                    visibleCount.decrementAndGet()
                } else {
                    visibleCount.get()
                }
                MLog.r(TAG, "[onActivityStopped] activity visible count:$count")
                MLog.r(TAG, "[onActivityStopped] activity :$activity")
                callbacks.forEach { callback ->
                    callback.onActivityStopped(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                callbacks.forEach { callback ->
                    callback.onActivitySaveInstanceState(activity, outState)
                }
            }

            // A second removal after pre-destroy is a no-op on the set.
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)

                callbacks.forEach { callback ->
                    callback.onActivityDestroyed(activity)
                }
            }
        })
    }

    /**
     * 新增一个lifecycle的监听类
     */
    fun registerCallbacks(newCallbacks: ActivityLifecycleCallbacks?) {
        // Null is ignored, and addIfAbsent keeps the same listener from being registered twice.
        if (newCallbacks != null) {
            callbacks.addIfAbsent(newCallbacks)
        }
    }

    /**
     * 新增一个lifecycle的监听类
     */
    fun addCallbacks(newCallbacks: ActivityLifecycleCallbacks?) {
        registerCallbacks(newCallbacks)
    }

    /**
     * 解注册一个lifecycle的监听类
     */
    fun unregisterCallbacks(oldCallbacks: ActivityLifecycleCallbacks?) {
        if (oldCallbacks != null) {
            callbacks.remove(oldCallbacks)
        }
    }

    /**
     * A no-op base class, so subclasses override only the events they need.
     */
    open class DefaultActivityLifeCycleCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}
