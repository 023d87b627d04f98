/*
 * Fetches an up-to-date SongInfo for one song and blocks until the server replies, choosing
 * between two requests by whether a song token is given. Without a token, it refreshes the song's
 * url through the batch request for a single song. On success it returns the first returned entry
 * and re-caches that entry's urls under the current open id if the url manager already holds cache
 * for it. On failure it logs and returns null. With a token, it requests free-login song info by
 * song id and token, and on failure it throws SdkServerException carrying the response code and
 * message.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.core.exception.SdkServerException
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog

object SongInfoQueryKt {

    const val TAG = "SongInfoQueryKt"

    /**
     * 同步获取 SongInfo.
     *
     * @param songToken 若给出 songToken，则按 songId 与 songToken 查询（失败时抛出异常）；否则按歌曲信息查询（失败时返回 null）
     */
    @Throws(SdkServerException::class)
    fun querySongInfo(
        songInfo: SongInfo,
        songToken: String?,
        isPlayingSong: Boolean = false,
    ): SongInfo? {
        // An empty token takes the same path as a null token.
        return if (songToken.isNullOrEmpty()) {
            // When there is no login info, an empty open id is passed to cacheSongUrls.
            val openId = Global.getLoginModuleApi().getOpenIdInfo()?.openId.orEmpty()
            // executeRequest blocks until the callback `cb` is invoked, which makes this call
            // synchronous.
            Global.getOpenApiModule().executeRequest { _, cb ->
                Global.getOpenApiModule().refreshSongInfoBatchUrl(
                    listOf(songInfo),
                    isPlayingSong,
                    cb
                )
            }.let { response ->
                if (response.isSuccess) {
                    // A successful response with null or empty data still yields null; also
                    // returns the refreshed server entry itself, not the songInfo argument.
                    response.data?.firstOrNull()?.also { songInfo ->
                        val manager = SongUrlManager
                        // Only songs that already have cache get their cached urls updated; other
                        // songs are returned without being cached.
                        if (manager.hasCache(songInfo)) {
                            manager.cacheSongUrls(
                                listOf(songInfo),
                                openId,
                            )
                        }
                    }
                } else {
                    QLog.logError(TAG, "blockQuerySongInfo failed: ${response.errorMsg}")
                    null
                }
            }
        } else {
            Global.getOpenApiModule().executeRequest { _, cb ->
                Global.getOpenApiModule().fetchFreeLoginSongInfo(
                    songId = songInfo.songId,
                    songToken = songToken,
                    callback = cb,
                )
            }.let { response ->
                if (response.isSuccess) {
                    // A successful response can still carry null data, so this path may return
                    // null without throwing.
                    response.data
                } else {
                    QLog.logError(TAG, "blockQuerySongInfo failed: ${response.errorMsg}")
                    // A null error message becomes an empty string in the exception.
                    throw SdkServerException(response.ret, response.errorMsg.orEmpty())
                }
            }
        }
    }
}
