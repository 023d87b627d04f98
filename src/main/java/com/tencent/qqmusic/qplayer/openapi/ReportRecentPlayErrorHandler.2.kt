package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * Passes a Throwable to the callback as an error response, so callers still get a result on
 * failure.
 */
internal class ReportRecentPlayErrorHandler(
private val callback: (OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
override fun invoke(it: Throwable) {
NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
}
