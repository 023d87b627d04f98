/*
 * Wraps a thrown error with NetworkClient.createResponseFromException and delivers it through the
 * same onReturn path used for normal results.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun reportFreeListenModeFailure(callback: (OpenApiResponse<Boolean>) -> Unit, it: Throwable) {
    NetworkClient.onReturn(callback,
        NetworkClient.createResponseFromException(
            it,
        ),
    )
}
