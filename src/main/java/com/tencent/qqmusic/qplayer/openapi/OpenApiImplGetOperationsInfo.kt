/*
 * Fetches operation account info with a parameterless request to a fixed cgi path and hands the
 * caller an OpenApiResponse<OperationsInfo>. The JSON reply is mapped with GsonHelper, caching is
 * off, and an auth error allows a refresh.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.NoParamRequest

suspend fun OpenApiImpl.getOperationsInfo(callback: (OpenApiResponse<OperationsInfo>) -> Unit) {
    val req = NoParamRequest("fcg_get_operation_account_info.fcg")
    val result = NetworkClient.fetchJsonResponse(req, "getOperationsInfo", enableCache = false, refreshOnAuthError = true)
    val ret = if (result.isSuccess) {
        val model = GsonHelper.safeFromJsonElement(result.jsonObj, OperationsInfo::class.java)
        // A null model means the JSON could not be mapped, so a parse-failure message is returned
        // rather than a success with no data.
        if (model == null) {
            OpenApiResponse.createWithMessage("Json数据解析失败")
        } else {
            OpenApiResponse.createSuccess(model)
        }
    } else {
        NetworkClient.createFromServerResp(result)
    }
    NetworkClient.onReturn(callback, ret)
}
