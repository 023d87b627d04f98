/*
 * Sets the notification title and channel id, using the app's label followed by a fixed suffix.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.NotificationParams

class NotificationTask : BaseBootTask(
    name = "NotificationTask",
    enabled = false,
    priority = -8
) {
    companion object {
        const val TAG = "NotificationTask"
    }

    override fun run() {
        var title: String
        try {
            // The label comes from the application info through the package manager, and the
            // suffix follows after a space.
            title =
                (UtilContext.getApp().applicationInfo.loadLabel(UtilContext.getApp().packageManager)
                    .toString()) + " 正在播放"
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/startup/task/NotificationTask", "run")
            MLog.k(TAG, "onCreate e :", e)
            title = "音乐程序正在播放"
        }

        NotificationParams.TITLE = title
        NotificationParams.CHANNEL_ID = "qqmusic-edge"
    }
}
