/*
 * Implements the album part of the open API by running each request on a background task through
 * NetworkClient.launchOnBg, then delivering an OpenApiResponse to the caller's callback. Most
 * methods hand their work to a block function and pair it with an error handler built from the
 * same callback, so thrown exceptions also reach the caller. Song listing builds its request here
 * and translates sort codes both ways between caller values and server values. Collecting albums
 * limits each batch to 30 IDs and files a favourite report for every outcome.
 */
package com.tencent.qqmusic.qplayer.openapi

import androidx.annotation.IntRange
import com.tencent.qqmusic.openapisdk.core.openapi.IAlbumAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.AlbumSongData
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.fetchAlbumDetail as fetchAlbumDetailBody
import com.tencent.qqmusic.qplayer.openapi.fetchNewAlbum as fetchNewAlbumBlock
import com.tencent.qqmusic.qplayer.openapi.fetchAlbumOfSinger as fetchAlbumOfSingerBlock
import com.tencent.qqmusic.qplayer.openapi.fetchCollectedAlbumPage as fetchCollectedAlbumBlock
import com.tencent.qqmusic.qplayer.openapi.fetchNewAlbumsByArea as fetchNewAlbumsByAreaBlock
import com.tencent.qqmusic.qplayer.openapi.fetchBuyRecord as fetchBuyRecordBlock1
import com.tencent.qqmusic.qplayer.openapi.fetchBuyRecordPage as fetchBuyRecordBlock2
import com.tencent.qqmusic.qplayer.openapi.AlbumOfSingerFailureHandler as fetchAlbumOfSingerHandler
import com.tencent.qqmusic.qplayer.openapi.FetchCollectedAlbumErrorHandler as fetchCollectedAlbumHandler
import com.tencent.qqmusic.qplayer.openapi.FetchNewAlbumsByAreaErrorHandler as fetchNewAlbumsByAreaHandler
import com.tencent.qqmusic.qplayer.openapi.FetchBuyRecordErrorHandler as fetchBuyRecordHandler1
import com.tencent.qqmusic.qplayer.openapi.FetchBuyRecordErrorHandler2 as fetchBuyRecordHandler2
import com.tencent.qqmusic.qplayer.openapi.FetchSongOfAlbumErrorHandler as fetchSongOfAlbumHandler
import com.tencent.qqmusic.qplayer.openapi.network.album.GetAlbumDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.album.GetSongOfAlbumApiResp
import com.tencent.qqmusic.qplayer.openapi.network.album.OperAlbumApiReq
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos

class AlbumAPIImpl : IAlbumAPI {

    override fun fetchAlbumDetail(
        albumId: String?,
        albumMid: String?,
        callback: ((OpenApiResponse<Album>) -> Unit)?
    ) {
        // The second lambda runs when the block throws and turns the exception into an error
        // response for the same callback.
        NetworkClient.launchOnBg({ fetchAlbumDetailBody(albumId, albumMid, callback) }) {
            NetworkClient.run { onReturn(callback, createResponseFromException(it)) }
        }
    }

    override fun fetchSongOfAlbum(
        albumId: String?,
        albumMid: String?,
        page: Int,
        count: Int,
        @IntRange(from = 0L, to = 0L) orderType: Int,
        @IntRange(from = 0L, to = 0L) orderBy: Int,
        callback: ((OpenApiResponse<AlbumSongData>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // The mappers return null for values they do not recognise, so those options are
            // passed to the request as null.
            val request =
                GetAlbumDetailApiReq(albumId, albumMid, page, count, mapOrderBy(orderBy), mapOrderType(orderType))
            val oriRes = NetworkClient.fetchResponse<GetSongOfAlbumApiResp>(request, "fetchSongOfAlbum")
            val res = if (oriRes.isSuccess) {
                // A successful response without a song list is treated as a parse failure with
                // code 0.
                if (oriRes.songList != null) {
                    val songInfoData = AlbumSongData(
                        oriRes.songList.processSongInfos(request, oriRes),
                        mapSortByFromCode(oriRes.sortBy)
                    )
                    OpenApiResponse.createSuccess(songInfoData).apply {
                        this.page = page
                        // The server sends hasMore as a number, so any positive value means more
                        // pages.
                        this.hasMore = oriRes.hasMore > 0
                        this.totalCount = oriRes.totalNum
                    }
                } else {
                    OpenApiResponse.create(0, 0, "Json数据解析失败")
                }
            } else {
                // A server-side failure is converted into the caller's response type instead of
                // being returned raw.
                NetworkClient.createFromServerResp(oriRes)
            }
            NetworkClient.onReturn(callback, res)
        }, fetchSongOfAlbumHandler(callback))
    }

