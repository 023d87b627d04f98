/*
 * Implements the search API by sending requests through NetworkClient on a background task and
 * always answering through NetworkClient.onReturn, with errors thrown inside a task turned into a
 * failed response by its error handler. Voice searches first resolve a search id, then send a
 * music-skill request. Keyword searches are dispatched by numeric type: lyric (100) and singer
 * (101) searches use dedicated request types, and every other type goes through the generic search
 * request, whose JSON list is parsed according to the type. Each path records user behaviour
 * through SearchBehaviourHelper and, on most outcomes, sends a SearchReport.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.ISearchAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.SearchMVInfo
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.ZhiDa
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchApiReq
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchLyricApiReq
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchLyricApiResp
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchSuggestApiReq
import com.tencent.qqmusic.qplayer.openapi.network.search.SearchSuggestApiResp
import com.tencent.qqmusic.qplayer.openapi.network.singer.SearchSingerListReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.SearchSingerListResp
import com.tencent.qqmusic.qplayer.openapi.network.skill.MusicSkillApiReq
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport
import com.tencent.qqmusic.qplayer.openapi.utils.attachSongMarks
import kotlin.math.min

/**
 * Holds no state of its own; every call builds its own request, and all shared state lives in
 * Global, SearchBehaviourHelper and NetworkClient.
 */
internal class SearchAPIImpl : ISearchAPI {

