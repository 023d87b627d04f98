/*
 * Handles a music-skill query and returns the raw JSON reply to a callback as a string response.
 * It checks the input, records voice-search behaviour for song-search intents, and takes the
 * search ID from the behaviour map. It then sends the request. A failed call becomes a local
 * fallback response. A successful reply is fed back to SearchBehaviourHelper and reported as a
 * suggest search. Any other reply is reported as a plain search. The result goes through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.skill.MusicSkillApiReq
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal fun requestMusicSkill(
    intent: String?,
    originQuestion: String?,
    callback: (OpenApiResponse<String>) -> Unit,
    slotItems: List<MusicSkillSlotItem>?,
    currentSongId: Long?,
    num: Int,
) {
    // A request needs an intent or the original question. With neither, the callback gets an error
    // message and no network call is made.
    if (intent.isNullOrEmpty() && originQuestion.isNullOrEmpty()) {
        NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("无效请求参数"))
        return
    }
    val slotList = slotItems ?: emptyList()
    val searchId: String?
    // 根据intent上报
    when (intent?.trim()) {
        // The intent is trimmed first, so an intent of only spaces passes the check above and
        // still lands here, along with null and "SearchSong".
        null, "", "SearchSong" -> {
            // 区分 音乐搜索和其他语音搜索，仅音乐搜索Intent，或Intent为空才上报
            // 如果是音乐搜索的话，searchId也取behaviour里的
            val key = slotList.joinToString(separator = " ") { it.value }
            // Slot values are joined with spaces into the search key, so values "a" and "b" give
            // "a b".
            SearchBehaviourHelper.onVoiceSearch(key, originQuestion ?: "")
            val behaviour = mutableMapOf<String, String>().also {
                SearchBehaviourHelper.attachBehaviour(it)
            }
            // This is null if the map has no "searchid" entry, and is then sent as an empty
            // string.
            searchId = behaviour["searchid"]
        }

        else -> {
            searchId = null
        }
    }
    val req = MusicSkillApiReq().apply {
        opiProtocolVersion = 1
        setupCmdParams(searchId ?: "", intent ?: "", slotList, originQuestion ?: "", currentSongId, num)
    }
    val data = kotlin.run {
        val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        val resp = try {
            JsonResponse(NetworkClient.doGetJsonObject(url, req, false, true, 0, "musicSkill"))
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$musicSkill\$2",
                "invokeSuspend"
            )
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: musicSkill, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
            GsonHelper.fromJson("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        // Only a successful reply is fed to the behaviour helper and counted as a suggest search.
        // The JSON object is returned in its string form.
        val openApiResp = if (resp.isSuccess) {
            SearchBehaviourHelper.onMusicSkillResult(originQuestion ?: "", resp.jsonObj)
            SearchReport.newSuggestSearch(originQuestion ?: "").report()
            OpenApiResponse.createSuccess("${resp.jsonObj}")
        } else {
            // Any other reply, including the local fallback, is reported as a plain search before
            // it becomes an error response.
            SearchReport.newSearch(originQuestion ?: "").report()
            NetworkClient.createFromServerResp(resp)
        }
        openApiResp
    }
    NetworkClient.onReturn(callback, data)
}
