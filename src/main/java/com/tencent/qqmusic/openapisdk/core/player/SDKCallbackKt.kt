/*
 * Delivers a result to an SDKCallback on the main thread, calling it at once when already there
 * and posting it otherwise, and logs and swallows any exception the callback throws.
 */
@file:JvmName("SDKCallbackKt")

package com.tencent.qqmusic.openapisdk.core.player

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * 在主线程回调，已在主线程时直接回调
 */
internal fun <dataType> SDKCallback<dataType>.callbackWithMainThread(data: dataType) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        invokeSafe(data)
    } else {
        // Off the main thread the result arrives later, in queue order, after this call has
        // returned.
        mainHandler.post { invokeSafe(data) }
    }
}

private fun <dataType> SDKCallback<dataType>?.invokeSafe(data: dataType) {
    if (this != null) {
        try {
            this.onResult(data)
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/player/SDKCallbackKt", "invokeSafe")
            Log.e("SDKCallback", "OpenApiCallback invoke failed", e)
        }
    }
}
