/*
 * Creates a new folder with the given title through an "add" request and returns the new folder's
 * id as an OpenApiResponse<String>. Sending, parsing and error handling follow the same pattern as
 * collecting a folder. Any Exception while sending or parsing becomes a fallback response with ret
 * and subRet of -1 and an errorMsg. That response is then converted for the callback. No favorite
 * report is sent here.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun createFolder(folderName: String, callback: (OpenApiResponse<String>) -> Unit) {
    val request = OperSongListApiReq(
        op = "add", title = folderName
    )
    val baseUrl = UrlConfig.selectApiUrl(
        Global.logEnabled, Global.clientTag
    )
    // The block runs at once and resumes with the parsed response or the fallback, so a failed
    // call still reaches the success check below.
    val resp = suspendCancellableCoroutine { continuation ->
        val result = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(baseUrl, request, false, true, 0, "createFolder"),
                OperSongListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$createFolder\$1", "invokeSuspend"
            )
            if (!LogUtil.isBlackListed("createFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: createFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // The fallback starts from an empty JSON object. Its errorMsg prefix tells apart JSON
            // parse failures, socket timeouts and all other exceptions.
            GsonHelper.fromJson("{}", OperSongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                if (e is JsonSyntaxException) {
                    errorMsg = "Json数据解析失败: ${e.message}"
                } else if (e is SocketTimeoutException) {
                    errorMsg = "接口请求超时: ${e.message}"
                } else {
                    errorMsg = "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(result)
    }
    val response = if (resp.isSuccess) {
        // A successful reply without a songListId still counts as success, with an empty string as
        // the id.
        OpenApiResponse.createSuccess(resp.songListId ?: "")
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
