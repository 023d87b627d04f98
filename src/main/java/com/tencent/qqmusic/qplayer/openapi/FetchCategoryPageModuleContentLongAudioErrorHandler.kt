/*
 * Forwards a Throwable to the stored callback, after NetworkClient.createResponseFromException
 * converts it into an OpenApiResponse<AreaShelf>.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class FetchCategoryPageModuleContentLongAudioErrorHandler(
  private val callback: (OpenApiResponse<AreaShelf>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
