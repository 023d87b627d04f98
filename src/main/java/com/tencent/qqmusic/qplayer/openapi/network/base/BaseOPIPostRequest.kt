/*
 * Represents a POST body with two JSON parts: cgi for the command payload and comm for the common
 * fields. Sign, token, open id, cache key and timestamp all go through commonBody, so they come
 * back null or empty, or do nothing, until it is set. The command name is read from opi_cmd in the
 * cgi part.
 */
package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo

class BaseOPIPostRequest : BaseEdgeRequest {
    @SerializedName("cgi")
    var cgiBody: JsonObject? = null

    @SerializedName("comm")
    var commonBody: CommonBody? = null

    override fun printSign() {}

    override fun clearOtherData() {
        commonBody?.clearOtherData()
    }

    override fun generateCacheKey(baseUrl: String): String {
        return commonBody?.generateCacheKey(baseUrl) ?: ""
    }

    override fun getReqSign(): String? {
        return commonBody?.sign
    }

    override fun getRequestAccessToken(): String? {
        return commonBody?.accessToken
    }

    override fun getRequestCmd(): String {
        return cgiBody?.get("opi_cmd")?.asString ?: ""
    }

    override fun getRequestOpenId(): String? {
        return commonBody?.openId
    }

    override fun updateAccessToken(info: OpenIdInfo?) {
        commonBody?.updateAccessToken(info)
    }

    override fun updateTime(time: Long) {
        commonBody?.timestamp = time
    }
}
