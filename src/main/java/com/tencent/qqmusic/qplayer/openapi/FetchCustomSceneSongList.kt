/*
 * Requests one page of a custom-scene song list and returns the list header paired with its songs,
 * along with the total count and a has-more flag. The request's openId is captured before the call
 * and compared with the current login afterwards. A reply fetched for a different user is rejected
 * with an SDKException instead of being returned. launchRequest receives the matching handleError
 * overload as its error path.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSceneSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSceneSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos

internal fun OpenApiImpl.fetchCustomSceneSongList(
    itemType: Int,
    itemId: String,
    scene: String,
    page: Int,
    count: Int,
    callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit
) {
    launchRequest({ handleError(callback, it) }) {
        var seminarId: String? = null
        // Only item type 6 sends a seminarId, taken from the player module's radio recommend tag;
        // every other type sends null.
        if (itemType == 6) {
            seminarId = Global.getPlayerModuleApi().getRadioRecommendTag()
        }
        val req = GetCustomSceneSongListApiReq(itemId, itemType, scene, page, count, seminarId)
        // A null openId becomes an empty string, so the login check below treats "no user" on both
        // sides as a match.
        val reqOpenId = req.openId ?: ""

        val response =
            NetworkClient.fetchResponse<GetCustomSceneSongListApiResp>(
                req,
                "fetchCustomSceneSongList",
                enableCache = false,
                refreshOnAuthError = true
            ).let {
                if (it.isSuccess) {
                    // The result belongs to the user the request was made for; reject it if the login changed.
                    val loginOpenId = Global.getLoginModuleApi().getOpenIdInfo()?.openId ?: ""
                    if (loginOpenId != reqOpenId) {
                        throw SDKException("登录用户发生变化")
                    }
                    var song = SongListItem(
                        it.itemId,
                        type = it.type,
                        scene = it.scene,
                        title = it.recommendTitle
                    )
                    // A null songList yields an empty song list rather than an error; a non-null
                    // list is passed through processSongInfos together with the request and the
                    // reply.
                    val data = it.songList?.processSongInfos(req, it) ?: emptyList()
                    OpenApiResponse.createSuccess(Pair(song, data)).also { openApiRsp ->
                        openApiRsp.totalCount = it.totalNum
                        // hasMore arrives as a number; only values above zero mean more pages, so
                        // 0 or a negative value gives false.
                        openApiRsp.hasMore = it.hasMore > 0
                    }
                } else {
                    NetworkClient.createFromServerResp(it)
                }
            }
        NetworkClient.onReturn(callback, response)
    }
}
