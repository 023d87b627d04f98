/*
 * Keeps a per-user, size-bounded cache of song info with playback URLs, keyed by songId plus an
 * optional extra key, and each entry expires according to its vkeyLeftSec. On a song change,
 * onSongChange picks up to 50 of the next 60 queued songs that are neither cached nor in flight
 * and marks them pending. It fetches them in batches of 50 and stores the results through
 * cacheSongUrls only if the openId captured before the request still matches the logged-in user.
 * The login and VIP handlers clear the cache and cancel both jobs, and every cacheMap access holds
 * lock.
 */
package com.tencent.qqmusic.openapisdk.business_common.songurl

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.business_common.utils.copySongInfo
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.extensions.withIO
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object SongUrlManager {

    /**
     * Lazy, so deviceConfig is read on first use; the capacity passed to MaxSizeHashMap is 200 in
     * low-memory mode, otherwise 500.
     */
    private val cacheMap: MutableMap<SongUrlKey, SongUrlInfo> by lazy {
        MaxSizeHashMap(if (Global.deviceConfig.lowMemoryMode) 200 else 500)
    }

    /**
     * Keys of songs that onSongChange is fetching right now. They are added before the request and
     * removed in its finally block, so a failed or cancelled fetch does not hide those songs from
     * later prefetches.
     */
    private val pendingKeys = mutableSetOf<SongUrlKey>()

    private val lock = Any()

    /** 当前用户的 openId 信息 */
    var openIdInfo: OpenIdInfo? = null

    /** 当前用户的 VIP 信息 */
    var vipInfo: VipInfo? = null

    /** 获取歌曲完整信息 job（含 URL），随歌曲切换取消 */
    var onSongChangeJob: Job? = null

    /** 播放列表设置后检查用户状态的 job */
    var playSongsJob: Job? = null

    /** 取消拉取 URL 及检查用户状态的 job */
    fun cancelJobs() {
        onSongChangeJob?.cancel()
        playSongsJob?.cancel()
    }

    /** 根据 songId 查找缓存的完整歌曲信息，未命中或已过期返回 null */
    fun getCachedSongInfo(songInfo: SongInfo): SongInfo? = synchronized(lock) {
        // The lookup uses the composite key, so the same songId with a different extraInfo key is
        // a separate entry. Expired entries stay in the map and simply yield null here.
        val info = cacheMap[songInfo.id()]
        if (info?.isNotExpired() == true) info.song else null
    }

    /** 批量缓存歌曲信息（含 URL），uin 匹配保护。根据每首歌的 vkeyLeftSec 独立计算过期时间 */
    fun cacheSongUrls(songInfoList: List<SongInfo>, uin: String) {
        if (songInfoList.isEmpty()) return
        synchronized(lock) {
            // The uin is captured before the request. If the account changed while the request
            // ran, the whole batch is dropped.
            if (Global.getLoginModuleApi().getOpenId() != uin) {
                // uin 与当前登录用户不一致时不写入
                return
            }
            var update = false
            for (songInfo in songInfoList) {
                var vkeyLeftSec = songInfo.vkeyLeftSec ?: 0L
                // Entries whose vkeyLeftSec is zero are skipped here and never
                // cached.
                if (songInfo.vkeyLeftSec == 0L) {
                    continue
                }
                // For example, null or -5 becomes 43200 seconds, while 300 is kept as 300.
                if (songInfo.vkeyLeftSec == null || (songInfo.vkeyLeftSec ?: -1L) < 0L) {
                    // vkeyLeftSec 为空或为负时按 12h 缓存
                    vkeyLeftSec = 43200L
                }
                val songUrlInfo = SongUrlInfo(uin, songInfo.copySongInfo(), vkeyLeftSec)
                cacheMap[songInfo.id()] = songUrlInfo
                // update only feeds the log line; if every song had vkeyLeftSec of 0 it stays
                // false.
                update = true
            }
            // Indexing [0] cannot fail, because an empty list returned at the top.
            MLog.r(TAG, "addCache $update size:${songInfoList.size}, uin:$uin  first songId:${songInfoList[0].songId} name:${songInfoList[0].songName} key:${songInfoList[0].id()}")
        }
    }

    /** 清空缓存 */
    fun clearCache() {
        synchronized(lock) {
            cacheMap.clear()
        }
        MLog.r(TAG, "clearCache")
    }

    /** 通过 openapi CGI 拉取歌曲完整信息和 URL。
     *  按 50 首一批并发拉取，合并返回 */
    suspend fun fetchSongInfoListWithUrl(scope: CoroutineScope, songInfoList: List<SongInfo>): List<SongInfo> {
        // For example, 120 songs become batches of 50, 50 and 20, each run concurrently on IO in
        // the caller's scope.
        val batches = songInfoList.chunked(50)
        return batches.map { batch ->
            scope.async(Dispatchers.IO) {
                // Turns the callback API into a suspending call that resumes with the batch
                // response.
                val response = suspendCoroutine<OpenApiResponse<List<SongInfo>>> { continuation ->
                    Global.getOpenApiModule().refreshSongInfoBatchUrl(batch, false) { response ->
                        continuation.resume(response)
                    }
                }
                // A failed batch adds an empty list instead of throwing, so the other batches
                // still return. map plus awaitAll keeps the results in batch order.
                if (!response.isSuccess()) {
                    MLog.i(TAG, "[fetchSongInfoListWithUrl] fetchSongInfoList failed:$response")
                    emptyList()
                } else {
                    response.data ?: emptyList()
                }
            }
        }.awaitAll().flatten()
    }

    /** 歌曲切换时预拉取后续歌曲的 URL */
    fun onSongChange() {
        onSongChangeJob?.cancel()
        onSongChangeJob = AppScope.launch {
            // Together with cancelling the previous job, this 200 ms delay means only the last of
            // several quick song changes goes on to fetch.
            delay(200)
            // If every current song is already cached or pending, nothing is prefetched.
            val currentSong = Global.getPlayerModuleApi().getCurrentPlaySongs().firstOrNull { needsFetch(it) } ?: return@launch
            // 取接下来 60 首，过滤掉已有缓存或正在拉取中的，取前 50 发 CGI
            val nextSongs = Global.getPlayerModuleApi().getNextPlaySongs(60)
                .filter { needsFetch(it) }
                .take(50)
            for (nextSong in nextSongs) {
                // Marked before the request so that a later onSongChange's needsFetch skips songs
                // already in flight.
                pendingKeys += nextSong.id()
            }
            if (nextSongs.isEmpty()) return@launch
            MLog.f(TAG, "start fetchSongInfoListWithUrl size:${nextSongs.size}")
            try {
                withIO {
                    // Read before fetching so cacheSongUrls can reject the results if the login
                    // changed in the meantime.
                    val uin = Global.getLoginModuleApi().getOpenId()
                    val result = fetchSongInfoListWithUrl(this, nextSongs)
                    if (result.isNotEmpty()) {
                        cacheSongUrls(result, uin)
                    }
                    MLog.f(TAG, "start fetchSongInfoListWithUrl request size:${nextSongs.size} suc size:${result.size}")
                }
            } catch (e: Exception) {
                // CancellationException is an Exception, so a cancelled job is logged here too.
                // The finally block still clears its pending keys.
                MLog.k(TAG, "onSongChange", e)
            } finally {
                // 请求结束后移出待拉取集合
                pendingKeys -= nextSongs.map { it.id() }.toSet()
            }
        }
    }

    /** 登录变化时调用，openId 不同或为空时清缓存并更新，相同直接返回 */
    fun onLoginStateChange(openIdInfo: OpenIdInfo?) {
        synchronized(lock) {
            val newOpenId = openIdInfo?.openId ?: ""
            val oldOpenId = SongUrlManager.openIdInfo?.openId ?: ""
            // An empty new openId, as after logout, always clears the cache, even when the old one
            // was also empty.
            if (oldOpenId != newOpenId || TextUtils.isEmpty(newOpenId)) {
                cacheMap.clear()
                SongUrlManager.openIdInfo = openIdInfo
                // Stops the prefetch and the user-state check that were started under the previous
                // account.
                cancelJobs()
                MLog.r(TAG, "[onLoginStateChange] cache cleared!")
            } else {
                MLog.r(TAG, "[onLoginStateChange] same user. ignore.")
            }
        }
    }

    /** VIP 变化时清缓存并取消 job */
    fun onVipInfoChanged(newVipInfo: VipInfo?) {
        synchronized(lock) {
            val oldVipInfo = vipInfo
            // Clears in three cases: the first non-null VIP info, a different VIP according to
            // isSameVip, or the same VIP whose profit info changed. A null newVipInfo never clears
            // and leaves vipInfo as it was.
            if (oldVipInfo == null) {
                if (newVipInfo != null) {
                    cacheMap.clear()
                    vipInfo = newVipInfo
                    cancelJobs()
                    MLog.r(TAG, "[onVipIndoChanged] cache cleared! 1")
                }
            } else if (newVipInfo != null && !newVipInfo.isSameVip(oldVipInfo)) {
                cacheMap.clear()
                vipInfo = newVipInfo
                cancelJobs()
                MLog.r(TAG, "[onVipIndoChanged] cache cleared! 2")
            } else if (newVipInfo != null && newVipInfo.isProfitInfoChange(oldVipInfo)) {
                cacheMap.clear()
                vipInfo = newVipInfo
                cancelJobs()
                MLog.r(TAG, "[onVipIndoChanged] cache cleared! 3")
            }
        }
    }

    /**
     * Compares the login and VIP state recorded in the first song's songMark with the current
     * state. When they differ, it pushes LoginEvent(1012, null, false) after 2 s. Cancels any
     * previous check first.
     */
    fun playSongs(playSongs: List<SongInfo>, isAppend: Boolean = false) {
        MLog.f(TAG, "[playSongs] isAppend:$isAppend, size:${playSongs.size}")

        playSongsJob?.cancel()
        playSongsJob = AppScope.launchIO {
            delay(200)
            val songMark = playSongs.getOrNull(0)?.songMark
            MLog.f(TAG, "[playSongs] first songMark:$songMark")
            // An empty list, a missing songMark or a null login skips the check.
            if (songMark?.login == null) {
                return@launchIO
            }

            val login = Global.getLoginModuleApi().isLoggedIn()
            val vip = Global.getLoginModuleApi().getVipInfo()?.isVip() ?: false
            val superVip = Global.getLoginModuleApi().getVipInfo()?.isSuperVip() ?: false

            // For example, songMark.vip true while the current user is not VIP triggers the event,
            // even though login and superVip match.
            if (login != songMark.login || vip != songMark.vip || superVip != songMark.superVip) {
                MLog.I(TAG, "[playSongs] user state changed, hasLogin = $login, isVip = $vip, isSuperVip = $superVip, songMark=$songMark")
                delay(2000)
                GlobalEventHandler.pushEvent(LoginEvent(1012, null, false))
            }

        }
    }

    /** 判断歌曲 URL 缓存是否已过期，未缓存时返回 false */
    fun isSongExpired(songInfo: SongInfo): Boolean = synchronized(lock) {
        // let runs only for a cached entry, so info is null exactly when the song is not in the
        // map.
        val info = cacheMap[songInfo.id()]?.let { cached ->
            val expired = !cached.isNotExpired()
            MLog.f(TAG, "isSongExpired, song: ${songInfo.songName} cached return $expired key:${songInfo.id()}")
            expired
        }
        if (info == null) {
            MLog.f(TAG, "isSongExpired, song: ${songInfo.songName} not cached return false key:${songInfo.id()}")
        }
        // Not cached gives false here, the same as a fresh entry; hasCache tells the two apart.
        info ?: false
    }

    /** 删除指定歌曲的缓存 */
    fun removeCache(songInfo: SongInfo?) {
        synchronized(lock) {
            if (songInfo != null) {
                val removed = cacheMap.remove(songInfo.id())
                MLog.r(TAG, "[removeCache] cache removed: $removed")
            }
        }
    }

    /** 歌曲是否需要拉 URL 信息（无缓存且不在待拉取中） */
    fun needsFetch(song: SongInfo): Boolean = !hasCache(song) && !pendingKeys.contains(song.id())

    /** 歌曲是否已有 URL 缓存 */
    fun hasCache(songInfo: SongInfo): Boolean = synchronized(lock) {
        // Returns true for expired entries too, since there is no expiry check; needsFetch
        // therefore skips songs whose URL has expired.
        cacheMap.containsKey(songInfo.id())
    }

    private fun SongInfo.id(): SongUrlKey {
        // A null extraInfo gives a null extraKey, which is a distinct key from any non-null value.
        return SongUrlKey(songId, extraInfo?.getKey())
    }

    data class SongUrlKey(
        val songId: Long,
        val extraKey: Int?
    )

    private val TAG = "SongUrlManager"
}
