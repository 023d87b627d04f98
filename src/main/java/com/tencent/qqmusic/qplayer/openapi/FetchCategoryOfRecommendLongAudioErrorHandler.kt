/*
 * Converts a Throwable into an error OpenApiResponse with
 * NetworkClient.createResponseFromException, and delivers it through NetworkClient.onReturn to the
 * category-list callback it holds.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCategoryOfRecommendLongAudioErrorHandler(
    private val callback: (OpenApiResponse<List<Category>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
