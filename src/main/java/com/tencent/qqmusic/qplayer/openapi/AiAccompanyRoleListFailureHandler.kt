/*
 * Wraps a caller's role-list callback as a Throwable handler that builds a response via
 * NetworkClient.createResponseFromException and returns it through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class AiAccompanyRoleListFailureHandler(
    private val callback: (OpenApiResponse<List<AIAccompanyRole>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
