/*
 * Builds the like or unlike event report for a song, album or playlist: it fills string fields
 * from the content id, type and result, then adds search-behaviour parameters looked up from that
 * content.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper

internal class FavoriteReport(
    val contentId: String,
    val type: FavType,
    val ret: FavoriteResult,
    val sourceId: String = "",
) : BaseReport("likefollow", "event_miniplayerlike") {

    init {
        stringValues["action_type"] = if (ret.toFav) "2" else "1"
        // action_type is 2 for a like and 1 for an unlike. The status pairs direction with
        // outcome: a successful like reports 0, a failed like 2, a successful unlike 1 and a
        // failed unlike 3.
        stringValues["action_status"] = if (ret.toFav) {
            if (ret.result) "0" else "2"
        } else {
            if (ret.result) "1" else "3"
        }
        stringValues["content_id"] = contentId
        stringValues["source_id"] = sourceId
        stringValues["content_type"] = type.contentType
        stringValues["like_type"] = type.favType.toString()

        // 搜索行为参数注入
        val tag = when (type.favType) {
            // Albums and songs look up only the first comma-separated id, and a song tries the
            // text id lookup before falling back to the mid. Playlists use the whole contentId.
            FavType.FavAlum.favType -> contentId.split(",").firstOrNull()?.let { SearchBehaviourHelper.getBehaviourByAlbumId(it) }
            FavType.FavSong.favType -> contentId.split(",").firstOrNull()?.let { SearchBehaviourHelper.getBehaviourBySongIdText(it) ?: SearchBehaviourHelper.getBehaviourBySongMid(it) }
            FavType.FavPlayList.favType -> SearchBehaviourHelper.getBehaviourByFolderId(contentId)
            else -> null
        }
        SearchBehaviourHelper.fillReportParams(stringValues, tag)
    }
}
