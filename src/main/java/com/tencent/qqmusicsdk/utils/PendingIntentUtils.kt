/*
 * Builds activity and broadcast PendingIntents after restricting the given Intent to the context's
 * own package.
 */
package com.tencent.qqmusicsdk.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * @Description: PendingIntent 工具类 封装包名
 *
 */
object PendingIntentUtils {
    fun getActivityPendingIntent(
        context: Context?,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent {
        // This modifies the caller's Intent; with a null context the package is set to null, which
        // clears any package already on it.
        intent.setPackage(context?.packageName)
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    fun getBroadcastPendingIntent(
        context: Context?,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent {
        intent.setPackage(context?.packageName)
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)
    }
}
