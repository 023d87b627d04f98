/*
 * Fetches operation-area sections and shelf contents from the open API and hands each result to an
 * optional callback. Every public method follows the same path: it runs its work through
 * NetworkClient.launchOnBg, builds a request object, picks the API URL from Global's log flag and
 * client tag, performs a blocking JSON GET inside suspendCancellableCoroutine, then turns the
 * reply into an OpenApiResponse that NetworkClient.onReturn delivers. Any Exception thrown by the
 * GET is converted into a JsonResponse carrying -1 codes and a message, so it reaches the same
 * isSuccess check as a server reply. The class keeps no state of its own; each call builds its own
 * request, URL and response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.IOperAreaAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.InvalidJsonException
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.area.GetAreaApiReq
import com.tencent.qqmusic.qplayer.openapi.network.area.GetShelfContentApiReq
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * The four section fetchers differ only in the area id they send, the third GET argument, and how
 * they treat an IllegalStateException while parsing; fetchShelfContent uses a different request
 * and result type.
 */
internal class OperAreaAPIImpl : IOperAreaAPI {

    /**
     * Loads the area with the given id, limited to shelfTypes, and reports the Area or an error
     * response through callback.
     */
    override fun fetchAreaSectionByShelfTypes(
        areaId: Int,
        shelfTypes: List<Int>?,
        callback: ((OpenApiResponse<Area>) -> Unit)?
    ) {
        // The first lambda does the work; the second receives a throwable and reports it through
        // the same callback via createResponseFromException.
        NetworkClient.launchOnBg(
            {
                // shelfTypes may be null and is handed to the request unchanged.
                val req = GetAreaApiReq(areaId, shelfTypes)
                // The URL is chosen on every call from the current Global.logEnabled and
                // Global.clientTag, so a change to those globals applies from the next request on.
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

                // doGetJsonObject runs directly inside the suspend block and resume is called
                // before the block returns; the catch below gives resp a value for any Exception.
                // The third argument depends on areaId: 600 passes true, 675 passes false.
                val baseResp: JsonResponse = suspendCancellableCoroutine { continuation ->
                    val resp = try {
                        // area 675 is requested without a signature
                        NetworkClient.doGetJsonObject(url, req, areaId != 675, true, 0, "fetchAreaSectionByShelfTypes")
                            .let(::JsonResponse)
                    } catch (e: Exception) {
                        // Logs the request's command and signature together with the exception
                        // before it is turned into a reply object.
                        QLog.e(
                            "NetworkClient",
                            "[fetchJsonResponse] fail! method: fetchAreaSectionByShelfTypes, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                            e
                        )
                        // Gson builds a default JsonResponse from an empty JSON object, and the
                        // fields set below turn it into an error reply.
                        GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                            // Both codes are set to -1 on this fallback reply before it goes to
                            // the isSuccess check below.
                            ret = -1
                            subRet = -1
                            // The message prefix depends on the exception type: a
                            // JsonSyntaxException gets a JSON-parse-failure prefix, a
                            // SocketTimeoutException a timeout prefix, and anything else a generic
                            // request-failure prefix, each followed by e.message. For example, a
                            // timeout whose message is "Read timed out" becomes the timeout
                            // prefix, a colon and "Read timed out".
                            errorMsg = when(e) {
                                is JsonSyntaxException -> {
                                    "Json数据解析失败: ${e.message}"
                                }
                                is SocketTimeoutException -> {
                                    "接口请求超时: ${e.message}"
                                }
                                else -> {
                                    "请求失败: ${e.message}"
                                }
                            }

                        }
                    }
                    // Resuming with resp makes it the value of baseResp.
                    continuation.resume(resp)
                }

                // Only a successful reply is parsed; otherwise createFromServerResp builds the
                // response from the reply's codes and message, which includes the -1 fallback
                // built above.
                val response = if (baseResp.isSuccess) {
                    val area = try {
                        // parseFromJsonObj is called on a freshly built Area, and its return
                        // value, not that receiver, is what gets wrapped; it may be null.
                        Area(emptyList(), "", "", "").parseFromJsonObj(baseResp.jsonObj)
                    } catch (e: IllegalStateException) {
                        MLog.e("NetworkClient", "[fetchAreaSectionByShelfTypes] error", e)
                        // A parse IllegalStateException is logged and treated like a null result,
                        // so malformed data here ends in the server-data-error message response
                        // rather than an exception.
                        null
                    }
                    area?.let { OpenApiResponse.createSuccess(it) }
                        ?: OpenApiResponse.createWithMessage("服务端数据异常")
                } else {
                    NetworkClient.createFromServerResp(baseResp)
                }

                // The callback is passed as given and may be null.
                NetworkClient.onReturn(callback, response)

            },
            {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }

    /**
     * Same flow as fetchAreaSectionByShelfTypes but for the fixed area 635, with the third GET
     * argument fixed at true.
     */
    override fun fetchDolbySectionByShelfTypes(
        shelfTypes: List<Int>?,
        callback: ((OpenApiResponse<Area>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                val req = GetAreaApiReq(635, shelfTypes)
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

                val baseResp: JsonResponse = suspendCancellableCoroutine { continuation ->
                    val resp = try {
                        NetworkClient.doGetJsonObject(url, req, true, true, 0, "fetchDolbySectionByShelfTypes")
                            .let(::JsonResponse)
                    } catch (e: Exception) {
                        QLog.e(
                            "NetworkClient",
                            "[fetchJsonResponse] fail! method: fetchDolbySectionByShelfTypes, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                            e
                        )
                        GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                            ret = -1
                            subRet = -1
                            errorMsg = when(e) {
                                is JsonSyntaxException -> {
                                    "Json数据解析失败: ${e.message}"
                                }
                                is SocketTimeoutException -> {
                                    "接口请求超时: ${e.message}"
                                }
                                else -> {
                                    "请求失败: ${e.message}"
                                }
                            }

                        }
                    }
                    continuation.resume(resp)
                }

                val response = if (baseResp.isSuccess) {
                    // A null parse result still yields the server-data-error message response, but
                    // an IllegalStateException is rethrown as InvalidJsonException, which leaves
                    // this block before onReturn below is reached.
                    try {
                        Area(emptyList(), "", "", "").parseFromJsonObj(baseResp.jsonObj)
                            ?.let { OpenApiResponse.createSuccess(it) }
                            ?: OpenApiResponse.createWithMessage("服务端数据异常")
                    } catch (e: IllegalStateException) {
                        MLog.e("NetworkClient", "[fetchDolbySectionByShelfTypes] error", e)
                        // The thrown InvalidJsonException carries the same server-data-error text
                        // as the null case.
                        throw InvalidJsonException("服务端数据异常")
                    }
                } else {
                    NetworkClient.createFromServerResp(baseResp)
                }

                NetworkClient.onReturn(callback, response)

            },
            {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }

    /**
     * Same flow for the fixed area 565, with the third GET argument fixed at true.
     */
    override fun fetchHiresSectionByShelfTypes(
        shelfTypes: List<Int>?,
        callback: ((OpenApiResponse<Area>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                val req = GetAreaApiReq(565, shelfTypes)
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

                val baseResp: JsonResponse = suspendCancellableCoroutine { continuation ->
                    val resp = try {
                        NetworkClient.doGetJsonObject(url, req, true, true, 0, "fetchHiresSectionByShelfTypes")
                            .let(::JsonResponse)
                    } catch (e: Exception) {
                        QLog.e(
                            "NetworkClient",
                            "[fetchJsonResponse] fail! method: fetchHiresSectionByShelfTypes, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                            e
                        )
                        GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                            ret = -1
                            subRet = -1
                            errorMsg = when(e) {
                                is JsonSyntaxException -> {
                                    "Json数据解析失败: ${e.message}"
                                }
                                is SocketTimeoutException -> {
                                    "接口请求超时: ${e.message}"
                                }
                                else -> {
                                    "请求失败: ${e.message}"
                                }
                            }

                        }
                    }
                    continuation.resume(resp)
                }

                val response = if (baseResp.isSuccess) {
                    try {
                        Area(emptyList(), "", "", "").parseFromJsonObj(baseResp.jsonObj)
                            ?.let { OpenApiResponse.createSuccess(it) }
                            ?: OpenApiResponse.createWithMessage("服务端数据异常")
                    } catch (e: IllegalStateException) {
                        // The parse failure is rethrown as InvalidJsonException without an MLog
                        // entry; in this method only the request failure above is logged.
                        throw InvalidJsonException("服务端数据异常")
                    }
                } else {
                    NetworkClient.createFromServerResp(baseResp)
                }

                NetworkClient.onReturn(callback, response)

            },
            {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }

    /**
     * Same flow for the fixed area 660; like fetchAreaSectionByShelfTypes, it turns a parse
     * IllegalStateException into a message response instead of throwing.
     */
    override fun fetchGalaxySectionByShelfTypes(
        shelfTypes: List<Int>?,
        callback: ((OpenApiResponse<Area>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                val req = GetAreaApiReq(660, shelfTypes)
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

                val baseResp: JsonResponse = suspendCancellableCoroutine { continuation ->
                    val resp = try {
                        NetworkClient.doGetJsonObject(url, req, true, true, 0, "fetchGalaxySectionByShelfTypes")
                            .let(::JsonResponse)
                    } catch (e: Exception) {
                        QLog.e(
                            "NetworkClient",
                            "[fetchJsonResponse] fail! method: fetchGalaxySectionByShelfTypes, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                            e
                        )
                        GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                            ret = -1
                            subRet = -1
                            errorMsg = when(e) {
                                is JsonSyntaxException -> {
                                    "Json数据解析失败: ${e.message}"
                                }
                                is SocketTimeoutException -> {
                                    "接口请求超时: ${e.message}"
                                }
                                else -> {
                                    "请求失败: ${e.message}"
                                }
                            }

                        }
                    }
                    continuation.resume(resp)
                }

                val response = if (baseResp.isSuccess) {
                    val area = try {
                        Area(emptyList(), "", "", "").parseFromJsonObj(baseResp.jsonObj)
                    } catch (e: IllegalStateException) {
                        MLog.e("NetworkClient", "[fetchGalaxySectionByShelfTypes] error", e)
                        null
                    }
                    area?.let { OpenApiResponse.createSuccess(it) }
                        ?: OpenApiResponse.createWithMessage("服务端数据异常")
                } else {
                    NetworkClient.createFromServerResp(baseResp)
                }

                NetworkClient.onReturn(callback, response)

            },
            {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }

    /**
     * Loads content for shelfId within areaId; contentSize and lastContentId go unchanged into
     * GetShelfContentApiReq, and the parsed AreaShelf is reported through callback.
     */
    override fun fetchShelfContent(
        shelfId: Int,
        contentSize: Int,
        lastContentId: String,
        areaId: Int,
        callback: ((OpenApiResponse<AreaShelf>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                val req = GetShelfContentApiReq(shelfId, contentSize, lastContentId, areaId)
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)

                val baseResp: JsonResponse = suspendCancellableCoroutine { continuation ->
                    val resp = try {
                        // The third argument is false here for every shelf and area, whatever
                        // areaId is.
                        NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchShelfContent")
                            .let(::JsonResponse)
                    } catch (e: Exception) {
                        QLog.e(
                            "NetworkClient",
                            "[fetchJsonResponse] fail! method: fetchShelfContent, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                            e
                        )
                        GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                            ret = -1
                            subRet = -1
                            errorMsg = when(e) {
                                is JsonSyntaxException -> {
                                    "Json数据解析失败: ${e.message}"
                                }
                                is SocketTimeoutException -> {
                                    "接口请求超时: ${e.message}"
                                }
                                else -> {
                                    "请求失败: ${e.message}"
                                }
                            }

                        }
                    }
                    continuation.resume(resp)
                }

                val response = if (baseResp.isSuccess) {
                    try {
                        // parseFromRespJsonObj on a fresh AreaShelf returns the parsed shelf or
                        // null; null becomes the server-data-error message, and an
                        // IllegalStateException is logged and rethrown as InvalidJsonException.
                        AreaShelf(0, 0, emptyList(), "").parseFromRespJsonObj(baseResp.jsonObj)
                            ?.let {
                                // hasMore depends only on whether this page returned any items:
                                // three items give true and an empty list gives false. It is not
                                // compared with contentSize, so a full page and a shorter one both
                                // give true.
                                OpenApiResponse.createSuccess(it)
                                    .also { areaShelfResp ->
                                        areaShelfResp.hasMore = it.shelfItems.isNotEmpty()
                                    }
                            }
                            ?: OpenApiResponse.createWithMessage("服务端数据异常")
                    } catch (e: IllegalStateException) {
                        MLog.e("NetworkClient", "[fetchShelfContent] error", e)
                        throw InvalidJsonException("服务端数据异常")
                    }
                } else {
                    NetworkClient.createFromServerResp(baseResp)
                }
                NetworkClient.onReturn(callback, response)
            }, {
                // Failures from this block reach the callback as an OpenApiResponse built by
                // createResponseFromException, the same type of object that carries AreaShelf
                // results.
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }
}
