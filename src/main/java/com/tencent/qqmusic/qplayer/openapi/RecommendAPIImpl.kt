/*
 * Implements the recommendation API by running each fetch on a background coroutine through
 * NetworkClient.launchOnBg, building a request object, choosing the server URL from the Global
 * flags with UrlConfig, parsing the JSON reply and handing an OpenApiResponse to the caller's
 * callback through NetworkClient.onReturn. On success, song lists go through processSongInfos
 * before they are returned, and server failures and thrown errors become error responses. Only
 * fetchPersonalRecommendSong keeps state across calls: lastRequestTime and cachedSongs, guarded by
 * the instance monitor, let a call that arrives within 500 ms of a sent request wait for that
 * request's result instead of sending its own. The homepage methods check their arguments on the
 * caller's thread before anything is launched.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.IRecommendAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GuessYouLikeApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GuessYouLikeApiResp
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetBannerConfigReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetBannerConfigResp
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetDaily30ApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetDaily30ApiResp
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetHomepageRecommendApi
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetPersonalRecommendApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetPersonalRecommendApiResp
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetSimilarSongApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetSimilarSongApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos
import kotlinx.coroutines.delay

class RecommendAPIImpl : IRecommendAPI {

    /**
     * SystemClock.uptimeMillis() value from the last fetchPersonalRecommendSong call that actually
     * sent a request; it is read and written only inside synchronized(this). Uptime counts from
     * boot, so the initial 0 lets the first call send a request unless it arrives within 500 ms of
     * boot.
     */
    var lastRequestTime: Long = 0L
    /**
     * Processed result of the request stamped by lastRequestTime, or null while that request is
     * still running or after it failed; polling callers read it without the lock, so it is
     * volatile.
     */
    @Volatile
    var cachedSongs: List<SongInfo>? = null
    var loading: Boolean = false

    override fun fetchSimilarSong(
        songId: Long?,
        mid: String?,
        hasRecommendList: List<Long>?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // At least one identifier is required; when both are given, both go into the request. This
        // check runs on the caller's thread, so the callback can fire before the method returns.
        if (songId == null && mid == null) {
            // 参数错误
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage<List<SongInfo>>("SongId或者mid必传其一"))
            return
        }

        // Whatever the error lambda receives is turned into an error response, so the callback is
        // still called when the network call or JSON parsing throws.
        NetworkClient.launchOnBg(
            block = {
                val request = GetSimilarSongApiReq(songId, mid, hasRecommendList)
                val serverUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val qrcResp = GsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(serverUrl, request, false, true, 0, "fetchSimilarSong"),
                    GetSimilarSongApiResp::class.java
                )
                val songList = qrcResp.songlist ?: emptyList()
                val result = if(qrcResp.isSuccess) {
                    // Only a successful reply is processed; a null songlist was already replaced
                    // by an empty list, so a success with no songs yields an empty list rather
                    // than an error.
                    val processed = songList.processSongInfos(request, qrcResp)
                    OpenApiResponse.createSuccess(processed)
                }else {
                    // On a failed status the parsed body becomes an error response and any songs
                    // in it are dropped.
                    NetworkClient.createFromServerResp<List<SongInfo>>(qrcResp)
                }
                NetworkClient.onReturn(callback, result)
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<SongInfo>>(it))
            }
        )
    }

    override fun fetchDailyRecommendSong(scene: Int?, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        // A null scene is sent as 0.
        NetworkClient.launchOnBg(
            block = {
                val request = GetDaily30ApiReq(scene ?: 0)
                val serverUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val qrcResp = GsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(serverUrl, request, false, true, 0, "fetchDailyRecommendSong"),
                    GetDaily30ApiResp::class.java
                )
                val result = if(qrcResp.isSuccess) {
                    val processed = (qrcResp.songlist ?: emptyList()).processSongInfos(request, qrcResp)
                    OpenApiResponse.createSuccess(processed)
                }else {
                    NetworkClient.createFromServerResp<List<SongInfo>>(qrcResp)
                }
                NetworkClient.onReturn(callback, result)
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<SongInfo>>(it))
            }
        )
    }

    override fun fetchBannerConfig(callback: ((OpenApiResponse<List<Banner>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            block = {
                val request = GetBannerConfigReq()
                val serverUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val qrcResp = GsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(serverUrl, request, false, true, 0, "fetchBannerConfig"),
                    GetBannerConfigResp::class.java
                )
                val result = if(qrcResp.isSuccess) {
                    // Banner items are returned unprocessed; a null list becomes an empty one.
                    OpenApiResponse.createSuccess(qrcResp.bannerItems ?: emptyList())
                }else {
                    NetworkClient.createFromServerResp<List<Banner>>(qrcResp)
                }
                NetworkClient.onReturn(callback, result)
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<Banner>>(it))
            }
        )
    }

    override fun fetchPersonalRecommendSong(scene: Int?, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            block = {
                // A request started within the last 500 ms: poll its cached result instead of requesting again
                val startTime = SystemClock.uptimeMillis()
                val pollOnly = synchronized(this@RecommendAPIImpl) {
                    // The window is measured from the start of the last sent request, not from the
                    // last call: with a request sent at 10,000, a call at 10,400 (400 <= 500)
                    // polls, while a call at 10,600 (600 > 500) sends a new request and becomes
                    // the new reference time.
                    if (startTime - lastRequestTime <= 500) {
                        true
                    } else {
                        lastRequestTime = startTime
                        // Clearing the cache makes later pollers wait for this request's result
                        // instead of returning the list from an earlier one.
                        cachedSongs = null
                        false
                    }
                }
                if (pollOnly) {
                    // Checks the cache up to 101 times (i = 0..100), sleeping 50 ms after each of
                    // the first 100 misses, so a poller gives up after roughly 100 × 50 = 5,000
                    // ms. Each return@launchOnBg leaves the whole background block, not just the
                    // repeat loop.
                    repeat(MAX_POLL_COUNT + 1) { i ->
                        val songs = cachedSongs
                        if (songs != null) {
                            NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(songs))
                            return@launchOnBg
                        } else {
                            if (i < MAX_POLL_COUNT) {
                                delay(50)
                            } else {
                                // Time-out path. If the request being waited on failed or threw,
                                // cachedSongs stays null, so its pollers also end here only after
                                // the full wait.
                                NetworkClient.onReturn(
                                    callback,
                                    NetworkClient.createResponseFromException<List<SongInfo>>(
                                        Exception("fetchPersonalRecommendSong can't get network data")
                                    )
                                )
                                return@launchOnBg
                            }
                        }
                    }
                } else {
                    val request = GetPersonalRecommendApiReq(scene ?: 0)
                    val serverUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                    val qrcResp = GsonHelper.fromJson(
                        NetworkClient.doGetJsonObject(serverUrl, request, false, true, 0, "fetchPersonalRecommendSong"),
                        GetPersonalRecommendApiResp::class.java
                    )
                    val result = if (qrcResp.isSuccess) {
                        val processed = (qrcResp.songlist ?: emptyList()).processSongInfos(request, qrcResp)
                        synchronized(this@RecommendAPIImpl) {
                            // Stores the result only if no newer request has started since this
                            // one. Example: request A starts at 10,000 and B at 10,600. If A
                            // replies last, lastRequestTime is 10,600, not 10,000, so A's list is
                            // not cached and B's pollers keep waiting for B.
                            if (lastRequestTime == startTime) cachedSongs = processed
                        }
                        // The caller that sent the request gets the list directly; the cache only
                        // serves callers that are polling.
                        OpenApiResponse.createSuccess(processed)
                    } else {
                        NetworkClient.createFromServerResp<List<SongInfo>>(qrcResp)
                    }
                    NetworkClient.onReturn(callback, result)
                }
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<SongInfo>>(it))
            }
        )
    }

    override fun fetchGuessLikeLongAudio(callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            block = {
                val request = GuessYouLikeApiReq()
                val serverUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val qrcResp = GsonHelper.fromJson(
                    NetworkClient.doGetJsonObject(serverUrl, request, false, true, 0, "fetchGuessLikeLongAudio"),
                    GuessYouLikeApiResp::class.java
                )
                val result = if(qrcResp.isSuccess) {
                    // The album list is returned as it was parsed, without the empty-list default
                    // that the other fetches apply.
                    OpenApiResponse.createSuccess(qrcResp.albumList)
                }else {
                    NetworkClient.createFromServerResp<List<Album>>(qrcResp)
                }
                NetworkClient.onReturn(callback, result)
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<List<Album>>(it))
            }
        )
    }

    override fun fetchHomepageRecommendationWithSongInfo(
        types: List<Long>,
        callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?
    ) {
        // Only types 200 and 500 are accepted. An empty list, or one with any other value, is
        // rejected with an error message on the caller's thread. Duplicates pass and are sent as
        // they are, for example [200, 500, 200] becomes "200,500,200".
        val legalTypes = setOf(200L, 500L)
        if (types.isEmpty()) {
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("无效请求参数"))
            return
        }
        if (!types.all { it in legalTypes }) {
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("无效请求参数"))
            return
        }
        // The device id is getDeviceUniqueTail(), or DeviceInfoManager.uuid when that string is
        // empty. Unlike fetchHomepageRecommendation, this request passes a third argument.
        NetworkClient.launchOnBg(
            block = {
                val request = GetHomepageRecommendApi(
                    DeviceInfoManager.getDeviceUniqueTail().ifEmpty { DeviceInfoManager.uuid },
                    types.joinToString(","),
                    if (legalTypes.contains(200L)) 1 else null
                )
                val serverUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val response = NetworkClient.fetchJsonResponse(
                    baseUrl = serverUrl,
                    request = request,
                    from = "fetchHomepageRecommendationWithSongInfo"
                )
                val result = if(response.isSuccess) {
                    // This path uses fetchJsonResponse and parses its jsonObj. When
                    // safeFromJsonElement returns null, the caller gets an error message instead
                    // of an exception.
                    val data = GsonHelper.safeFromJsonElement(response.jsonObj, HomepageRecommendation::class.java)
                    if(data == null) {
                        OpenApiResponse.createWithMessage("Json数据解析失败")
                    }else {
                        OpenApiResponse.createSuccess(data)
                    }
                }else {
                    NetworkClient.createFromServerResp<HomepageRecommendation>(response)
                }
                NetworkClient.onReturn(callback, result)
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<HomepageRecommendation>(it))
            }
        )
    }

    override fun fetchHomepageRecommendation(
        types: List<Long>,
        callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?
    ) {
        // Same argument checks and request as fetchHomepageRecommendationWithSongInfo, except that
        // GetHomepageRecommendApi gets no third argument.
        val legalTypes = setOf(200L, 500L)
        if (types.isEmpty()) {
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("无效请求参数"))

            return
        }
        if (!types.all { it in legalTypes }) {
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("无效请求参数"))
            return
        }
        NetworkClient.launchOnBg(
            block = {
                val request = GetHomepageRecommendApi(
                    DeviceInfoManager.getDeviceUniqueTail().ifEmpty { DeviceInfoManager.uuid },
                    types.joinToString(",")
                )
                val serverUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val response = NetworkClient.fetchJsonResponse(
                    baseUrl = serverUrl,
                    request = request,
                    from = "fetchHomepageRecommendation"
                )
                val result = if(response.isSuccess) {
                    // A null parse result is reported as an error message, as in the method above.
                    val data = GsonHelper.safeFromJsonElement(response.jsonObj, HomepageRecommendation::class.java)
                    if(data == null) {
                        OpenApiResponse.createWithMessage("Json数据解析失败")
                    }else {
                        OpenApiResponse.createSuccess(data)
                    }
                }else {
                    NetworkClient.createFromServerResp<HomepageRecommendation>(response)
                }
                NetworkClient.onReturn(callback, result)
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<HomepageRecommendation>(it))
            }
        )
    }

    companion object {
        /**
         * Number of 50 ms waits a fetchPersonalRecommendSong poller makes before giving up; 100
         * gives about 5 seconds.
         */
        const val MAX_POLL_COUNT = 100
    }

}
