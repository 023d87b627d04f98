/*
 * Wraps a therapy config list callback as a (Throwable) -> Unit handler. It converts the throwable
 * with NetworkClient.createResponseFromException and passes the resulting error response to
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchMusicTherapyConfigListCallback(private val callback: Function1<OpenApiResponse<MusicTherapyListData>, Unit>) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
