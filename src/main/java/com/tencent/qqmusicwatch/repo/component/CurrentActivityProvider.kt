/*
 * Keeps the current Activity behind a WeakReference so a singleton holder can hand it out without
 * keeping it from being garbage collected.
 */
package com.tencent.qqmusicwatch.repo.component

import android.app.Activity

import java.lang.ref.WeakReference

class CurrentActivityProvider {

    private var activityRef: WeakReference<Activity>? = null

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }


    fun getActivityOrNull(): Activity? {
        return activityRef?.get()
    }

    fun clearIfCurrent(activity: Activity) {
        // Only clears when the given activity is still the one held, so a late call from an older
        // activity cannot wipe a newer one set since.
        if (activityRef?.get() == activity) {
            activityRef?.clear()
            activityRef = null
        }
    }

    fun getCurrentActivity(): Activity? {
        return activityRef?.get()
    }
}
