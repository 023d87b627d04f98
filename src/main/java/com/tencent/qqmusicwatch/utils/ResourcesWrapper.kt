/*
 * Holds display density values. targetDensity is read from the application context on first access
 * and kept from then on.
 */
package com.tencent.qqmusicwatch.utils

import android.app.Activity
import android.app.Application
import com.tencent.qqmusicwatch.MusicApplication

object ResourcesWrapper {
    val targetDensity by lazy { MusicApplication.getContext().resources.displayMetrics.density }
    var density = 0f
    var scaledDensity = 0f


    fun setCustomDensity(application: Application, activity: Activity) {
    }
}
