/*
 * Serves the long audio part of the SDK interface by running every call through request, which
 * starts the work on the background worker of NetworkClient. Most methods pass their arguments,
 * sometimes in a different order, to a package-level fetch function. collectLongAudioSong instead
 * builds, sends and reads its own request. Whatever the error handler of launchOnBg receives
 * becomes an error response for the caller's callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.ILongAudioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.CollectLongAudioSongApiReq

/**
 * The long audio (audio books, radio shows) requests. Each runs in the background and answers on
 * the main thread; a failure reaches the callback as an error response.
 */
class LongAudioAPIImpl : ILongAudioAPI {

    /**
     * Before the block runs, a null callback is swapped for a no-op, so a result for a caller that
     * passed none is dropped. The fetch functions therefore always get a callback they can call.
     * The error handler still gets the original nullable callback and hands it to
     * NetworkClient.onReturn.
     */
    private fun <T> request(callback: ((OpenApiResponse<T>) -> Unit)?, block: suspend ((OpenApiResponse<T>) -> Unit) -> Unit) {
        val target = callback ?: {}
        NetworkClient.launchOnBg({ block(target) }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun fetchCollectedLongAudioSongList(type: Int, page: Int, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        // The package-level function takes page before type, the reverse of this method's order.
        // The fully qualified name keeps the call on that function rather than on this class's
        // member of the same name.
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCollectedLongAudioSongList(page, type, it) }
    }

    override fun fetchAlbumListOfRecommendLongAudioByCategory(categoryIds: List<Int>, callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchAlbumListOfRecommendLongAudioByCategory(categoryIds, it) }
    }

    override fun fetchAlbumListOfRankLongAudioByCategory(categoryIds: List<Int>, callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchAlbumListOfRankLongAudioByCategory(categoryIds, it) }
    }

    override fun fetchCategoryFilterOfLongAudio(categoryIds: List<Int>, callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCategoryFilterOfLongAudio(categoryIds, it) }
    }

    override fun fetchCategoryOfLongAudio(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCategoryOfLongAudio(it) }
    }

    override fun fetchLikeListLongAudio(callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchLikeListLongAudio(it) }
    }

    /** A shelf of a long audio page, its first page. */
    override fun fetchAreaShelfOfLongAudio(areaId: Int, shelfId: Int, callback: (OpenApiResponse<AreaShelf>) -> Unit) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCategoryPageModuleContentLongAudio(shelfId, 0, it) }
    }

    override fun fetchAreaOfLongAudio(areaId: Int, page: Int, pageSize: Int, callback: (OpenApiResponse<Area>) -> Unit) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCategoryPageDetailOfLongAudio(areaId, 0, page, it) }
    }

    override fun fetchAlbumListOfLongAudioByCategory(
        categoryIds: List<Int>,
        filterIds: List<Int>,
        page: Int,
        pageSize: Int,
        sortType: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) {
        // The arguments are reordered for the package-level function: pageSize first, then the
        // category and filter ids, sortType, page and the callback.
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchAlbumListOfLongAudioByCategory(pageSize, categoryIds, filterIds, sortType, page, it) }
    }

    override fun fetchCategoryOfRecommendLongAudio(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCategoryOfRecommendLongAudio(it) }
    }

    /** Adds the songs to (or removes them from) the long audio favourites. */
    override fun collectLongAudioSong(collect: Boolean, songIds: List<Long>, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        // This block is not handed to a fetch function, so it answers through
        // NetworkClient.onReturn itself, using the non-null callback cb. collect true sends
        // operation 1 and false sends 2, together with the favourite type of songs and the ids as
        // given.
        request(callback) { cb ->
            val req = CollectLongAudioSongApiReq(FavType.FavSong.favType, if (collect) 1 else 2, songIds)
            // The endpoint is chosen from the logging flag and client tag in Global each time this
            // runs.
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            // The reply is read only as a BaseResponse, so nothing but the return codes is kept.
            // Anything thrown while sending or parsing ends in the error handler set up in
            // request.
            val resp = GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "collectLongAudioSong"),
                BaseResponse::class.java
            )
            // Success is reported as true for both adding and removing, so the caller learns only
            // that the operation went through. Other replies become an error response built from
            // the server's codes.
            NetworkClient.onReturn(
                cb,
                if (resp.isSuccess) OpenApiResponse.createSuccess(true) else NetworkClient.createFromServerResp(resp)
            )
        }
    }

    override fun fetchAllLongAudioCategories(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCategoryPageOfLongAudio(it) }
    }

    override fun fetchCategoryOfRankLongAudio(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchCategoryOfRankLongAudio(it) }
    }

    override fun fetchRecentUpdateLongAudio(callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        request(callback) { com.tencent.qqmusic.qplayer.openapi.fetchRecentUpdateLongAudio(it) }
    }
}
