/*
 * Holds the folder ids and callback so that a throwable raised during an uncollect can still be
 * reported and answered.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FolderAPIImplUnCollectFolder4(
  private val folderIds: List<String>,
  private val callback: (OpenApiResponse<Boolean>) -> Unit
) {
  /**
   * Reports UnFavFailure for the comma-joined ids, then answers the callback with a response built
   * from the throwable.
   */
  fun handleFailure(throwable: Throwable) {
    FavoriteReport(folderIds.joinToString(","), FavType.FavPlayList, FavoriteResult.UnFavFailure).report()
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
  }
}
