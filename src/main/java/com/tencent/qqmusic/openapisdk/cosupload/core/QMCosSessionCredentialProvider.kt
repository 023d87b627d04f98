/*
 * Supplies session credentials to the COS SDK's lifecycle credential provider. Credentials come
 * either from auth info that a caller staged in pendingAuthInfo, which is used once, or from an
 * initUpload request built from requestKey and bucketNames. For the request, the calling thread
 * blocks on a latch until the callback fires. Whichever auth info was used is kept in curAuthInfo.
 * The fields are volatile so that values written in the callback are visible to the waiting
 * thread.
 */
package com.tencent.qqmusic.openapisdk.cosupload.core

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qqmusic.openapisdk.cosupload.CosLogger
import com.tencent.qqmusic.openapisdk.cosupload.protocol.AuthInfo
import com.tencent.qqmusic.openapisdk.cosupload.protocol.Callback
import com.tencent.qqmusic.openapisdk.cosupload.protocol.CosProtocolService
import com.tencent.qqmusic.openapisdk.cosupload.protocol.InitUploadRsp
import java.util.concurrent.CountDownLatch

class QMCosSessionCredentialProvider : BasicLifecycleCredentialProvider() {

    @Volatile
    var curAuthInfo: AuthInfo? = null

    @Volatile
    var pendingAuthInfo: AuthInfo? = null

    @Volatile
    var bucketNames: List<String>? = null

    @Volatile
    var requestKey: String = ""

    // Uses the pending auth info once if present, otherwise requests new credentials and blocks until the callback
    override fun fetchNewCredentials(): SessionQCloudCredentials? {
        var newCredentials: SessionQCloudCredentials? = null
        if (pendingAuthInfo != null) {
            // Missing start or expiry times fall back to 0L instead of failing the conversion.
            newCredentials = SessionQCloudCredentials(
                pendingAuthInfo?.secretID,
                pendingAuthInfo?.secretKey,
                pendingAuthInfo?.token,
                pendingAuthInfo?.startTime?.toLong() ?: 0L,
                pendingAuthInfo?.expiredTime?.toLong() ?: 0L
            )
            // Clearing pendingAuthInfo after copying it means the next refresh goes through
            // initUpload unless a caller stages new info.
            curAuthInfo = pendingAuthInfo
            pendingAuthInfo = null
        } else {
            val latch = CountDownLatch(1)
            // The callback only assigns newCredentials and curAuthInfo, so the result is read only
            // after the latch is released.
            CosProtocolService.initUpload(requestKey, bucketNames, object : Callback<InitUploadRsp> {
                override fun onSuccess(result: InitUploadRsp) {
                    curAuthInfo = result.authInfo
                    newCredentials = SessionQCloudCredentials(
                        result.authInfo?.secretID,
                        result.authInfo?.secretKey,
                        result.authInfo?.token,
                        result.authInfo?.startTime?.toLong() ?: 0L,
                        result.authInfo?.expiredTime?.toLong() ?: 0L
                    )
                    latch.countDown()
                }

                // On error newCredentials stays null and the method returns null. The latch is
                // still counted down so that await returns.
                override fun onError(errorCode: Int) {
                    latch.countDown()
                }
            })
            // await has no timeout, so it returns only after onSuccess or onError counts the latch
            // down.
            latch.await()
        }
        // The log shows curAuthInfo, which after an error may still hold the info from an earlier
        // fetch.
        CosLogger.info(TAG,"curAutoInfo = $curAuthInfo")
        return newCredentials
    }

    companion object {
        const val TAG = "QMCosSessionCredentialProvider"
    }
}
