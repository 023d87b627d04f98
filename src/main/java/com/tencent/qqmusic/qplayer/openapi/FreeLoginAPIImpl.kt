/*
 * Implements IFreeLoginAPI by fetching song info for a song id and token on a background task. It
 * parses the reply and hands the callback either the song or an error response. Fetch and parse
 * errors become a failed result with ret and subRet set to -1. Anything launchOnBg passes to the
 * failure handler is answered separately by FreeLoginAPIImplFetchFreeSongInfo2.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IFreeLoginAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetFreeSongInfoApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

class FreeLoginAPIImpl: IFreeLoginAPI {
    /**
     * Returns immediately; the result arrives later through the callback.
     */
    override fun fetchFreeLoginSongInfo(
        songId: Long,
        songToken: String,
        callback: (OpenApiResponse<SongInfo>) -> Unit
    ) {
        // The failure handler is created before launching and passed as launchOnBg's second
        // argument, so the same callback serves both paths.
        val argument = FreeLoginAPIImplFetchFreeSongInfo2(callback)
        NetworkClient.launchOnBg({
            val req: BaseEdgeRequest = GetFreeSongInfoApiReq(songId, songToken)
            // The URL is read from the global logging flag and client tag when the task runs, not
            // when it is scheduled.
            val url = UrlConfig.selectApiUrl(
                Global.logEnabled,
                Global.clientTag
            )
            var result: GetFreeSongInfoApiResp
            // One try covers the request and the JSON conversion, so a timeout and a parse error
            // are handled alike.
            try {
                result = GsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchFreeSongInfo"),
                    GetFreeSongInfoApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FreeLoginAPIImpl\$fetchFreeSongInfo\$1", "invokeSuspend")
                if (!LogUtil.isBlackListed("fetchFreeSongInfo")) {
                    QLog.e("NetworkClient", "[doGetString] fail! method: fetchFreeSongInfo, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ", e)
                }
                // Builds an empty response from "{}" and forces ret and subRet to -1, so the code
                // below takes its failure branch through createFromServerResp.
                result = GsonHelper.fromJson("{}", GetFreeSongInfoApiResp::class.java)
                result.ret = -1
                result.subRet = -1
                // The errorMsg prefix is chosen by exception type (JSON parse failure, request
                // timeout, or general failure), with e.message appended.
                if (e is JsonSyntaxException) {
                    result.errorMsg = "Json数据解析失败: " + e.message
                } else if (e is SocketTimeoutException) {
                    result.errorMsg = "接口请求超时: " + e.message
                } else {
                    result.errorMsg = "请求失败: " + e.message
                }
            }
            val response =
                if (result.isSuccess) {
                    // The song field of the parsed reply becomes the success payload.
                    val songInfo = result.song

                    OpenApiResponse.createSuccess(songInfo) as OpenApiResponse<SongInfo>
                } else {
                    // Server error codes and message are converted into the caller's response.
                    // Unlike the folder uncollect, nothing is reported on either branch.
                    NetworkClient.createFromServerResp(result)
                }
            NetworkClient.onReturn(callback, response)
        }, argument::handleFailure)
    }
}
