/*
 * Turns a Throwable into a failure OpenApiResponse<List<SoundEffectItem>> using
 * NetworkClient.createResponseFromException and delivers it to the stored callback via
 * NetworkClient.onReturn; invoke simply calls returnFailure.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class OpenApiImplFetchSoundEffectConfig2(
    private val callback: (OpenApiResponse<List<SoundEffectItem>>) -> Unit,
) : (Throwable) -> Unit {
    fun returnFailure(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }

    override fun invoke(e: Throwable) {
        returnFailure(e)
    }
}
