/*
 * Runs the app style requests: it builds POST requests for the "GetPlayerStyleList" and
 * "StartDurationFree" commands, sends them on a background task through NetworkClient, and passes
 * the result to the caller's optional callback through NetworkClient.onReturn. Both public fetch
 * methods fix the style type to defaultType and hand off to private helpers that share the same
 * request command. The two unlock methods share one flow and differ only in where biz_type comes
 * from. Failures thrown inside the background block reach the second lambda and become an error
 * response. No mutable state is shared between calls.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.openapi.IAppStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AppStyleData
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.GetAppStyleApiResp
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.StartDurationFreeRsp

class AppStyleAPIImpl : IAppStyleAPI {

    // 默认请求的样式类型
    private val defaultType = 2

    override fun fetchStyleList(
        pageIndex: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<AppStyleData>>) -> Unit)?
    ) {
        fetchInfoList(defaultType, pageIndex, pageSize, callback)
    }

    override fun fetchStyleById(id: Long?, callback: ((OpenApiResponse<AppStyleData>) -> Unit)?) {
        fetchInfoById(defaultType, id, callback)
    }

    /**
     * The style id is turned into a string and sent as the only element of "bizids"; the same
     * string is later the key for reading the per-id result, and biz_type comes from the style's
     * userProfit freeId.
     */
    override fun openFreeLimitedTimeByStyle(styleData: AppStyleData,callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val styleId = styleData.id?.toString()
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().setCmd("StartDurationFree")
                .setKV("biz_type", styleData.userProfit?.freeId)
                .setObject("bizids", arrayListOf(styleId))
                .build()
            val resp = NetworkClient.fetchResponse<StartDurationFreeRsp>(request, "openFreeLimitedTimeByPlayStyle", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))
            // Success needs both a successful response and a per-id result code that passes
            // isValidType; a code of 3 or a missing entry for this id falls through to the error
            // path even when resp.isSuccess is true.
            if (resp.isSuccess) {
                val freeExpiredInfo = resp.freeResult[styleId]
                if(isValidType(freeExpiredInfo?.code)){
                    NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(true))
                    return@launchOnBg
                }
            }
            // When the server gives a message for this id, it replaces errorMsg, so the response
            // built next carries that message.
            resp.freeResult[styleId]?.msg?.let { msg ->
                resp.errorMsg = msg
            }
            NetworkClient.onReturn(callback, NetworkClient.createFromServerResp(resp))
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }
    /**
     * Same flow as openFreeLimitedTimeByStyle, but it takes the id string directly and always
     * sends biz_type 6.
     */
    override fun openFreeLimitedTimeByStyleId(
        styleId: String,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().setCmd("StartDurationFree")
                .setKV("biz_type", 6)
                .setObject("bizids", arrayListOf(styleId))
                .build()
            val resp = NetworkClient.fetchResponse<StartDurationFreeRsp>(request, "openFreeLimitedTimeByPlayStyle", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))
            if (resp.isSuccess) {
                val freeExpiredInfo = resp.freeResult[styleId]
                if(isValidType(freeExpiredInfo?.code)){
                    NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(true))
                    return@launchOnBg
                }
            }
            resp.freeResult[styleId]?.msg?.let {msg->
                resp.errorMsg = msg
            }
            NetworkClient.onReturn(callback, NetworkClient.createFromServerResp(resp))
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }
    /**
     * Uses the list command, filtered by id and type, rather than a separate detail command.
     */
    private fun fetchInfoById(
        type: Int,
        styleId: Long?,
        callback: ((OpenApiResponse<AppStyleData>) -> Unit)?
    ) {
        // 取列表第一项作为详情
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().setCmd("GetPlayerStyleList")
                .setKV("id", styleId)
                .setKV("type", type)
                .build()
            val resp = NetworkClient.fetchResponse<GetAppStyleApiResp>(request, "fetchPlayerStyleList", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))
            // With an empty list, getOrNull(0) gives null, so the caller gets a success response
            // whose data is null; the cast only changes the generic type, which is erased at
            // runtime.
            val openInfo: OpenApiResponse<AppStyleData> = if (resp.isSuccess) {
                OpenApiResponse.createSuccess(resp.playStyleList.getOrNull(0)) as OpenApiResponse<AppStyleData>
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, openInfo)
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }


    /**
     * Page size and index are sent unchanged, with no range checks here.
     */
    private fun fetchInfoList(
        type: Int,
        pageIndex: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<AppStyleData>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().setCmd("GetPlayerStyleList")
                .setKV("page_size", pageSize)
                .setKV("page_index", pageIndex)
                .setKV("type", type)
                .build()
            val resp = NetworkClient.fetchResponse<GetAppStyleApiResp>(request, "fetchPlayerInfoList", UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag))
            // On success the whole page list is passed through, and hasMore is copied from the
            // server so the caller can tell whether to ask for another page.
            val openInfo = if (resp.isSuccess) {
                OpenApiResponse.createSuccess(resp.playStyleList).also {
                    it.hasMore = resp.hasMore
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, openInfo)
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }


    // 值为 1 或 2 时有效
    private fun isValidType(type: Int?): Boolean {
        // A null code equals neither value, so a missing per-id result counts as invalid.
        return type == 1 || type == 2
    }
}
