package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import java.net.URLEncoder

/**
 * The base of the GET requests: the command goes in "opi_cmd", and every field of the request,
 * with the common ones, becomes a query parameter of the url. The url is signed when it is made.
 */
open class BaseOpiRequest(requestPath: String) : CommonBody(), BaseEdgeRequest {

    /** The command: the fcg name of the request. */
    @SerializedName("opi_cmd")
    val opiCmd: String = requestPath

    /** The caller that sent the request, for the logs and the song marks. */
    @Transient
    var from: String = ""

    /** The last url made by [generateUrl]. */
    @Transient
    var requestUrl: String = ""

    fun generateUrl(baseUrl: String): String {
        sign = null
        val params = GsonHelperAccess.toFlatMap(this)
        sign = calculateTechVersion(params)
        val query = (params + ("sign" to sign)).entries.joinToString("&") {
            "${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}"
        }
        requestUrl = baseUrl + (if (baseUrl.contains('?')) "&" else "?") + query
        return requestUrl
    }

    override fun getReqSign(): String? = sign

    override fun getRequestAccessToken(): String? = accessToken

    override fun getRequestCmd(): String = opiCmd

    override fun getRequestOpenId(): String? = openId

    override fun printSign() {
        printSign(NetworkClient.TAG, GsonHelperAccess.toFlatMap(this))
    }

    override fun updateTime(time: Long) {
        timestamp = time
    }
}
