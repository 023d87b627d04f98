/*
 * Fetches one page of the user's purchase records for a tag and reports it through the callback.
 * The caller's page is shifted by one before a GetBuyRecordReq is sent to the URL chosen by
 * UrlConfig, and the JSON is parsed into GetBuyRecordResp. An exception is logged unless the
 * method name is blacklisted, then replaced by a response with both codes -1 and a message by
 * exception type. Success wraps the albums in a BuyResult for the same tag; failure goes through
 * NetworkClient.createFromServerResp, and both end in NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.buy.GetBuyRecordReq
import com.tencent.qqmusic.qplayer.openapi.network.buy.GetBuyRecordResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 分页获取用户已购记录，结果通过 callback 返回。
 */
suspend internal fun fetchBuyRecord(
    page: Int,
    tag: Int,
    callback: ((OpenApiResponse<BuyResult>) -> Unit)?
) {
    // 接口的页码从 1 开始
    val reqPage = page + 1
    val reqParams: BaseEdgeRequest = GetBuyRecordReq(tag, reqPage)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

    val resp = suspendCancellableCoroutine<GetBuyRecordResp> { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, reqParams, false, true, 0, "fetchBuyRecord"),
                GetBuyRecordResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchBuyRecord\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isBlackListed("fetchBuyRecord")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchBuyRecord, cmd: ${reqParams.requestCmd}, sign: ${reqParams.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时构造一个空的失败响应
            GsonHelper.fromJson("{}", GetBuyRecordResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response!!)
    }

    resp.apply {
            val res = if (isSuccess) {
                // The BuyResult is built from the requested tag, not from a value in the response,
                // and takes the albums list as returned.
                val aResult = BuyResult(tag).apply {
                    albums = resp.albums
                }
                OpenApiResponse.createSuccess(aResult).apply {
                    // The response reports the caller's page, not reqPage: a call with page 0
                    // requests page 1 from the server but returns page 0.
                    this.page = page
                    totalCount = resp.totalCount
                    // hasMore depends only on nextPageToken: a null or empty token sets it to
                    // false, any other token to true.
                    hasMore = !resp.nextPageToken.isNullOrEmpty()
                }
            } else {
                NetworkClient.createFromServerResp(this)
            }
            NetworkClient.onReturn(callback, res)
        }
}
