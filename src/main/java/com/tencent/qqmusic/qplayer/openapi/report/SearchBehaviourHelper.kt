/*
 * Tracks the current search session and passes its search parameters on to reports sent from song,
 * album and folder pages opened from the results. onKeywordChanged, onVoiceSearch and
 * onKeywordSearch either start a new session or add a sub-search to the current one.
 * onSearchResult and onMusicSkillResult then store snapshots of the session under song key, song
 * mid, album id and folder id, and the getters look those snapshots up. attachBehaviour and
 * fillReportParams copy the fields into a report map. A timer clears the current session three
 * minutes after each new search, but the stored snapshots stay until the next new search or result
 * replaces them.
 */
package com.tencent.qqmusic.qplayer.openapi.report

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.SongKey
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SearchBehaviourHelper {

    private const val TAG = "SearchBehaviourHelper"

    // 行为过期时间
    private const val EXPIRE_MILLIS = 3 * 60 * 1000L

    // 默认type为1
    private const val DEFAULT_TYPE = 1

    // 默认songType为1
    private const val DEFAULT_SONG_TYPE = 1

    // 结果页处触发的搜索上报type为 input(9999)
    private const val SEARCH_TYPE_INPUT = 9999

    //  语音搜索type 为voice_search(11111)
    private const val SEARCH_TYPE_VOICE = 11111

    // 静态缓存当前搜索行为参数，向专辑、歌单详情页等其他页面跳转时，可继续带上此次搜索的行为参数。
    private var mBehaviourExpireJob: Job? = null
    /**
     * Null before the first search and after the expiry timer fires; every update below is then a
     * no-op.
     */
    private var currentBehaviour: SearchBehaviourParams? = null

    // 歌曲详情页的行为参数
    private val behaviourBySongKey = mutableMapOf<SongKey, SearchBehaviourParams>()

    // 歌曲详情页的行为参数
    private val behaviourBySongMid = mutableMapOf<String, SearchBehaviourParams>()

    // 专辑详情页的行为参数
    private val behaviourByAlbumId = mutableMapOf<String, SearchBehaviourParams>()

    // 歌单详情页的行为参数
    private val behaviourByFolderId = mutableMapOf<String, SearchBehaviourParams>()

    // 相关搜索词
    private val relatedWords = CopyOnWriteArrayList<String>()

    /**
     * Codes compared with result.zhida.type in onSearchResult, where only TYPE_ALBUM and
     * TYPE_FOLDER are acted on.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ZHIDA_TYPE {
        companion object {
            const val TYPE_DEFAULT = 1
            const val TYPE_ALBUM = 2
            const val TYPE_FOLDER = 4
            const val TYPE_OTHER = 9
        }
    }

    fun getBehaviourBySongKey(songKey: SongKey): SearchBehaviourParams? {
        return behaviourBySongKey[songKey]
    }

    fun getBehaviourByAlbumId(albumId: String): SearchBehaviourParams? {
        return behaviourByAlbumId[albumId]
    }

    fun getBehaviourByFolderId(folderId: String): SearchBehaviourParams? {
        return behaviourByFolderId[folderId]
    }

    // 根据歌曲id获取行为参数
    fun getBehaviourBySongId(songId: Long): SearchBehaviourParams? {
        // The song type is fixed at 1, so a song stored with any other songType is not found here.
        return getBehaviourBySongKey(SongKey(songId, DEFAULT_TYPE))
    }

    // 根据歌曲id获取行为参数
    fun getBehaviourBySongIdText(songId: String): SearchBehaviourParams? {
        // Text that is not a valid Long, such as "abc" or an empty string, gives null.
        return songId.toLongOrNull()?.let { getBehaviourBySongId(it) }
    }

    // 根据歌曲id、type、mid获取行为参数，优先按mid查找，找不到再按id查找
    fun getBehaviourByIdTypeMid(vararg songIdTypeMid: String?): SearchBehaviourParams? {
        // Arguments are read by position as id, type and mid. The regex accepts digits only, so
        // "-5" or " 12" gives a null id, and an id of 0 is treated as absent.
        val checkLongRegex = Pattern.compile("^\\d+$")
        val id = songIdTypeMid.getOrNull(0)?.let {
            if (checkLongRegex.matcher(it).matches()) it.toLongOrNull() else null
        }.takeIf { it != null && it.toLong() != 0L }
        val songType = songIdTypeMid.getOrNull(1)?.let {
            if (checkLongRegex.matcher(it).matches()) it.toIntOrNull() else null
        }
        val songMid = songIdTypeMid.getOrNull(2)?.takeIf { it.isNotEmpty() }?.let { songMid ->
            getBehaviourBySongMid(songMid)
        }
        // Fallback when no mid match exists. It scans keys by songId alone, ignoring their type,
        // and returns the first match. For example, ("123", "2", "") has no mid, so it finds a key
        // with songId 123 whatever its type.
        if (songMid == null && id != null) {
            return behaviourBySongKey.entries.find { it.key.songId == id }?.key?.let { getBehaviourBySongKey(it) }
        }
        return songMid
    }

    // 获取歌曲中的搜索行为参数
    fun getBehaviourBySongMid(songMid: String): SearchBehaviourParams? {
        return behaviourBySongMid[songMid]
    }

    // 开始新的搜索
    // behaviour生存时间不超过3分钟，
    // 超时未触发更新行为则自动注销behaviour参数。
    private fun onNewSearch(keyword: String, searchType: Int) {
        // Drops snapshots from the previous session so detail pages stop reporting the old
        // keyword.
        behaviourBySongKey.clear()
        behaviourBySongMid.clear()
        behaviourByFolderId.clear()
        behaviourByAlbumId.clear()
        currentBehaviour = SearchBehaviourParams().apply { this.keyword = keyword }
        currentBehaviour?.searchId = generateSearchId()
        // Runs after the new params are created, so the first sub-search of a session gets
        // subSearchId 1.
        advanceSubSearch(searchType)
        // Only a new search restarts the timer, so expiry counts from the latest new search and
        // not from later sub-searches.
        mBehaviourExpireJob?.cancel()
        mBehaviourExpireJob = AppScope.launch {
            delay(EXPIRE_MILLIS)
            val lastBehaviour = getCurrentBehaviour()
            // Only the current session is cleared; the lookup maps keep their snapshots.
            currentBehaviour = null
            MLog.r(TAG, "mBehaviourExpireJob cleared behaviour: $lastBehaviour")
        }
    }

    fun setRelatedWords(searchWords: List<String>?) {
        // Null keeps the existing list, while an empty list clears it.
        if (searchWords == null) return
        relatedWords.clear()
        relatedWords.addAll(searchWords)
    }

    // 追加参数
    fun attachBehaviour(data: MutableMap<String, String>) {
        getCurrentBehaviour()?.apply {
            fillReportParams(data, this)
        }
    }

    /**
     * Keys the caller already set are kept. For voice sessions, however, search_type and
     * search_from are always overwritten.
     */
    fun fillReportParams(data: MutableMap<String, String>, behaviour: SearchBehaviourParams?) {
        if (behaviour == null) return
        if (!data.containsKey("searchid")) {
            data["searchid"] = behaviour.searchId
        }
        if (!data.containsKey("subsearchid")) {
            data["subsearchid"] = behaviour.subSearchId.toString()
        }
        if (!data.containsKey("keyword")) {
            data["keyword"] = behaviour.keyword
        }
        if (SEARCH_TYPE_VOICE == behaviour.searchType) {
            data["search_type"] = "voice"
            data["search_from"] = "voice_search"
            if(!data.containsKey("newword")){
                data["newword"] = behaviour.newword
            }
        }
    }

    /**
     * 搜索行为参数
     * @param keyword 搜索关键词
     * @param searchId 每次搜索生成的id
     * @param subSearchId 同一次搜索中的子搜索序号，每次触发搜索时递增
     * @param searchType 搜索类别
     */
    data class SearchBehaviourParams(
        var keyword: String = "",
        var newword: String = "",
        var searchId: String = "",
        var subSearchId: Int = 0,
        var searchType: Int = 0
    )

    /**
     * A new keyword that contains the old one, or is contained by it, continues the session. For
     * example, "jay" becoming "jay chou" raises subSearchId by one. Unrelated words such as "abc"
     * then "xyz" change nothing, and an empty old or new keyword starts a new session.
     */
    fun onKeywordChanged(keyword: String) {
        val oldKeyword = currentBehaviour?.keyword ?: ""
        if (oldKeyword.isEmpty() || keyword.isEmpty()) {
            onNewSearch(keyword, SEARCH_TYPE_INPUT)
        } else {
            if (keyword.contains(oldKeyword) || oldKeyword.contains(keyword)) {
                currentBehaviour?.keyword = keyword
                advanceSubSearch(SEARCH_TYPE_INPUT)
            }
        }
    }

    fun onVoiceSearch(keyword: String, query: String) {
        // Either the query or the spoken keyword differing starts a new voice session. If both
        // match, a sub-search is added only when the current type is not already voice.
        if (query != currentBehaviour?.keyword || keyword != currentBehaviour?.newword) {
            relatedWords.clear()
            onNewSearch(query, SEARCH_TYPE_VOICE)
            currentBehaviour?.newword = keyword
        }
        if (SEARCH_TYPE_VOICE != currentBehaviour?.searchType) {
            advanceSubSearch(SEARCH_TYPE_VOICE)
        }
    }


    fun onKeywordSearch(keyword: String, searchType: Int) {
        // A null session also differs from any keyword, so it starts a new search.
        if (keyword != currentBehaviour?.keyword) {
            // 关键词不一致，新建behaviour
            relatedWords.clear()
            onNewSearch(keyword, searchType = searchType)
        }
        // Right after a new search the type already matches, so the sub-search counter is not
        // raised twice.
        if (currentBehaviour == null || searchType != currentBehaviour?.searchType) {
            advanceSubSearch(searchType)
        }
    }

    fun onSearchResult(result: SearchResult?) {
        result ?: return
        // All entries share one copy, taken now, so later sub-searches do not change stored
        // values.
        currentBehaviour?.copy()?.apply {
            if (result.keyword != this.keyword) {
                MLog.r(TAG, "[onSearchResult] behaviour keyword not equal.")
                return
            }
            // Only the first non-empty list among songs, albums and folders is indexed.
            if (!result.songList.isNullOrEmpty()) {
                behaviourBySongKey.clear()
                behaviourBySongMid.clear()
                result.songList?.forEach {
                    // A null songType is stored as type 1.
                    behaviourBySongKey[SongKey(it.songId, it.songType ?: DEFAULT_TYPE)] = this
                    it.songMid?.let { songMid ->
                        behaviourBySongMid[songMid] = this
                    }
                }
            } else if (!result.albumList.isNullOrEmpty()) {
                behaviourByAlbumId.clear()
                result.albumList?.forEach {
                    behaviourByAlbumId[it.id] = this
                }
            } else if (!result.folderList.isNullOrEmpty()) {
                behaviourByFolderId.clear()
                result.folderList?.forEach {
                    behaviourByFolderId[it.id] = this
                }
            }
            // A direct-hit album or folder is also indexed, on top of the list handled above.
            val zhiDaType = result.zhida?.type
            when (zhiDaType) {
                ZHIDA_TYPE.TYPE_ALBUM -> {
                    behaviourByAlbumId[result.zhida!!.id.toString()] = this
                }

                ZHIDA_TYPE.TYPE_FOLDER -> {
                    behaviourByFolderId[result.zhida!!.id.toString()] = this
                }
            }
        } ?: MLog.r(TAG, "[onSearchResult] behaviour is null.")
    }

    fun onMusicSkillResult(query: String, jsonObject: JsonObject?) {
        // Returns when the JSON cannot be parsed into a MusicSkillResult.
        val musicSkillResult = GsonHelper.safeFromJsonElement(jsonObject, MusicSkillResult::class.java) ?: return
        currentBehaviour?.copy()?.apply {
            if (query != this.keyword) {
                MLog.r(TAG, "[musicSkillResult] behaviour keyword not equal.")
                return
            }
            // Unlike onSearchResult, the song maps are not cleared first, so these entries are
            // added to the existing ones.
            if (!musicSkillResult.playCommand.playList.isNullOrEmpty()) {
                musicSkillResult.playCommand.playList?.forEach {
                    behaviourBySongKey[SongKey(it.songId, it.songType ?: DEFAULT_TYPE)] = this
                    it.songMid?.let { songMid ->
                        behaviourBySongMid[songMid] = this
                    }
                }
            }
        } ?: MLog.r(TAG, "[musicSkillResult] behaviour is null.")
    }

    private fun advanceSubSearch(searchType: Int) {
        currentBehaviour?.subSearchId += 1
        currentBehaviour?.searchType = searchType
    }

    /**
     * The id is built from the openId when logged in (accType 3), otherwise accType is 2. An empty
     * openId falls back to the device value.
     */
    private fun generateSearchId(): String {
        val loginType: String?
        val accType: Int
        if (Global.getLoginModuleApi().isLoggedIn()) {
            loginType = Global.getLoginModuleApi().getOpenId()
            accType = 3
        } else {
            accType = 2
            loginType = null
        }
        val loginId = if (TextUtils.isEmpty(loginType)) {
            DeviceInfoManager.getQ36Value()
        } else {
            loginType
        }

        val timeSinceBeginYear = Calendar.getInstance().let {
            val currentTime = it.timeInMillis
            it.set(it.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0)
            currentTime - it.timeInMillis
        }

        // Uses Long arithmetic: ((seconds since 1 January × Int.MAX_VALUE) + hash) × 10 + accType.
        // For example, 100 s, hash 5 and accType 2 give 2147483647052. The last digit holds
        // accType, and a full year of seconds stays within the Long range.
        return (loginId.hashCode()
                .let { ((timeSinceBeginYear / 1000) * Int.MAX_VALUE) + it })
            .let { (it * 10) + accType }
            .toString()
    }

    private fun getCurrentBehaviour(): SearchBehaviourParams? {
        return currentBehaviour
    }
}
