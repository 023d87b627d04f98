/*
 * Like the phone verification reporter, turns a caught Throwable into an OpenApiResponse<Boolean>
 * through NetworkClient and hands it to the wrapped callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class TrySuperQualityReporter(private val callback: (OpenApiResponse<Boolean>) -> Unit) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<Boolean>(throwable))
    }
}
