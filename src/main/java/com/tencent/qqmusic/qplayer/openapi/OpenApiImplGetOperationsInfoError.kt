/*
 * Converts a thrown exception into an error response and delivers it to the operations-info caller
 * through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun handleGetOperationsInfoFail(callback: (OpenApiResponse<OperationsInfo>) -> Unit, throwable: Throwable) {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
}