    override fun voiceSearch(
        intent: String?,
        slots: Map<String, String>?,
        originQuestion: String?,
        currentSongId: Long?,
        num: Int,
        reportSearchId: String,
        callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)?
    ) {
        // A null slot map becomes an empty list, and each map entry becomes one slot item whose
        // key and value are kept as they are.
        voiceSearchWithSlots(
            intent,
            slots?.entries?.map { MusicSkillSlotItem(it.key, it.value ?: "") } ?: ArrayList(),
            originQuestion,
            currentSongId,
            num,
            reportSearchId,
            callback
        )
    }

    override fun voiceSearchWithSlots(
        intent: String?,
        slots: List<MusicSkillSlotItem>?,
        originQuestion: String?,
        currentSongId: Long?,
        num: Int,
        reportSearchId: String,
        callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)?
    ) {
        // Both the validation failure and the result are returned through the callback from inside
        // the background block, never synchronously.
        NetworkClient.launchOnBg(
            block = {
                val slotList = slots ?: emptyList()
                if (intent.isNullOrEmpty() && originQuestion.isNullOrEmpty()) {
                    // The request is refused only when both intent and originQuestion are null or
                    // empty; either one alone is enough to proceed.
                    val resp = OpenApiResponse.createWithMessage<MusicSkillResult>("无效请求参数")
                    NetworkClient.onReturn(callback, resp)
                    return@launchOnBg
                }
                var searchId: String? = null
                if (reportSearchId.isNotEmpty()) {
                    // A caller-supplied search id takes precedence, and no voice-search behaviour
                    // is recorded in that case.
                    searchId = reportSearchId
                } else {
                    // A search id is generated only for an empty intent or the "SearchSong"
                    // intent; for any other intent searchId stays null and an empty string is
                    // sent.
                    val action = intent?.trim()
                    if (action.isNullOrEmpty() || action == "SearchSong") {
                        // Slot values are joined with single spaces, so the slots ("song", "A")
                        // and ("singer", "B") give "A B".
                        val slotsValues = slotList.joinToString(" ") { it.value }
                        SearchBehaviourHelper.onVoiceSearch(slotsValues, originQuestion ?: "")
                        val map = mutableMapOf<String, String>()
                        SearchBehaviourHelper.attachBehaviour(map)
                        // attachBehaviour fills the map after onVoiceSearch has run, and the
                        // "searchid" entry it leaves there becomes the request's search id; it may
                        // be absent, which also ends up as an empty string.
                        searchId = map["searchid"]
                    }
                }
                val req = MusicSkillApiReq()
                req.opiProtocolVersion = 1
                req.setupCmdParams(
                    searchId ?: "",
                    intent ?: "",
                    slotList,
                    originQuestion ?: "",
                    currentSongId,
                    num,
                    1
                )

                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val jsonResp = NetworkClient.fetchJsonResponse(req, "voiceSearch", url)
                val resp = if (jsonResp.isSuccess) {
                    // Behaviour is recorded from the raw JSON before it is parsed into
                    // MusicSkillResult.
                    SearchBehaviourHelper.onMusicSkillResult(originQuestion ?: "", jsonResp.jsonObj)
                    SearchReport.newSuggestSearch(originQuestion ?: "").report()
                    val musicSkillResult = GsonHelper.safeFromJsonElement(jsonResp.jsonObj, MusicSkillResult::class.java)
                    // Copies the song list of the play command into its playList field; when
                    // parsing yields null or there is no play command, nothing is copied.
                    musicSkillResult?.playCommand?.apply { playList = musicSkillResult?.playCommand?.songList }
                    OpenApiResponse.createSuccess(musicSkillResult) as OpenApiResponse<MusicSkillResult>
                } else {
                    // A failed server response is reported with newSearch, while a successful one
                    // is reported with newSuggestSearch.
                    SearchReport.newSearch(originQuestion ?: "").report()
                    NetworkClient.createFromServerResp(jsonResp)
                }
                NetworkClient.onReturn(callback, resp)
            },
            error = {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }

    /**
     * The page value is treated as zero-based: the request always gets page + 1, while the
     * response echoes the caller's value, so page 0 sends 1 and returns 0.
     */
    override fun search(
        keyword: String,
        type: Int,
        page: Int,
        count: Int?,
        songListType: Int?,
        callback: ((OpenApiResponse<SearchResult>) -> Unit)?
    ) {
        // Types 100 and 101 are handled here and return early; all other types fall through to the
        // generic search below.
        when(type) {
            100 -> {
                // Lyric search records no keyword-search behaviour, unlike the other two paths.
                NetworkClient.launchOnBg(
                    block = {
                        val size = min(count ?: 10, 10)
                        val req = SearchLyricApiReq(keyword, page + 1, size)
                        val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                        val resp = NetworkClient.fetchResponse<SearchLyricApiResp>(req, "search", url)
                        val resultRes: OpenApiResponse<SearchResult> =
                            if (resp.isSuccess) {
                                SearchReport.newSuggestSearch(keyword).report()
                                val result = SearchResult(keyword)
                                result.lyricInfoList = resp.list
                                OpenApiResponse.createSuccess(result).also { r ->
                                    r.page = page
                                    // totalCount is set only on this lyric path and the generic
                                    // path; the singer path leaves it at whatever createSuccess
                                    // sets.
                                    r.totalCount = resp.totalNum
                                    // The server sends hasMore as a number, and any positive value
                                    // means another page exists.
                                    r.hasMore = resp.hasMore > 0
                                }
                            } else if (resp.ret == 100500 && resp.subRet == -8) {
                                // Return code 100500 with sub-code -8 yields an empty but
                                // successful result with no further pages, and sends no search
                                // report.
                                val result = SearchResult(keyword)
                                result.lyricInfoList = emptyList()
                                OpenApiResponse.createSuccess(result).also { r ->
                                    r.page = page
                                    r.totalCount = 0
                                    r.hasMore = false
                                }
                            } else {
                                SearchReport.newSearch(keyword).report()
                                NetworkClient.createFromServerResp(resp)
                            }
                        NetworkClient.onReturn(callback, resultRes)
                    },
                    error = {
                        SearchReport.newSearch(keyword).report()
                        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
                    }
                )
                // Returning here keeps the generic search below from also running.
                return
            }

            101 -> {
                // Unlike the generic path, behaviour for singer search is recorded on the calling
                // thread before the background task starts.
                SearchBehaviourHelper.onKeywordSearch(keyword, type)
                NetworkClient.launchOnBg(
                    block = {
                        val size = min(count ?: 20, 20)
                        val req = SearchSingerListReq(keyword, page + 1, size)
                        val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                        val resp = NetworkClient.fetchResponse<SearchSingerListResp>(req, "search", url)
                        val resultRes: OpenApiResponse<SearchResult> =
                            if (resp.isSuccess) {
                                SearchReport.newSuggestSearch(keyword).report()
                                val result = SearchResult(keyword)
                                result.singerList = resp.singerList
                                OpenApiResponse.createSuccess(result).also { r ->
                                    r.page = page
                                    // Only page and hasMore are set on a singer result.
                                    r.hasMore = resp.hasMore > 0
                                }
                            } else if (resp.ret == 100500 && resp.subRet == -8) {
                                val result = SearchResult(keyword)
                                result.singerList = emptyList()
                                // This empty result sets neither page nor hasMore.
                                OpenApiResponse.createSuccess(result)
                            } else {
                                SearchReport.newSearch(keyword).report()
                                NetworkClient.createFromServerResp(resp)
                            }
                        NetworkClient.onReturn(callback, resultRes)
                    },
                    error = {
                        SearchReport.newSearch(keyword).report()
                        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
                    }
                )
                return
            }
        }
        // The generic path covers every type other than 100 and 101; the page size defaults to 50
        // and is capped at 50.
        NetworkClient.launchOnBg(
            block = {
                SearchBehaviourHelper.onKeywordSearch(keyword, type)
                val size = min(count ?: 50, 50)
                val req = SearchApiReq(keyword, page + 1, type, size, songListType ?: 0)
                val openId = req.openId ?: ""
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val json = NetworkClient.fetchJsonResponse(req, "search", url)
                val totalNum = json.jsonObj?.get("total_num")?.asInt ?: -1
                val resp: OpenApiResponse<SearchResult> =
                    if (json.isSuccess) {
                        // The list is re-serialised to a JSON string so that it can be parsed into
                        // the element type that the search type selects.
                        val listJson = json.jsonObj?.get("list")?.toString()
                        if (listJson.isNullOrEmpty()) {
                            // This early return skips onSearchResult and both reports, so a
                            // malformed success records nothing.
                            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("服务端数据异常"))
                            return@launchOnBg
                        }
                        // The zhida object is optional: it is parsed only when the response
                        // contains it, and otherwise result.zhida stays null.
                        val zhida =json.jsonObj?.get("zhida")?.toString()
                            ?.takeIf { it.isNotEmpty() }
                            ?.run { GsonHelper.fromJson(this, ZhiDa::class.java) }
                        // total_num, read above, defaults to -1 when absent, while has_more
                        // defaults to false.
                        val hasMore = GsonHelper.getBoolean(json.jsonObj, "has_more", false)
                        val result = SearchResult(keyword)
                        result.zhida = zhida
                        when (type) {
                            0 -> {
                                // 检测登录用户是否发生过变化
                                if ((Global.getLoginModuleApi().getOpenIdInfo()?.openId ?: "") != openId) {
                                    // The open id is read from the request when the request is
                                    // built and compared only after the response arrives; a
                                    // mismatch throws, which goes to the error handler, sends a
                                    // newSearch report and returns the exception as the response.
                                    throw SDKException("登录用户发生变化")
                                }
                                // Marks are attached only to song results, using both the request
                                // and the full JSON response.
                                result.songList = GsonHelper.fromJson<List<SongInfo>>(
                                    listJson,
                                    TypeToken.getParameterized(List::class.java, SongInfo::class.java).type
                                )?.apply { attachSongMarks(req, json) }
                            }

                            8 -> {
                                // Both type 8 and type 15 parse the list as albums and fill
                                // albumList.
                                result.albumList = GsonHelper.fromJson<List<Album>>(
                                    listJson,
                                    TypeToken.getParameterized(List::class.java, Album::class.java).type
                                )
                            }

                            3 -> {
                                // Type 3 parses the list as folders.
                                result.folderList = GsonHelper.fromJson<List<Folder>>(
                                    listJson,
                                    TypeToken.getParameterized(List::class.java, Folder::class.java).type
                                )
                            }

                            12 -> {
                                // Type 12 parses the list as MV entries.
                                result.mvList = GsonHelper.fromJson<List<SearchMVInfo>>(
                                    listJson,
                                    TypeToken.getParameterized(List::class.java, SearchMVInfo::class.java).type
                                )
                            }

                            15 -> {
                                result.albumList = GsonHelper.fromJson<List<Album>>(
                                    listJson,
                                    TypeToken.getParameterized(List::class.java, Album::class.java).type
                                )
                            }

                            else -> throw SDKException("搜索类型不支持: $type")
                        }
                        // The total count is taken from total_num even when it fell back to -1.
                        OpenApiResponse.createSuccess(result).also { r ->
                            r.page = page
                            r.totalCount = totalNum
                            r.hasMore = hasMore
                        }
                    } else if (json.ret == 100500 && json.subRet == -8) {
                        // 该错误码按空结果处理
                        val result = SearchResult(keyword)
                        // All four lists are set to empty whatever the requested type, while the
                        // MV and singer lists are left unset.
                        result.songList = emptyList()
                        result.albumList = emptyList()
                        result.folderList = emptyList()
                        result.lyricInfoList = emptyList()
                        OpenApiResponse.createSuccess(result).also { r ->
                            r.page = page
                            r.totalCount = 0
                            r.hasMore = false
                        }
                    } else {
                        // The newSuggestSearch report below covers the successful and empty-result
                        // branches, so this is the only report on a plain server failure.
                        SearchReport.newSearch(keyword).report()
                        NetworkClient.createFromServerResp(json)
                    }
                SearchBehaviourHelper.onSearchResult(resp.data)
                if (json.isSuccess || (json.ret == 100500 && json.subRet == -8)) {
                    SearchReport.newSuggestSearch(keyword).report()
                }
                NetworkClient.onReturn(callback, resp)
            },
            error = {
                SearchReport.newSearch(keyword).report()
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }

    override fun searchBasic(
        keyword: String,
        type: Int,
        page: Int,
        count: Int?,
        callback: ((OpenApiResponse<SearchResult>) -> Unit)?
    ) {
        // searchBasic forwards a null song-list type, which the generic request turns into 0.
        search(keyword, type, page, count, songListType = null, callback = callback)
    }

    override fun searchSmart(
        keyword: String,
        callback: ((OpenApiResponse<List<String>>) -> Unit)?
    ) {
        // Suggestions fetch no reports; the related words are stored even when the request fails,
        // with whatever data the failed response carries.
        NetworkClient.launchOnBg(
            block = {
                SearchBehaviourHelper.onKeywordChanged(keyword)
                val req = SearchSuggestApiReq(keyword)
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val resp = NetworkClient.fetchResponse<SearchSuggestApiResp>(req, "searchSmart", url)
                val result: OpenApiResponse<List<String>> =
                    if (resp.isSuccess) {
                        // The suggestion list is passed through unchanged.
                        OpenApiResponse.createSuccess(resp.list)
                    } else {
                        NetworkClient.createFromServerResp(resp)
                    }
                SearchBehaviourHelper.setRelatedWords(result.data)
                NetworkClient.onReturn(callback, result)
            },
            error =  {
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
            }
        )
    }

    override fun voiceSearchWithMap(
        intent: String?,
        slots: Map<String, String>?,
        originQuestion: String?,
        currentSongId: Long?,
        num: Int,
        callback: ((OpenApiResponse<MusicSkillResult>) -> Unit)?
    ) {
        // Passing an empty report search id makes voiceSearchWithSlots derive its own search id
        // for empty or "SearchSong" intents.
        voiceSearch(intent, slots, originQuestion, currentSongId, num, "", callback)
    }
}
