/*
 * Post-processes song lists returned by the open API and fetches song details.
 * doFetchSongInfoBatch and doFetchSongInfoLite build a request and run it on a background scope
 * through NetworkClient. Before returning a result, each compares the openId captured when the
 * request was built with the current login openId. Batch results go through processSongInfos,
 * which runs in order: m4a reporting, optional temp-URL rewriting, sound-effect setup from the
 * first song, and song marks. The lite path hands the server list back untouched. The list helpers
 * change the SongInfo objects in place and return the same list, so calls can be chained.
 */
package com.tencent.qqmusic.qplayer.openapi.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.ReportUtils
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongInfoBatchApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongInfoBatchApiResp
import kotlinx.coroutines.launch

const val TAG = "SongInfoExt"

/**
 * Runs only while the player module reports no Dolby check yet and the song has a Dolby type; any
 * value other than "ac4" passes false.
 */
fun checkDolbyFormat(song: SongInfo?) {
    if (song != null && !Global.getPlayerModuleApi().hasCheckDolbyFormat() && !song.songTypeDolby.isNullOrEmpty()) {
        val isAc4 = song.songTypeDolby == "ac4"
        MLog.f(TAG, "useAc4DolbyFormat:useAc4:$isAc4")
        Global.getPlayerModuleApi().useAc4DolbyFormat(isAc4)
    }
}

/**
 * The elvis on songTypeGalaxy never applies here, because the condition already requires a
 * non-empty value.
 */
fun checkGalaxyType(song: SongInfo?) {
    if (song != null && !Global.getPlayerModuleApi().hasCheckGalaxyType() && !song.songTypeGalaxy.isNullOrEmpty()) {
        val isGalaxyEffect = song.isGalaxyEffectType
        MLog.f(TAG, "checkGalaxyType:${isGalaxyEffect}")
        Global.getPlayerModuleApi().useGalaxySoundEffect(isGalaxyEffect, song.songTypeGalaxy ?: "")
    }
}

// Reports the request once if any song in the list carries an .m4a url
private fun checkNeedReportM4a(list: List<SongInfo>, req: BaseOpiRequest) {
    // find stops at the first match, so each call launches at most one report. The report runs in
    // AppScope and does not delay the caller.
    list.find { songInfo -> songInfo.hasM4aUrl() }
        ?.let {
            AppScope.launch { ReportUtils.reportIllegalUrl(req.opiCmd, req.requestUrl) }
        }
}

/**
 * Only the first song sets the player's Dolby and Galaxy options; an empty list changes nothing.
 */
fun List<SongInfo>.checkSoundEffect(): List<SongInfo> {
    elementAtOrNull(0)?.let { song ->
        checkDolbyFormat(song)
        checkGalaxyType(song)
    }
    return this
}

/**
 * Every play URL and EKey, plus each qualityList entry's eKey and url, is replaced by
 * song.getTempUrl of its current value. The songs are changed in place.
 */
fun List<SongInfo>.convertTempUrls(): List<SongInfo> {
    forEach { song ->
        song.songPlayUrl = song.getTempUrl(song.songPlayUrl)
        song.songPlayUrlStandard = song.getTempUrl(song.songPlayUrlStandard)
        song.try30sUrl = song.getTempUrl(song.try30sUrl)
        song.songPlayUrlHq = song.getTempUrl(song.songPlayUrlHq)
        song.songPlayUrlSq = song.getTempUrl(song.songPlayUrlSq)
        song.songH5Url = song.getTempUrl(song.songH5Url)
        song.songPlayUrlDolby = song.getTempUrl(song.songPlayUrlDolby)
        song.songPlayUrlHiRes = song.getTempUrl(song.songPlayUrlHiRes)
        song.songPlayUrlGalaxy = song.getTempUrl(song.songPlayUrlGalaxy)
        song.songPlayUrlAccom = song.getTempUrl(song.songPlayUrlAccom)
        song.songEKeyLQ = song.getTempUrl(song.songEKeyLQ)
        song.songEKeyStandard = song.getTempUrl(song.songEKeyStandard)
        song.songEKeyHq = song.getTempUrl(song.songEKeyHq)
        song.songEKeySq = song.getTempUrl(song.songEKeySq)
        song.songEKeyDolby = song.getTempUrl(song.songEKeyDolby)
        song.songEKeyHiRes = song.getTempUrl(song.songEKeyHiRes)
        song.songEKeyGalaxy = song.getTempUrl(song.songEKeyGalaxy)
        song.songEKeyAccom = song.getTempUrl(song.songEKeyAccom)
        song.qualityList?.forEach { quality ->
            quality.eKey = song.getTempUrl(quality.eKey)
            quality.url = song.getTempUrl(quality.url)
        }
    }
    return this
}

/**
 * needUrl=true skips temp-URL conversion, since processSongInfos receives !needUrl. A null
 * isPlayingSong is sent as 0, the same as false.
 */
