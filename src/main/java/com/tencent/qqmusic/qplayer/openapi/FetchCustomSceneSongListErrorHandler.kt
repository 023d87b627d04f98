/*
 * Overload of handleError for the custom-scene song list callback: it converts the thrown
 * exception into an error response and delivers it through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun OpenApiImpl.handleError(
    callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit,
    it: Throwable
) {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
