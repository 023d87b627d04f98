/*
 * Fetches one page of folders for a category pair. It validates the id list, caps the page size,
 * sends the request, and reports either a paged success or a server error through onReturn.
 * Invalid input returns early, before any network call.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListByCategoryApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListByCategoryApiResp
import kotlin.math.min

/**
 * 获取分类歌单列表
 * @param categoryIdList 分类id列表
 * @param callback 回调
 * @param count 每页大小
 * @param page 页码
 */
internal suspend fun fetchFolderListByCategory(
    categoryIdList: List<Int>,
    callback: (OpenApiResponse<List<Folder>>) -> Unit,
    count: Int,
    page: Int
) {
    // getOrNull gives null for lists with fewer than two entries instead of throwing. For example,
    // [5] makes small null and takes the early return.
    val large = categoryIdList.getOrNull(0)
    val small = categoryIdList.getOrNull(1)
    if (large == null || small == null) {
        NetworkClient.onReturn(
            callback,
            OpenApiResponse.createWithMessage("无效的分类Id")
        )
        return
    }
    // 每页最多请求50条
    val requestCount = min(count,50)
    // Only the second id goes into the request, along with page unchanged and the capped count.
    // For example, count 80 sends 50 and count 20 sends 20; zero or negative counts pass through
    // as given.
    val request = GetSongListByCategoryApiReq(small, page, requestCount)
    val response = NetworkClient.fetchResponse<GetSongListByCategoryApiResp>(baseUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag), request = request, from = "fetchFolderListByCategory")
    val result = if (response.isSuccess) {
        // Page data is added to the success response: page echoes the caller's value, totalCount
        // is a fixed 100 not read from the response, and hasMore is true only when the server
        // value is positive.
        OpenApiResponse.createSuccess(response.list).apply {
            this.page = page
            this.totalCount = 100
            this.hasMore = response.hasMore>0
        }
    } else {
        // No page fields are set on the failure path.
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, result)
}
