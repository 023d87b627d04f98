/*
 * Fetches one page of a singer's albums and reports it through the callback. The page size is
 * capped, null singer identifiers get defaults, and a GetSingerAlbumListApiReq goes to the URL
 * chosen by UrlConfig, with the JSON parsed straight into GetSingerAlbumListApiResp. An exception
 * is logged, unless the method name is blacklisted for logging, and replaced by a response with
 * both codes -1 and a message by exception type. Success becomes an album list with paging fields;
 * failure goes through NetworkClient.createFromServerResp, and both reach NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerAlbumListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerAlbumListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 分页获取歌手的专辑列表，每页最多 50 条，结果通过 callback 返回。
 */
suspend internal fun fetchAlbumOfSinger(
    count: Int,
    singerId: Int?,
    singerMid: String?,
    page: Int,
    sortType: Int,
    callback: ((OpenApiResponse<List<Album>>) -> Unit)?
) {
    // Caps the page size: a count of 80 sends 50, a count of 20 sends 20, and zero or negative
    // counts pass through unchanged.
    val num = min(count, 50)
    val reqParams: BaseEdgeRequest =
        GetSingerAlbumListApiReq(singerId ?: 0, singerMid ?: "", page, num, sortType)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

    val resp = suspendCancellableCoroutine<GetSingerAlbumListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, reqParams, false, true, 0, "fetchAlbumOfSinger"),
                GetSingerAlbumListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchAlbumOfSinger\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isBlackListed("fetchAlbumOfSinger")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAlbumOfSinger, cmd: ${reqParams.requestCmd}, sign: ${reqParams.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时构造一个空的失败响应
            GsonHelper.fromJson("{}", GetSingerAlbumListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response!!)
    }

    resp.apply {
            val res = if (isSuccess) {
                // A missing album list becomes an empty list, so a success never carries a null
                // list.
                OpenApiResponse.createSuccess(albumList ?: emptyList()).apply {
                    this.page = page
                    // Any hasMore value above 0 counts as true; 0 or a negative value gives false,
                    // and a null total is reported as 0.
                    hasMore = resp.hasMore > 0
                    totalCount = resp.total ?: 0
                }
            } else {
                NetworkClient.createFromServerResp(this)
            }
            NetworkClient.onReturn(callback, res)
        }
}
