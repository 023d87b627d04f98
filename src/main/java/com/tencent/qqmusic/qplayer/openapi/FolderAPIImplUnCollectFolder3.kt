/*
 * Sends one request that uncollects a set of folders, turns either the server reply or any thrown
 * exception into a single result object, reports the favourite outcome, and passes the response to
 * the callback through NetworkClient.onReturn. Errors from fetching or parsing are caught, not
 * propagated, so success and failure share one decision branch.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

/**
 * Suspending, so it must run inside a coroutine; folderIds are sent as one comma-joined string,
 * e.g. ["a","b"] becomes "a,b".
 */
internal suspend fun unCollectFolderRequest(
  folderIds: List<String>,
  callback: (OpenApiResponse<Boolean>) -> Unit
) {
  // operation type 2: uncollect the given folders
  val req: BaseEdgeRequest = OperSongListSquareApiReq(
    2,
    folderIds.joinToString(",")
  )
  // The endpoint is chosen from the global logging flag and client tag as they stand at call time.
  val url = UrlConfig.selectApiUrl(
    Global.logEnabled,
    Global.clientTag
  )
  var result: OperSongListSquareApiResp
  // Fetch and parse share one try, so network failures, timeouts and malformed JSON all land in
  // the same catch.
  try {
    result = GsonHelper.fromJson(
      NetworkClient.doGetJsonObject(url, req, false, true, 0, "unCollectFolder"),
      OperSongListSquareApiResp::class.java
    )
  } catch (e: Exception) {
    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$unCollectFolder\$3", "invokeSuspend")
    if (!LogUtil.isBlackListed("unCollectFolder")) {
      QLog.e("NetworkClient", "[doGetString] fail! method: unCollectFolder, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ", e)
    }
    // Parsing "{}" yields a response object with default fields, which is then marked failed with
    // ret and subRet set to -1.
    result = GsonHelper.fromJson("{}", OperSongListSquareApiResp::class.java)
    result.ret = -1
    result.subRet = -1
    // The errorMsg prefix depends on the exception type (parse error, timeout, or anything else),
    // followed by e.message.
    if (e is JsonSyntaxException) {
      result.errorMsg = "Json数据解析失败: " + e.message
    } else if (e is SocketTimeoutException) {
      result.errorMsg = "接口请求超时: " + e.message
    } else {
      result.errorMsg = "请求失败: " + e.message
    }
  }
  // On success the outcome is reported as UnFavSuccess and the caller receives true. Otherwise it
  // is reported as UnFavFailure and the server result, including the -1 values set in the catch,
  // is converted by createFromServerResp.
  val response = if (result.isSuccess) {
    FavoriteReport(folderIds.joinToString(","), FavType.FavPlayList, FavoriteResult.UnFavSuccess).report()
    OpenApiResponse.createSuccess(true)
  } else {
    FavoriteReport(folderIds.joinToString(","), FavType.FavPlayList, FavoriteResult.UnFavFailure).report()
    NetworkClient.createFromServerResp(result)
  }
  NetworkClient.onReturn(callback, response)
}
