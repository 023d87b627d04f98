/*
 * Fetches the common configuration and hands the result to the callback through
 * NetworkClient.onReturn; launchRequest is given the matching handleError overload as its error
 * path.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.config.GetCommonConfigApiReq

internal fun OpenApiImpl.fetchCommonConfig(callback: (OpenApiResponse<CommonConfig>) -> Unit) {
    launchRequest({ handleError(callback, it) }) {
        val response = NetworkClient.fetchJsonResponse(GetCommonConfigApiReq(), "fetchCommonConfig").let {
            val jsonObj = it.jsonObj
            // Success alone is not enough: a reply with no jsonObj takes the server-response error
            // path instead of being parsed.
            if (it.isSuccess && jsonObj != null) {
                OpenApiResponse.createSuccess(GsonHelper.fromJson(jsonObj, CommonConfig::class.java))
            } else {
                NetworkClient.createFromServerResp(it)
            }
        }
        NetworkClient.onReturn(callback, response)
    }
}
