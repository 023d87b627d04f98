/*
 * Deletes one folder and reports the result to a callback. A del request for the id goes through
 * NetworkClient, and the reply is parsed into OperSongListApiResp. An exception from either step
 * is logged and turned into a locally built failed response, so a failure still ends in a callback
 * call instead of propagating.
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

internal fun deleteFolderInternal(
    folderId: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val request = OperSongListApiReq(
        "del",
        folderId
    )

    // The try is an expression: its value is either the parsed server reply or the failed response
    // built in the catch block.
    val result = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag), request, false, true, 0, "deleteFolder"
            ),
            OperSongListApiResp::class.java
        )
    } catch (e: Exception) {
        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$deleteFolder\$1", "invokeSuspend")
        // Error logging is skipped when LogUtil blacklists the method name deleteFolder, the same
        // name passed to the request.
        if (!LogUtil.isBlackListed("deleteFolder")) {
            QLog.e("NetworkClient", "[doGetString] fail! method: deleteFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
        }
        // Build an empty failed response carrying the error description
        val resp = GsonHelper.fromJson("{}", OperSongListApiResp::class.java).apply {
            ret = -1
            subRet = -1
            // The message prefix separates JSON parse failures, socket timeouts and all other
            // errors, and each prefix is followed by the exception message.
            errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
        resp
    }
    // Success becomes a true payload; any other result, from the server or from the catch block,
    // is converted by createFromServerResp.
    val resp = if (result.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(result)
    }
    NetworkClient.onReturn(callback, resp)
}
