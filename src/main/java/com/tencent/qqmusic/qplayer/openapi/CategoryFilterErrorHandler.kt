/*
 * Lets a category-filter callback act as a (Throwable) -> Unit handler: the throwable becomes a
 * NetworkClient error response, and onReturn delivers it to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CategoryFilterErrorHandler(
    private val callback: (OpenApiResponse<List<Category>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
