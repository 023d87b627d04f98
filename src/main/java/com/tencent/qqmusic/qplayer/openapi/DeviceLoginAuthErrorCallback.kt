/*
 * Turns an exception thrown during the device login token exchange into a failed String response
 * and delivers it to the wrapped callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class DeviceLoginAuthErrorCallback(
    private val callback: (OpenApiResponse<String>) -> Unit
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<String>(throwable))
    }
}
