/*
 * Keeps ResourcesWrapper.scaledDensity in step with the application's display metrics whenever the
 * configuration changes, for example after a font-scale change.
 */
package com.tencent.qqmusicwatch.utils

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

class DensityConfigurationCallbacks(private val application: Application) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        // A non-positive fontScale leaves the stored value as it was.
        if (newConfig.fontScale > 0) {
            ResourcesWrapper.scaledDensity = application.resources.displayMetrics.scaledDensity
        }
    }

    override fun onLowMemory() {
        // No-op
    }
}
