/*
 * Answers lyric queries from song information. fetchSong looks up one song by id or mid and keeps
 * it in an in-memory cache. fetchMapped turns it into the shape each public method returns: plain
 * text, Lyric, a map by mode, or text plus version. The effect and image requests skip the cache
 * and go straight to the network, and any failure becomes an error response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.ILyricAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.EffectAndMirInfo
import com.tencent.qqmusic.openapisdk.model.Lyric
import com.tencent.qqmusic.openapisdk.model.LyricImage
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongLyricImageApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.doFetchSongInfoBatch
import java.util.concurrent.ConcurrentHashMap

/**
 * 歌词接口: 歌词文本随歌曲信息下发 (song_lyric / song_lyric_trans / song_lyric_roma),
 * 按歌曲缓存, clearLyricCache 清空.
 */
class LyricAPIImpl : ILyricAPI {

    /**
     * Holds whole SongInfo objects, so all three lyric fields come from one fetch. Only successful
     * lookups are stored, and only clearLyricCache empties it. The same song looked up once by id
     * and once by mid sits under two keys.
     */
    private val cache = ConcurrentHashMap<String, SongInfo>()

    @Volatile
    private var lyricVersion = 0L

    private fun fetchSong(songId: Long?, songMid: String?, callback: (OpenApiResponse<SongInfo>) -> Unit) {
        // An id alone is enough. Without an id the mid must be non-empty; otherwise the error goes
        // out through onReturn and nothing is fetched.
        if (songId == null && songMid.isNullOrEmpty()) {
            NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage(OpenApiImpl.ERROR_SONG_ID_OR_MID_REQUIRED))
            return
        }
        val key = getLyricKey(songId?.toString(), songMid)
        // A cache hit calls back at once on the calling thread, without going through onReturn.
        cache[key]?.let { return callback(OpenApiResponse.createSuccess(it)) }
        // When an id is present, only the id is sent and the mid is ignored. The mid is sent only
        // when there is no id, and the check above guarantees it is then non-empty.
        doFetchSongInfoBatch(songId?.let { listOf(it) }, if (songId == null) listOf(songMid!!) else null, null, false, false) {
            // Only the first song is used. A success with no songs is passed on as a failure
            // carrying the batch's ret, subRet and errorMsg.
            val song = it.data?.firstOrNull()
            if (it.isSuccess() && song != null) {
                cache[key] = song
                callback(OpenApiResponse.createSuccess(song))
            } else {
                callback(OpenApiResponse.create(it.ret, it.subRet, it.errorMsg))
            }
        }
    }

    private fun <T> fetchMapped(songId: Long?, songMid: String?, callback: ((OpenApiResponse<T>) -> Unit)?, map: (SongInfo) -> T) {
        fetchSong(songId, songMid) {
            // data!! holds because both success paths of fetchSong carry a non-null song. A
            // failure keeps its codes but takes the response type T.
            val ret: OpenApiResponse<T> = if (it.isSuccess()) OpenApiResponse.createSuccess(map(it.data!!))
            else OpenApiResponse.create(it.ret, it.subRet, it.errorMsg)
            callback?.invoke(ret)
        }
    }

    /**
     * Any mode other than MODE_SECOND or MODE_THIRD selects songLyric, and a missing lyric becomes
     * an empty string.
     */
    private fun lyricOfMode(song: SongInfo, mode: Int): String = when (mode) {
        ILyricAPI.Companion.MODE_SECOND -> song.songLyricTrans
        ILyricAPI.Companion.MODE_THIRD -> song.songLyricRoma
        else -> song.songLyric
    } ?: ""

    override fun fetchLyricText(songId: Long?, songMid: String?, callback: ((OpenApiResponse<String>) -> Unit)?) =
        fetchMapped(songId, songMid, callback) { it.songLyric ?: "" }

    override fun fetchAllLyric(songId: Long?, songMid: String?, callback: ((OpenApiResponse<Lyric>) -> Unit)?) =
        fetchMapped(songId, songMid, callback) { Lyric(lrcLyric = it.songLyric ?: "", transLyric = it.songLyricTrans ?: "") }

    /**
     * A songId that is not a number, such as "abc", parses to null, so the lookup falls back to
     * the mid. Modes with an empty lyric are left out: a song with only songLyric yields a
     * one-entry map keyed by MODE_FIRST.
     */
    override fun fetchAllLyricMap(songId: String?, songMid: String?, callback: ((OpenApiResponse<Map<Int, String>>) -> Unit)?) =
        fetchMapped(songId?.toLongOrNull(), songMid, callback) { song ->
            listOf(ILyricAPI.Companion.MODE_FIRST, ILyricAPI.Companion.MODE_SECOND, ILyricAPI.Companion.MODE_THIRD)
                .associateWith { lyricOfMode(song, it) }.filterValues { it.isNotEmpty() }
        }

    /**
     * The version is read when the result is built, after the cache hit or the fetch, not when the
     * call is made.
     */
    override fun fetchLyricByType(songId: Long?, songMid: String?, mode: Int, callback: ((OpenApiResponse<Pair<String, Long>>) -> Unit)?) =
        fetchMapped(songId, songMid, callback) { Pair(lyricOfMode(it, mode), lyricVersion) }

    override fun submitLyric(localString: String?, trustString: String?) {
        // 本地与可信歌词不一致时, 版本号递增, 使用方据此重新取歌词
        if (localString != trustString) lyricVersion++
    }

    override fun getLyricVersion(): Long = lyricVersion

    override fun clearLyricCache() = cache.clear()

    /**
     * Id 123 with no mid gives "123_", mid "abc" with no id gives "_abc", and both together give
     * "123_abc".
     */
    override fun getLyricKey(songId: String?, songMid: String?): String = "${songId ?: ""}_${songMid ?: ""}"

    /**
     * Searches only the cached songs, never the network, and returns the first one with this id.
     * An uncached song, or one with no lyric, gives an empty string.
     */
    override fun getLyricTextById(songId: Long): String =
        cache.values.firstOrNull { it.songId == songId }?.songLyric ?: ""

    override fun fetchLyricEffectAndMirInfo(
        songId: String, lyricId: Long, languageType: String, version: Long, specialType: String,
        callback: ((OpenApiResponse<EffectAndMirInfo>) -> Unit)?
    ) {
        val req = BaseOPIPostRequestBuilder().setCmd("fcg_music_custom_get_lyric_effect.fcg")
            .setKV("song_id", songId).setKV("lyric_id", lyricId).setKV("language_type", languageType)
            .setKV("version", version).setKV("special_type", specialType).build()
        NetworkClient.launchOnBg({
            val resp = NetworkClient.fetchJsonResponse(req, "fetchLyricEffectAndMirInfo")
            // The body may map to null. Success needs both a successful reply and a non-null
            // result; otherwise the server's codes are passed on.
            val data = GsonHelper.safeFromJsonElement(resp.jsonObj, EffectAndMirInfo::class.java)
            NetworkClient.onReturn(callback, if (resp.isSuccess && data != null) OpenApiResponse.createSuccess(data)
                else NetworkClient.createFromServerResp(resp))
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun fetchLyricImages(songId: Long, songMid: String?, callback: ((OpenApiResponse<Map<String, List<LyricImage>>>) -> Unit)?) {
        val req = BaseOPIPostRequestBuilder().setCmd("fcg_music_custom_get_lyric_pics.fcg")
            .setKV("song_id", songId).setKV("song_mid", songMid).build()
        NetworkClient.launchOnBg({
            val resp = NetworkClient.fetchResponse<GetSongLyricImageApiResp>(req, "fetchLyricImages")
            // A successful reply without lyric images gives an empty map rather than null.
            NetworkClient.onReturn(callback, if (resp.isSuccess) OpenApiResponse.createSuccess(resp.lyricImages ?: emptyMap())
                else NetworkClient.createFromServerResp(resp))
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }
}
