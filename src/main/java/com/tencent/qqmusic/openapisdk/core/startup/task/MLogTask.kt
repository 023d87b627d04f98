/*
 * Initializes logging from InitConfig's app id and log directory, then subscribes a global event
 * handler that uploads logs on demand; any failure during this setup is logged and swallowed.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.utils.LogInitTools
import com.tencent.qqmusic.qplayer.log.LogUploadHelper
import com.tencent.qqmusic.qplayer.log.scheduler.LogType
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

class MLogTask : BaseSyncTask("MLogTask", enabled = false) {

    companion object {
        const val TAG = "MLogTask"
    }

    override fun run() {
        try {
            LogInitTools.initMLog(getContext(), getInitConfig().opiAppId, getInitConfig().logFileDir)
            GlobalEventHandler.addHandler {
                // 日志拉取事件
                if (it.code == 40001) {
                    MLog.r(TAG, "LogPull")
                    LogUploadHelper.uploadNow(
                        getContext(),
                        LogType.PullLog.title
                    ) { code, msg, uin ->
                        MLog.r(TAG, "pull upload log uin:$uin,code:$code,$msg")
                    }
                }
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/startup/task/MLogTask", "run")
            MLog.k(TAG, "MLogTask error", e)
        }

    }
}
