/*
 * Fetches song list scene categories and hands the callback an OpenApiResponse of categories. A
 * parameterless request is sent to the selected API URL and the JSON reply is parsed with Gson.
 * Any exception during fetch or parse is logged and replaced by a local response with ret and
 * subRet of -1. A successful reply's list is passed on as parsed, with no generateIdIfNeed step;
 * otherwise NetworkClient.createFromServerResp builds the response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneCategoryApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSceneCategoryApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

internal class FetchCategoryOfSongListSceneTask(
    private val callback: (OpenApiResponse<List<Category>>) -> Unit,
) {

    fun run() {
        val request = GetSongListSceneCategoryApiReq()
        val url =
            UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        // Network failures and Gson parse failures both land in the same catch below.
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(
                    url,
                    request,
                    false,
                    true,
                    0,
                    "fetchCategoryOfSongListScene",
                ),
                GetSongListSceneCategoryApiResp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchCategoryOfSongListScene\$1", "invokeSuspend")
            // Logging is suppressed for method names on LogUtil's blacklist; the fallback response
            // below is built either way.
            if (!LogUtil.isBlackListed("fetchCategoryOfSongListScene")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCategoryOfSongListScene, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Parsing "{}" gives a response with default fields, which are then overwritten, so
            // the code below takes the same path as for a server reply.
            GsonHelper.fromJson("{}", GetSongListSceneCategoryApiResp::class.java).apply {
                ret = -1  // 客户端错误
                subRet = -1
                // The message prefix depends on the exception type: JSON parse error, timeout, or
                // generic failure, each followed by the exception's message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }

        val response = if (resp.isSuccess) {
            OpenApiResponse.createSuccess(resp.list)
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        // Both the success and the failure path reach the callback only through this call.
        NetworkClient.onReturn(callback, response)
    }
}
