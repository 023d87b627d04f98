/*
 * Turns an exception thrown during the common-config request into an error response and delivers
 * it to that request's callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun OpenApiImpl.handleError(
    callback: (OpenApiResponse<CommonConfig>) -> Unit,
    it: Throwable
) {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
