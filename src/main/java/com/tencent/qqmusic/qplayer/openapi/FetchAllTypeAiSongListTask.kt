/*
 * Fetches one page of AI song lists and hands the callback an OpenApiResponse of folders. It
 * builds a full-version paginated request, fetches JSON from the selected API URL and parses it
 * with Gson. Any exception during fetch or parse is logged and replaced by a locally built
 * response, so the success check and the callback still run. A successful reply carries the folder
 * list and the server's hasMore flag; otherwise NetworkClient.createFromServerResp builds the
 * response from the reply's error fields.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.util.Log

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListAiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

internal class FetchAllTypeAiSongListTask(
    private val callback: (OpenApiResponse<List<Folder>>) -> Unit,
    private val size: Int,
    private val page: Int
) {

    fun run() {
        val req = GetSongListAiReq()
        req.convertToFullVersion()
        // size and page are passed through unchecked; any range limits are left to the request and
        // the server.
        req.setPagination(size, page)
        val url =
            UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        // Network failures and Gson parse failures both land in the same catch below.
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(
                    url,
                    req,
                    false,
                    true,
                    0,
                    "fetchAllTypeAiSongList",
                ),
                GetSongListAiResp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchAllTypeAiSongList\$1", "invokeSuspend")
            // Logging is suppressed for method names on LogUtil's blacklist; the fallback response
            // below is built either way.
            if (!LogUtil.isBlackListed("fetchAllTypeAiSongList")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAllTypeAiSongList, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // Parsing "{}" gives a response with default fields, which are then overwritten, so
            // the code below takes the same path as for a server reply.
            GsonHelper.fromJson("{}", GetSongListAiResp::class.java).apply {
                ret = -1  // 客户端错误
                subRet = -1
                // The message prefix depends on the exception type, for example a
                // SocketTimeoutException gets the timeout prefix followed by its own message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }


        val response = if (resp.isSuccess) {
            OpenApiResponse.createSuccess(resp.list).apply {
                Log.d("OpenApiImpl", "fetchAllTypeAiSongList: ${resp.hasMore}")
                // Copies the server's flag so the caller can tell whether more pages follow.
                hasMore =  resp.hasMore
            }
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        // Both the success and the failure path reach the callback only through this call.
        NetworkClient.onReturn(callback, response)
    }
}
