/*
 * Loads one folder's details by id. The raw JSON is mapped onto Folder with Gson, and the outcome
 * (success, parse failure or server error) is passed to the callback through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiReq

/**
 * 获取歌单详情
 * @param folderId 歌单id字符串
 * @param callback 回调
 */
internal suspend fun fetchFolderDetail(folderId: String, callback: (OpenApiResponse<Folder>) -> Unit) {
    // folderId is forwarded as given, with no check for empty or blank values.
    val request = GetSongListDetailApiReq(folderId, 0, 0)
    // A JSON fetch is used instead of a typed one, so the body can be mapped straight onto Folder
    // below.
    val jsonResponse = NetworkClient.fetchJsonResponse(
        baseUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag),
        request = request,
        from = "fetchFolderDetail",
    )
    val result = if (jsonResponse.isSuccess) {
        val folder = GsonHelper.safeFromJsonElement(jsonResponse.jsonObj, Folder::class.java)
        // A null result from safeFromJsonElement is reported as a message-only failure, never as a
        // success without a folder.
        if (folder != null) {
            OpenApiResponse.createSuccess(folder)
        } else {
            OpenApiResponse.createWithMessage("Json数据解析失败")
        }
    } else {
        NetworkClient.createFromServerResp(jsonResponse)
    }
    NetworkClient.onReturn(callback, result)
}
