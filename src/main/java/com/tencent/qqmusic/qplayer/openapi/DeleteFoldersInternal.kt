/*
 * Deletes several folders in a single del request and reports one combined result to a callback.
 * The flow matches the single-folder delete: the NetworkClient reply is parsed into
 * OperSongListApiResp, and exceptions are logged and replaced by a locally built failed response.
 * Because only one request is sent, the callback receives a single true or a single error for the
 * whole batch, never a result for each folder.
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

/**
 * Ids are joined in list order without trimming or de-duplication, so ["12", "34"] becomes "12,34"
 * in the request.
 */
internal fun deleteFoldersInternal(
    folderIds: List<String>,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    // All folder ids are sent in one comma-separated request
    val request = OperSongListApiReq(
        "del",
        folderIds.joinToString(",")
    )

    // The value of the try is either the parsed server reply or the failed response built in the
    // catch block.
    val result = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag), request, false, true, 0, "deleteFolder"
            ),
            OperSongListApiResp::class.java
        )
    } catch (e: Exception) {
        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$deleteFolder\$3", "invokeSuspend")
        // The batch shares the method name deleteFolder with the single delete, so blacklisting
        // that name silences error logging for both.
        if (!LogUtil.isBlackListed("deleteFolder")) {
            QLog.e("NetworkClient", "[doGetString] fail! method: deleteFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
        }
        // Build an empty failed response carrying the error description
        val resp = GsonHelper.fromJson("{}", OperSongListApiResp::class.java).apply {
            ret = -1
            subRet = -1
            // The prefix separates JSON parse failures, socket timeouts and all other errors, and
            // each prefix is followed by the exception message.
            errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
        resp
    }
    // Success becomes a true payload for the whole batch; any other result, from the server or the
    // catch block, goes through createFromServerResp.
    val resp = if (result.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(result)
    }
    NetworkClient.onReturn(callback, resp)
}
