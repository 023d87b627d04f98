/*
 * Converts a Throwable into a failed DownloadQuotaInfo response via NetworkClient and delivers it
 * to the held callback; as a (Throwable) -> Unit, it plugs in wherever an error lambda is
 * expected.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class GetDownloadUrlInfoErrorHandler(val callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }

    fun onError(error: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(error))
    }
}
