/*
 * Asks the server whether this client's logs are wanted and, if so, uploads them as a pull log.
 * pull returns at once: for a null context it only logs. Otherwise the CheckUploadLog request and
 * any upload run inside NetworkClient.launchOnBg.
 */
package com.tencent.qqmusic.openapisdk.core.log

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.qplayer.log.LogUploadHelper
import com.tencent.qqmusic.qplayer.log.scheduler.LogType
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder

object LogPullUploadHelper {
    const val TAG = "LogPullUploadHelper"

    fun pull(context: Context?) {
        if (context == null) {
            MLog.r(TAG, "pull upload context null")
            return
        }
        // The uin is read on the calling thread before the background work starts, and it is only
        // used in log lines.
        val uid = CgiConfig.uinProvider.invoke()
        NetworkClient.launchOnBg({
            val req = BaseOPIPostRequestBuilder()
                .setCmd("CheckUploadLog")
                .build()
            val response =
                NetworkClient.fetchResponse<CheckUploadLogResp>(
                    request = req,
                    from = "CheckUploadLog"
                )
            MLog.r(TAG, "resp: $response,uid:${uid}")
            if (response.isSuccess) {
                val integer = response.needUpload
                // Only an explicit 1 triggers the upload; null, 0 or any other value does nothing.
                if (null != integer && 1 == integer) {
                    MLog.r(TAG, "start uploadLogNow ${uid}")
                    LogUploadHelper.uploadWithTitle(
                        context,
                        LogType.PullLog.title
                    )
                    { code, msg, uin->
                        MLog.r(TAG, "pull upload log uin:${uin},code:$code,$msg")
                    }
                }
            }
        })
    }
}
