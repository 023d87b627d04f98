/*
 * Adapts a non-null callback for the combined hot and recommended singer result into a (Throwable)
 * -> Unit. Any reported error becomes the response built by
 * NetworkClient.createResponseFromException.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchHotSingerListWithRecommendSingerErrorHandler(private val callback: (OpenApiResponse<HotSingerWithRecommend>) -> Unit): (Throwable)->Unit{
    fun reportException(throwable: Throwable) {
        NetworkClient.onReturn(callback,NetworkClient.createResponseFromException(throwable))
    }

    /**
     * Invoking the handler as a function simply delegates to reportException.
     */
    override fun invoke(throwable: Throwable) {
        reportException(throwable)
    }

}
