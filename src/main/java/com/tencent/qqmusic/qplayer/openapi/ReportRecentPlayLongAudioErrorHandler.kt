/*
 * Forwards any throwable to the stored callback as an error response built from that exception
 * through NetworkClient.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class ReportRecentPlayLongAudioErrorHandler(
private val callback: (OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
override fun invoke(throwable: Throwable) {
NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
}
}
