/*
 * Forwards a Throwable to the stored callback, after NetworkClient.createResponseFromException
 * converts it into an OpenApiResponse<List<Category>>.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class FetchCategoryPageOfLongAudioErrorHandler(
  private val callback: (OpenApiResponse<List<Category>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
