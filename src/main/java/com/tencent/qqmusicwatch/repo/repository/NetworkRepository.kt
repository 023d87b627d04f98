/*
 * Fetches home-page shelves, category tracks and watch cashier gears from the OpenAPI backend,
 * running each request on Dispatchers.IO and reporting failures through apkMsgRepository as
 * "ret-subRet" plus the error message. Home and category requests go through requestResponse,
 * which keeps successful responses in an in-memory map that the user-repository callback wipes.
 * The cashier request bypasses that map. Home data also has a disk fallback: successful responses
 * are written to netWorkCacheMsgRepository and read back when offline, with bundled default
 * shelves as the last resort.
 */
package com.tencent.qqmusicwatch.repo.repository

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicwatch.repo.util.RepositoryUtil
import com.tencent.qqmusicwatch.response.CashResponse
import com.tencent.qqmusicwatch.response.ChildMusicResponse
import com.tencent.qqmusicwatch.response.HomePageResponse
import com.tencent.qqmusicwatch.response.HomePageShelfData
import com.tencent.qqmusicwatch.response.WatchCashBody
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkRepository(userInfoRepository: UserInfoRepository,
                        val apkMsgRepository: ApkMsgRepository,
                        val netWorkCacheMsgRepository: NetWorkCacheMsgRepository) {

    /**
     * Keyed by the MD5 of the request body JSON, so two requests with identical bodies share one
     * entry whatever method name they pass.
     */
    private val responseCache = ConcurrentHashMap<String, BaseResponse>()
    private val logTag = "NetworkRepository"
    /**
     * Parsed once, on first use, from the bundled JSON; it is used when neither the network nor
     * the disk cache yields any shelves.
     */
    private val defaultHomeData: List<HomePageShelfData> by lazy {
        GsonHelper.fromJson(
                DefaultNetworkValue.shelfJson,
                HomePageResponse::class.java
        ).shelfList
    }

    init {
        // Cached responses are dropped whenever the user repository reports a change
        RepositoryUtil(userInfoRepository) {
            responseCache.clear()
        }
    }

    fun isNetworkConnected(): Boolean {
        return ApnManager.isNetworkAvailable()
    }

    fun isWifiConnected(): Boolean {
        return ApnManager.isWifiNetwork()
    }

    suspend fun getHomePageData(): List<HomePageShelfData> {
        // Connectivity is checked up front, so no request is attempted while offline; the disk
        // cache stands in instead.
        return (if (!isNetworkConnected()) {
            (netWorkCacheMsgRepository.getObject("getHomePageData", HomePageResponse::class.java)?.shelfList ?: emptyList()).let {
                if (it.isNotEmpty()) {
                    // A non-empty cached list returns here directly, skipping the ArrayList copy
                    // at the end.
                    return it
                } else {
                    defaultHomeData
                }
            }
        } else
            withContext(Dispatchers.IO) {
                val baseOPIPostRequest = BaseOPIPostRequestBuilder().setCmd("GetChannelHomePage").build()
                requestResponse<HomePageResponse>(baseOPIPostRequest, "getHomePageData").apply {
                    // A failed response is reported but not written to disk, and the fallback
                    // below still runs.
                    if (!isSuccess) {
                        apkMsgRepository.emitNetWorkError("${ret}-${subRet}", errorMsg)
                    } else {
                        netWorkCacheMsgRepository.putObject("getHomePageData", this)
                    }
                }.shelfList?.let { shelfList ->
                    if (shelfList.isNotEmpty()) {
                        shelfList
                    } else {
                        // A null or empty shelf list, as from a failed response, falls back to the
                        // defaults, so the online path returns the defaults rather than an empty
                        // list.
                        defaultHomeData
                    }
                } ?: defaultHomeData
            }).let {
                // Wraps the result in a new ArrayList, so the caller does not get the lazy default
                // list itself.
                ArrayList(it)
            }
    }

    suspend fun getChildMusicData(id: String?): List<SongInfo> {
        return withContext(Dispatchers.IO) {
            // categoryId is sent as an Int: a null id sends null, and a non-numeric id throws
            // NumberFormatException before any request is made.
            val baseOPIPostRequest = BaseOPIPostRequestBuilder().setCmd("GetCategoryPlayTrack").setKV("categoryId", id?.toInt()).build()
            requestResponse<ChildMusicResponse>(baseOPIPostRequest, "getChildMusicData").apply {
                if (!isSuccess) {
                    apkMsgRepository.emitNetWorkError("${ret}-${subRet}", errorMsg)
                }
            }.songList
        }
    }

    suspend fun getPayGroup(): WatchCashBody? {
        return withContext(Dispatchers.IO) {
            val baseOPIPostRequest = BaseOPIPostRequestBuilder().setCmd("ListWatchCashierGears").build()
            // Calls NetworkClient directly, so cashier gears are never held in responseCache and
            // are fetched again on every call.
            NetworkClient.fetchResponse<CashResponse>(
                    baseOPIPostRequest,
                    "getPayGroup",
                    UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            ).apply {
                if (!isSuccess) {
                    apkMsgRepository.emitNetWorkError("${ret}-${subRet}", errorMsg)
                }
            }.body
        }
    }

    // Responses are cached by the MD5 of the request body; only successful ones are stored
    private suspend inline fun <reified T : BaseResponse> requestResponse(request: BaseOPIPostRequest, method: String): T {
        // The key depends only on the request body, not on T or the method name.
        val key = Md5Utils.md5String(GsonHelper.toJson(request.cgiBody))
        var response = responseCache[key]
        if (response == null) {
            response = NetworkClient.fetchResponse<T>(
                    request,
                    method,
                    UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            )
            // Failed responses are not stored, so the next identical request goes to the network
            // again.
            if (response.isSuccess) {
                responseCache[key] = response
            }
        } else {
            MLog.i(logTag, "getResponse: $method use cache $response")
        }
        // The cast assumes that any entry cached under this key was stored by a call with the same
        // T.
        return response as T
    }
}