    // Converts the caller's sort direction to the request's order type code
    private fun mapOrderType(orderType: Int): Int? {
        return when (orderType) {
            // Only 0 has a mapping, to 2, which matches the @IntRange bounds on orderType; any
            // other input yields null.
            0 -> 2
            else -> null
        }
    }

    // Converts the caller's sort option to the request's order code
    private fun mapOrderBy(orderBy: Int): Int? {
        return when (orderBy) {
            // The caller's option 1 becomes -3 and option 2 becomes 3; anything else yields null.
            1 -> -3
            2 -> 3
            else -> null
        }
    }

    // Converts the server's sort code back to the caller's sort option
    private fun mapSortByFromCode(sortBy: Int): Int {
        // This reverses mapOrderBy: -3 becomes 1 and 3 becomes 2, while an unknown code such as 5
        // is returned unchanged.
        return when (sortBy) {
            -3 -> 1
            3 -> 2
            else -> sortBy
        }
    }

    override fun fetchNewAlbum(
        type: Int,
        pageNum: Int,
        pageSize: Int,
        year: Int?,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) {
        // Only the block is passed here, with no separate exception handler argument.
        NetworkClient.launchOnBg({ fetchNewAlbumBlock(pageSize, pageNum, type, year, callback) })
    }

    override fun fetchAlbumOfSinger(
        singerId: Int?,
        singerMid: String?,
        page: Int,
        num: Int,
        order: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            { fetchAlbumOfSingerBlock(num, singerId, singerMid, page, order, callback) },
            fetchAlbumOfSingerHandler(callback)
        )
    }

    override fun collectAlbum(
        isCollect: Boolean,
        albumIdList: List<String>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // The check runs before any network call, so a list of 31 IDs fails at once while
            // exactly 30 or an empty list goes on to the request.
            if (albumIdList.size > 30) {
                NetworkClient.onReturn(
                    callback,
                    OpenApiResponse.create(0, 0, "该接口一次最多只支持请求30个专辑")
                )
                return@launchOnBg
            }
            // The operation code is 1 to collect and 2 to uncollect.
            val req = OperAlbumApiReq(albumIdList, if (isCollect) 1 else 2)
            val response = NetworkClient.fetchResponse<BaseResponse>(req, "collectAlbum")

            val result = if (response.isSuccess) {
                // The report joins the IDs with commas, so ["a", "b"] is reported as "a,b", and it
                // records a collect or uncollect success.
                val report = FavoriteReport(
                    albumIdList.joinToString(","),
                    FavType.FavAlum,
                    if (isCollect) FavoriteResult.FavSuccess else FavoriteResult.UnFavSuccess
                )
                report.report()

                OpenApiResponse.createSuccess(true)
            } else {
                // Failures are reported as well, with the failure result that matches the
                // requested operation.
                val report = FavoriteReport(
                    albumIdList.joinToString(","),
                    FavType.FavAlum,
                    if (isCollect) FavoriteResult.FavFailure else FavoriteResult.UnFavFailure
                )
                report.report()

                NetworkClient.createFromServerResp(response)
            }
            NetworkClient.onReturn(callback, result)
        }, {
            // Thrown exceptions bypass the favourite report and go straight to the callback as
            // error responses.
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun fetchCollectedAlbums(
        page: Int,
        num: Int,
        callback: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) {
        // Delegates with type 0, so both album-collection entry points share one code path.
        fetchCollectedAlbum(page, num, 0, callback)
    }

    override fun fetchCollectedAlbum(page: Int, num: Int, type: Int, callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        NetworkClient.launchOnBg({ fetchCollectedAlbumBlock(page, num, type, callback) }, fetchCollectedAlbumHandler(callback))
    }

    override fun fetchNewAlbumsByArea(callback: ((OpenApiResponse<List<AreaInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg({ fetchNewAlbumsByAreaBlock(callback) }, fetchNewAlbumsByAreaHandler(callback))
    }

    override fun fetchBuyRecord(type: Int, page: Int, callback: ((OpenApiResponse<BuyResult>) -> Unit)?) {
        // Only types 1 and 2 launch work, each with its own block and handler; any other type
        // matches no branch, so no request is made and the callback is never invoked.
        when (type) {
            1 -> NetworkClient.launchOnBg(
                { fetchBuyRecordBlock1(page, type, callback) }, fetchBuyRecordHandler1(
                    callback
                )
            )
            2 -> NetworkClient.launchOnBg(
                { fetchBuyRecordBlock2(page, type, callback) }, fetchBuyRecordHandler2(
                    callback
                )
            )
        }
    }
}
