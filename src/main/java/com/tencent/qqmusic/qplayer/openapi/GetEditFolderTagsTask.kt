/*
 * Loads the tag categories offered when editing a folder and hands them to a callback. A
 * GetPlaylistTag command is requested synchronously inside suspendCancellableCoroutine. The
 * coroutine resumes with either the parsed GetFolderTagListResp or a fallback with ret and subRet
 * set to -1 and an errorMsg chosen by exception type. A successful response becomes a success
 * OpenApiResponse, anything else goes through NetworkClient.createFromServerResp, and both
 * outcomes reach the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetFolderTagListResp
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun getEditFolderTagsTask(callback: (OpenApiResponse<List<FolderTagCategory>>) -> Unit) {
    // Only the command name is set on this request, with no further parameters.
    val request = BaseOPIPostRequestBuilder().setCmd("GetPlaylistTag").build()
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val response = suspendCancellableCoroutine<GetFolderTagListResp> { continuation ->
        val parsed = try {
            GsonHelper.fromJson<GetFolderTagListResp>(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "getEditFolderTags"),
                GetFolderTagListResp::class.java
            )
        } catch (ex: Exception) {
            // Logging is skipped for a blacklisted method name, but the fallback is still
            // returned.
            if (!LogUtil.isBlackListed("getEditFolderTags")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: getEditFolderTags, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    ex
                )
            }
            // An empty JSON object yields a default instance that is then marked as failed. For
            // example, a JsonSyntaxException gives errorMsg "Json数据解析失败: " followed by the
            // exception message.
            GsonHelper.fromJson<GetFolderTagListResp>("{}", GetFolderTagListResp::class.java).apply {
                this.ret = -1
                this.subRet = -1
                this.errorMsg =
                    when (ex) {
                        is JsonSyntaxException -> "Json数据解析失败: ${ex.message}"
                        is SocketTimeoutException -> "接口请求超时: ${ex.message}"
                        else -> "请求失败: ${ex.message}"
                    }
            }
        }
        // The !! asserts that GsonHelper produced an object, and the continuation is resumed
        // exactly once, before the block returns.
        continuation.resume(parsed!!)
    }

    val result = if (response.isSuccess) {
        // A successful response without a tag list is reported as an empty list rather than as an
        // error.
        OpenApiResponse.createSuccess(response.tagCategoryList ?: emptyList())
    } else {
        NetworkClient.createFromServerResp(response)
    }
    // Both branches end in this single delivery call.
    NetworkClient.onReturn(callback, result)
}