fun doFetchSongInfoBatch(
    songIdList: List<Long>?,
    midList: List<String>?,
    songToken: List<String>? = null,
    needUrl: Boolean,
    isPlayingSong: Boolean? = false,
    callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
) {
    NetworkClient.launchOnBg(
        block = {
            val request =
                GetSongInfoBatchApiReq(
                    songIdList,
                    midList,
                    songToken,
                    if (isPlayingSong == true) 1 else 0
                )
            val currentReqOpenId: String = request.openId ?: ""
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val serverResp = NetworkClient.fetchResponse<GetSongInfoBatchApiResp>(
                request,
                "fetchSongInfoBatch",
                url,
                false,
                true
            )
            val result: OpenApiResponse<List<SongInfo>> = when {
                serverResp.isSuccess -> {
                    val currentUserOpenId = Global.getLoginModuleApi().openIdInfo?.openId ?: ""
                    // If the user changes between request and response, for example by logging out
                    // so the current id becomes "", the caller gets a code-0 response with a
                    // message instead of the songs.
                    if (currentUserOpenId != currentReqOpenId) {
                        val info = "登录用户发生变化"
                        OpenApiResponse.create(0, 0, info)
                    } else {
                        val processedList = serverResp.list.processSongInfos(request, serverResp, !needUrl)
                        OpenApiResponse.createSuccess(processedList)
                    }
                }

                else -> {
                    // Failed server responses are mapped by NetworkClient rather than built here.
                    val res = NetworkClient.createFromServerResp<List<SongInfo>>(serverResp)
                    res
                }
            }
            NetworkClient.onReturn(callback, result)
        },
        error = {
            val result = NetworkClient.createResponseFromException<List<SongInfo>>(it)
            NetworkClient.onReturn(callback, result)
        }
    )
}

fun doFetchSongInfoLite(
    songList: List<SongInfo>,
    isPlayingSong: Boolean? = false,
    callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
) {
    // Ids of 0 or less are left out of song_id. The token map is filtered only on the token.
    // Example: ids 5 and 7, where only 7 has a token, give song_id [5, 7] and song_token {"7":
    // token}.
    val songIdList = songList.map { it.songId }.filter { mId -> mId > 0 }
    val songTokenMap = songList.filter { !it.songToken.isNullOrEmpty() }.associate { mS -> mS.songId.toString() to (mS.songToken ?: "") }
    NetworkClient.launchOnBg(
        block = {
            val requestBuilder = BaseOPIPostRequestBuilder()
                .setCmd("GetTrackInfoForSdkInit")
                .setObject("song_id", songIdList)
                .setKV("player_status", if (isPlayingSong == true) 1L else 0L)
            if (songTokenMap.isNotEmpty()) {
                requestBuilder.setKV("song_token", songTokenMap)
            }
            val request = requestBuilder.build()
            val currentReqOpenId = request.requestOpenId ?: ""
            val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val serverResp = NetworkClient.fetchResponse<GetSongInfoBatchApiResp>(
                request,
                "doFetchSongInfoLight",
                url,
                false,
                true
            )
            val result: OpenApiResponse<List<SongInfo>> = when {
                serverResp.isSuccess -> {
                    val currentUserOpenId = Global.getLoginModuleApi().openIdInfo?.openId ?: ""
                    if (currentUserOpenId != currentReqOpenId) {
                        val info = "登录用户发生变化"
                        OpenApiResponse.create(0, 0, info)
                    } else {
                        // Unlike the batch path, there is no m4a report, URL conversion,
                        // sound-effect check or song mark here.
                        OpenApiResponse.createSuccess(serverResp.list)
                    }
                }

                else -> {
                    val res = NetworkClient.createFromServerResp<List<SongInfo>>(serverResp)
                    res
                }
            }
            NetworkClient.onReturn(callback, result)
        },
        error = {
            val result = NetworkClient.createResponseFromException<List<SongInfo>>(it)
            NetworkClient.onReturn(callback, result)
        }
    )
}

/**
 * Gives every song its own SongMark holding the same snapshot: login state, VIP flags, the
 * response timestamp (0 when null) and req.from.
 */
fun List<SongInfo>.attachSongMarks(req: BaseOpiRequest, resp: BaseResponse) {
    var loginSuccess: Boolean? = Global.getLoginModuleApi().isLoggedIn()
    // A missing vipInfo gives false. null is kept to mean the request came from another user.
    var vip: Boolean? = Global.getLoginModuleApi().vipInfo?.isVip() ?: false
    var superVip: Boolean? = Global.getLoginModuleApi().vipInfo?.isSuperVip() ?: false
    val currentUserOpenId = Global.getLoginModuleApi().openIdInfo?.openId ?: ""
    // Marks from another user's login state must not be attached
    if (currentUserOpenId != req.requestOpenId) {
        MLog.i(TAG, "handleUrl, user changed request method:${req.from}")
        // null records that this state is unknown for the request's user, which is different from
        // false.
        vip = null
        superVip = null
        loginSuccess = null
    }
    for (songInfo in this) {
        val mark = SongInfo.SongMark(
            loginSuccess,
            vip,
            superVip,
            resp.timestamp ?: 0,
            req.from
        )
        songInfo.songMark = mark
    }
}

fun List<SongInfo>.processSongInfos(
    req: BaseOpiRequest,
    resp: BaseResponse,
    shouldConvertTempUrls: Boolean = true
): List<SongInfo> {
    // Runs before convertTempUrls, so the m4a check sees the URLs exactly as the server sent them.
    checkNeedReportM4a(this, req)
    if (shouldConvertTempUrls) {
        convertTempUrls()
    }
    // Sound-effect setup and marks come after conversion and use only type and login fields, not
    // the URLs.
    checkSoundEffect()
    attachSongMarks(req, resp)
    return this
}

fun SongInfo.hasM4aUrl(): Boolean {
    // Only the standard and HQ URLs are checked. A null URL counts as no match.
    return songPlayUrlStandard?.endsWith(".m4a") == true || songPlayUrlHq?.endsWith(".m4a") == true
}
