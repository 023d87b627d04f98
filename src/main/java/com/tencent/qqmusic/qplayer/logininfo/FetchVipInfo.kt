/*
 * Requests VIP info at most five times, suspending on each attempt until VipInfoResponseCallback
 * resumes it; a retry follows at once, with no delay.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.VipInfo
import kotlin.coroutines.suspendCoroutine

internal suspend fun fetchVipInfo() {
    var retry = 0
    val maxRetry = 5
    while (retry < maxRetry) {
        MLog.f("LoginManagerImpl", "[fetchVIPInfo] retry num is  $retry")
        val response = suspendCoroutine<OpenApiResponse<VipInfo>> { continuation ->
            Global.getOpenApiModule().fetchVipInfo(VipInfoResponseCallback(continuation))
        }
        // On success retry jumps to maxRetry to leave the loop; e.g. fail, fail, success makes
        // three requests, with retry going 0, 1, 2, 5.
        retry = if (response.isSuccess && response.data != null) {
            maxRetry
        } else {
            retry + 1
        }
    }
}
