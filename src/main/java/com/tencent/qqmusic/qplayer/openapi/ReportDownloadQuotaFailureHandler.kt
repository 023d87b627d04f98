/*
 * Adapts a ReportDownloadQuotaResp callback into a Throwable handler, so a thrown exception
 * reaches the caller as an error response built from it and delivered through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class ReportDownloadQuotaFailureHandler(
    private val callback: (OpenApiResponse<ReportDownloadQuotaResp>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
