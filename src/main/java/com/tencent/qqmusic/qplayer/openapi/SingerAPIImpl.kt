/*
 * Runs each singer request of the open API on a background task via NetworkClient.launchOnBg and
 * hands an OpenApiResponse to the caller's optional callback through NetworkClient.onReturn. Most
 * methods forward their arguments to top-level body functions of the same package. collectSinger
 * and fetchCollectedSinger instead build their request objects here, send them with
 * NetworkClient.fetchResponse and map the server result themselves. Each launchOnBg call also
 * passes a second lambda that turns the throwable it receives into a response with
 * createResponseFromException. fetchHotSingerList makes no request of its own: it reuses
 * fetchHotSingerListWithRecommendSinger and keeps only the singer list.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.openapi.ISingerAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.fetchOftenSingerList as fetchOftenSingerListBody
import com.tencent.qqmusic.qplayer.openapi.fetchHotSingerListWithFilter as fetchHotSingerListWithFilterBody
import com.tencent.qqmusic.qplayer.openapi.fetchHotSingerListWithRecommendSinger as fetchHotSingerListWithRecommendSingerBody
import com.tencent.qqmusic.qplayer.openapi.fetchSingerWiki as fetchSingerWikiBody
import com.tencent.qqmusic.qplayer.openapi.fetchSongOfSinger as fetchSongOfSingerBody
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOrderSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOrderSingerListResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.OrderSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.OrderSingerListResp

internal class SingerAPIImpl : ISingerAPI {

    companion object {
        const val TAG = "SingerAPIImpl"
        /**
         * Upper bound for the page size in fetchCollectedSinger, where the requested count is
         * clamped into 1..MAX_PAGE_SIZE.
         */
        const val MAX_PAGE_SIZE = 20
    }

    override fun fetchOftenSingerList(callback: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // The import alias is needed here. Inside this class an unqualified
            // fetchOftenSingerList call would resolve to this member rather than the top-level
            // function, so the method would call itself.
            fetchOftenSingerListBody(callback)
        }, {
            // run with NetworkClient as receiver lets onReturn and createResponseFromException be
            // called unqualified. The same error lambda is repeated in every method below.
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun collectSinger(
        isCollect: Boolean,
        singerIdList: List<Int>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // The first request argument encodes the action: isCollect true sends 1 and false
            // sends 2, along with the whole id list in one request.
            val result = NetworkClient.fetchResponse<OrderSingerListResp>(
                OrderSingerListReq(if (isCollect) 1 else 2, singerIdList),
                "collectSinger"
            )
            val apiResp = if (result.isSuccess) {
                OpenApiResponse.createSuccess(true)
            } else {
                // Only the failure path logs, and it includes the failureSingerIdList the server
                // returned for this request.
                MLog.r(
                    TAG,
                    "[collectSinger] isCollet: $isCollect, failureSingerList: ${result.failureSingerIdList}"
                )
                NetworkClient.createFromServerResp(result)
            }
            // Both the success and server-error responses reach the callback through this single
            // call.
            NetworkClient.onReturn(callback, apiResp)
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun fetchHotSingerListWithRecommendSinger(
        page: Int,
        pageSize: Int,
        sortType: Int,
        sortOrder: Int,
        callback: ((OpenApiResponse<HotSingerWithRecommend>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            fetchHotSingerListWithRecommendSingerBody(
                page,
                pageSize,
                sortType,
                sortOrder,
                callback
            )
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun fetchSingerWiki(
        singerId: Int?,
        singerMid: String?,
        callback: ((OpenApiResponse<SingerWiki>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            fetchSingerWikiBody(singerId, singerMid, callback)
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun fetchSingerDetail(
        singerId: Int?,
        singerMid: String?,
        type: Int,
        page: Int,
        num: Int,
        withSongs: Boolean,
        withAlbums: Boolean,
        callback: ((OpenApiResponse<SingerDetail>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // This call has no import alias, unlike the other body functions, so it is resolved by
            // its distinct name within the package.
            fetchSingerDetailBody(singerId, singerMid, type, page, num, withSongs, withAlbums, callback)
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun fetchSongOfSinger(
        singerId: Int?,
        singerMid: String?,
        page: Int,
        num: Int,
        order: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            fetchSongOfSingerBody(singerId, singerMid, page, num, order, callback)
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun fetchSingerFavState(
        singerId: Int?,
        singerMid: String?,
        callback: ((OpenApiResponse<Int>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // Resolved by name within the package in the same way as fetchSingerDetailBody.
            fetchSingerFavStateBody(singerId, singerMid, callback)
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun fetchCollectedSinger(
        page: Int,
        count: Int,
        callback: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // Clamps the count before computing the offset. For example, count 50 becomes 20 and
            // count 0 becomes 1. With page 3 and num 20, the request asks for 20 entries starting
            // at 60.
            val num = count.coerceIn(1, MAX_PAGE_SIZE)
            val result =
                NetworkClient.fetchResponse<GetOrderSingerListResp>(
                    GetOrderSingerListReq(page * num, num),
                    "fetchCollectedSinger"
                )
            val resp = if (result.isSuccess) {
                // A null singerList from the server is delivered as an empty list. hasMore is true
                // only when the server flag equals exactly 1.
                OpenApiResponse.createSuccess(result.singerList ?: emptyList()).apply {
                    hasMore = result.hasMore == 1
                }
            } else {
                // On failure, the server result is converted into an error response instead of a
                // data response.
                NetworkClient.createFromServerResp(result)
            }
            NetworkClient.onReturn(callback, resp)
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }

    override fun fetchHotSingerList(
        page: Int,
        pageSize: Int,
        sortType: Int,
        sortOrder: Int,
        callback: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) {
        // No launchOnBg call here, because the delegated method already runs on the background
        // task. The request is sent even when callback is null, since the null check happens only
        // inside the lambda.
        fetchHotSingerListWithRecommendSinger(page, pageSize, sortType, sortOrder) {
            // Copies ret, subRet and errorMsg unchanged and narrows the data to its singerList. A
            // missing payload or list becomes an empty list, so error responses also carry an
            // empty list.
            callback?.invoke(
                OpenApiResponse.create(
                    it.ret,
                    it.subRet,
                    it.errorMsg,
                    it.data?.singerList ?: emptyList()
                )
            )
        }
    }

    override fun fetchHotSingerListWithFilter(
        area: Int,
        type: Int,
        sex: Int,
        index: String,
        age: Int,
        callback: ((OpenApiResponse<List<Singer>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            fetchHotSingerListWithFilterBody(area, type, sex, index, age, callback)
        }, {
            NetworkClient.run {
                onReturn(callback, createResponseFromException(it))
            }
        })
    }
}
