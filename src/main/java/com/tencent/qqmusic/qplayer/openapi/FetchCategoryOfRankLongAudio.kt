/*
 * Fetches the long-audio rank categories and reshapes them into a two-level Category tree. The
 * request, parsing and error fallback work like the plain category fetch: exceptions become a
 * reply with -1 codes and a message. A successful reply must carry totalItem ids and titles plus
 * curSubItem. Otherwise SDKException is thrown out of this suspend function, and the callback is
 * not called.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchCategoryOfRankLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) {
    val request: BaseEdgeRequest = GetRankListApiReq(null, null)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val rawRsp = suspendCancellableCoroutine<GetRankListApiResp> { cont ->
        val response: GetRankListApiResp? = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchCategoryOfRankLongAudio"),
                GetRankListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryOfRankLongAudio\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isBlackListed("fetchCategoryOfRankLongAudio")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCategoryOfRankLongAudio, cmd: ${request.requestCmd}" +
                        ", sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Fall back to an empty response that carries the error
            val errorRsp = GsonHelper.fromJson("{}", GetRankListApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            errorRsp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
            errorRsp
        }
        cont.resume(response!!)
    }
    val targetWrapper: OpenApiResponse<List<Category>> = if (rawRsp.isSuccess) {
        // The ids and titles of totalItem are paired by index, and each entry in curSubItem
        // supplies the children of the top entry whose id matches its topId.
        if (rawRsp.totalItem?.ids != null &&
            rawRsp.totalItem?.titles != null &&
            rawRsp.curSubItem != null
        ) {
            val formatRsp = mutableListOf<Category>()
            // For example, ids [1, 2] and titles ["A", "B"], with one sub-item of topId 2, ids
            // [21] and titles ["X"], give "A" (1) with no subCategory set and "B" (2) with the
            // child "X" (21).
            for (i in rawRsp.totalItem!!.ids!!.indices) {
                // Each id is cast to Number and truncated with toInt, so a value such as 5.0
                // becomes 5.
                val topId = (rawRsp.totalItem!!.ids!![i] as Number).toInt()
                val topName = rawRsp.totalItem!!.titles!![i]
                val topCategory = Category()
                topCategory.id = topId
                topCategory.name = topName
                for (subItem in rawRsp.curSubItem!!) {
                    // Every sub-item is checked on every pass over the top entries, including
                    // sub-items whose topId does not match.
                    if (subItem.ids == null || subItem.titles == null) {
                        throw SDKException("服务端数据异常")
                    }
                    if (subItem.topId == topId) {
                        val subCategories = mutableListOf<Category>()
                        for (j in subItem.ids!!.indices) {
                            val id = (subItem.ids!![j] as Number).toInt()
                            val name = subItem.titles!![j]
                            val subCategory = Category()
                            subCategory.id = id
                            subCategory.name = name
                            subCategories.add(subCategory)
                        }
                        // If several sub-items share a topId, each assignment replaces the list,
                        // so the last matching sub-item wins.
                        topCategory.subCategory = subCategories
                    }
                }
                // Top entries keep the order of totalItem and are added whether or not any
                // sub-item matched them.
                formatRsp.add(topCategory)
            }
            OpenApiResponse.createSuccess(formatRsp.toList())
        } else {
            // The exception leaves the suspend function, so the caller must handle it rather than
            // the callback.
            throw SDKException("服务端数据异常")
        }
    } else {
        NetworkClient.createFromServerResp(rawRsp)
    }
    NetworkClient.onReturn(callback, targetWrapper)
}
