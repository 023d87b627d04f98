/*
 * Wraps callback-based OpenApiSDK requests for rank songs, recently played songs, liked songs and
 * song search as suspend functions. Each request suspends until its callback resumes it. A failed
 * response is reported to apkMsgRepository, but the call still returns whatever data came back, or
 * an empty list. Rank results and search pages are cached in memory between calls.
 */
package com.tencent.qqmusicwatch.repo.repository

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.util.RepositoryUtil
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OpenSdkNetworkRepository(
    userInfoRepository: UserInfoRepository,
    val apkMsgRepository: ApkMsgRepository
) {
    /**
     * Holding the Lazy delays OpenApiSDK.getOpenApi() until the first request instead of running
     * it at construction.
     */
    private val apiLazy = lazy { OpenApiSDK.getOpenApi() }
    private val api by apiLazy
    private val logTag = "OpenSdkNetworkRepository"
    /**
     * Holds the deduplicated result of the last rank fetch; an empty result leaves it empty, so
     * the next call fetches again.
     */
    private val popMusicCache = arrayListOf<SongInfo>()
    /**
     * Search pages keyed by the offset they were requested with, valid only for lastKeyword.
     */
    private val searchSongCache = hashMapOf<Int, List<SongInfo>>()
    private var lastKeyword: String? = null

    init {
        // The lambda handed to RepositoryUtil empties the rank cache, so the getPopMusic call
        // after it goes to the network.
        RepositoryUtil(userInfoRepository) {
            popMusicCache.clear()
        }
    }

    suspend fun getPopMusic(size: Int): List<SongInfo> {
        // A non-empty cache is returned whatever size is asked for, as a copy of the cache
        // list.
        if (popMusicCache.isNotEmpty()) {
            MLog.f(logTag, "getPopMusic: use cache ${popMusicCache.size}")
            return popMusicCache.toList()
        }
        val originResult =
            suspendCancellableCoroutine<List<SongInfo>> {
                api.fetchSongOfRank(size, 0, 100) { response ->
                    if (!response.isSuccess()) {
                        // The error code joins ret and subRet with a dash, e.g. ret 1 and subRet 2
                        // give "1-2".
                        apkMsgRepository.emitNetWorkError(
                            "${response.ret}-${response.subRet}",
                            response.errorMsg
                        )
                    }
                    val vData = response.data ?: emptyList()
                    it.resume(vData)
                }
            }
        // keep only the first song for each songId
        val set = hashSetOf<Long>()
        val cacheResult = originResult.filter {
            // HashSet.add returns false for an id already seen, so songIds 5, 7, 5 keep only 5 and
            // 7.
            set.add(it.songId)
        }
        popMusicCache.clear()
        popMusicCache.addAll(cacheResult)
        return cacheResult
    }

    suspend fun getRecentPlayList(): List<SongInfo> = suspendCancellableCoroutine {
        api.fetchRecentPlaySong(0L) { response ->
            if (!response.isSuccess()) {
                apkMsgRepository.emitNetWorkError(
                    "${response.ret}-${response.subRet}",
                    response.errorMsg
                )
            }
            val vData = response.data ?: emptyList()
            it.resume(vData)
        }
    }

    suspend fun getFavoriteSongs(
        songName: String?,
        offset: Int
    ): Pair<List<SongInfo>, Pair<String?, Boolean?>> {
        // With no name, nothing is requested and hasMore is reported false.
        if (songName == null) {
            return Pair(emptyList(), Pair(null, false))
        }
        return suspendCancellableCoroutine {
            api.fetchSongOfMyLikeFolder(songName, offset) { response ->
                if (!response.isSuccess()) {
                    apkMsgRepository.emitNetWorkError(
                        "${response.ret}-${response.subRet}",
                        response.errorMsg
                    )
                }
                val vData = response.data ?: emptyList()
                // The second pair carries errorDetail and hasMore so callers can page further.
                it.resume(Pair(vData, response.errorDetail to response.hasMore))
            }
        }
    }

    suspend fun getSearchSongList(keyword: String, offset: Int): List<SongInfo> {
        if (keyword == lastKeyword) {
            val vData = searchSongCache[offset] ?: emptyList()
            // An empty cached page counts as a miss and is fetched again.
            if (vData.isNotEmpty()) {
                return vData
            }
        } else {
            // A new keyword makes every cached page stale, so the whole map is dropped.
            lastKeyword = keyword
            searchSongCache.clear()
        }
        val vData = suspendCancellableCoroutine<List<SongInfo>> {
            api.searchBasic(keyword, 0, offset, null) { response ->
                if (!response.isSuccess()) {
                    apkMsgRepository.emitNetWorkError(
                        "${response.ret}-${response.subRet}",
                        response.errorMsg
                    )
                }
                val vData = response.data?.songList ?: emptyList()
                it.resume(vData)
            }
        }
        // Stored even when empty, but an empty page is refetched on the next request.
        searchSongCache[offset] = vData
        return vData
    }
}
