/*
 * Keeps one process-wide set of media-button interceptors and offers each incoming Message to
 * them. Null registrations and removals are logged and ignored. Because the store is a set, adding
 * the same interceptor twice keeps a single entry.
 */
package com.tencent.qqmusicsdk.player.listener

import android.os.Message
import com.tencent.qqmusicsdk.sdklog.SDKLog

object MediaButtonMessageManager {
    const val TAG = "MediaButtonMessageManager"

    private val interceptors = mutableSetOf<IQQMusicInternalMediaButtonMessageInterceptor>()

    fun addInterceptor(interceptor: IQQMusicInternalMediaButtonMessageInterceptor?) {
        if (interceptor != null) interceptors.add(interceptor)
        else SDKLog.e("MediaButtonMessageManager", "addMediaButtonMessageInterceptor is null")
    }

    /**
     * 遍历所有拦截器，任一返回true即视为已拦截
     */
    fun interceptMediaButtonMessage(msg: Message): Boolean {
        var isIntercept = false
        // Every interceptor is called, even after one has returned true, so all of them see the
        // message; the result is true if any of them claimed it.
        interceptors.forEach {
            if (it.intercept(msg)) {
                SDKLog.i(TAG, "interceptMediaButtonMessage it = $it")
                isIntercept = true
            }
        }
        return isIntercept
    }

    fun hasInterceptors(): Boolean {
        return !interceptors.isEmpty()
    }

    fun removeInterceptor(interceptor: IQQMusicInternalMediaButtonMessageInterceptor?) {
        if (interceptor != null) interceptors.remove(interceptor)
        else SDKLog.e(TAG, "removeMediaButtonInterceptor is null")
    }

}
