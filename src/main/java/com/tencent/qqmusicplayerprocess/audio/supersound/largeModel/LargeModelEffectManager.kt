/*
 * Fetches per-song large-model sound effect data in batches from a remote config handler and keeps
 * it in a memory-plus-disk cache keyed by song id. prepareLargeModelEffectConfig picks up to five
 * playlist songs, and requestConfig sends them and caches every returned record. requestingSongIds
 * holds ids with a request in flight. loadedSongIds holds ids already answered, which lets
 * loadEffectData tell not-yet-fetched (null) from fetched-without-data (an empty placeholder).
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.largeModel

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.CacheDiskUtils
import com.tencent.qqmusic.innovation.common.util.CacheDoubleUtils
import com.tencent.qqmusic.innovation.common.util.CacheMemoryUtils
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import java.util.Collections

object LargeModelEffectManager {

    private const val TAG = "LargeModelEffectManager"
    /**
     * Upper bound on loadedSongIds. Ids beyond it are dropped after each response and count as
     * unloaded again.
     */
    private const val MAX_LOADED_SONG_COUNT = 150
    private const val CACHE_NAME = "largeModelEffect"
    private const val MEMORY_CACHE_SIZE = 256
    private const val DISK_CACHE_SIZE = 1024L * 1024L
    private const val CACHE_DIR = "QPlayEdge"

    /**
     * Ids are added before the network call and removed on every outcome, so a failed id can be
     * retried.
     */
    private val requestingSongIds: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())
    /**
     * Holds ids that got a non-null response, whether or not it held their data. mutableSetOf is
     * insertion-ordered, which the trimming in requestConfig uses.
     */
    private val loadedSongIds: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())
    private var enabled = false
    private var listener: EffectDataChangeListener? = null
    @get:JvmName("effectCacheLazy")
    private val effectCache: CacheDoubleUtils by lazy {
        // The disk layer's size argument is 10L * DISK_CACHE_SIZE = 10 * 1024 * 1024 = 10,485,760.
        CacheDoubleUtils.getInstance(
            CacheMemoryUtils.getInstance(CACHE_NAME, MEMORY_CACHE_SIZE),
            CacheDiskUtils.getInstance(
                FileUtils.getCacheDir(CACHE_DIR, CACHE_NAME),
                10L * DISK_CACHE_SIZE,
                1024
            )
        )
    }

    fun getEffectCache(): CacheDoubleUtils = effectCache

    interface EffectDataChangeListener {
        fun onEffectDataChanged(effectData: LMEffectData)
    }

    fun getEffectData(songId: Long): LMEffectData? {
        return loadEffectData(songId)
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * A cache hit is returned even across restarts through the disk layer. Otherwise null means
     * not answered yet, and an empty record means answered without data.
     */
    fun loadEffectData(songId: Long): LMEffectData? {
        val value = effectCache.getSerializable(songId.toString())
        val listenerData = value as? LMEffectData
        if (listenerData != null) return listenerData
        if (!needsLoad(songId)) {
            // Already requested but no data came back: cache an empty entry for this song
            val data = LMEffectData(songId = songId)
            PlayerScope.launchIO {
                saveToCache(songId, data)
            }
            return data
        }
        return null
    }

    fun needsLoad(songId: Long): Boolean {
        return !loadedSongIds.contains(songId)
    }

    /**
     * Null is ignored. Only the listener last passed to setEffectDataChangeListener is told.
     */
    fun notifyEffectDataChanged(data: LMEffectData?) {
        if (data == null) return
        (listener)?.onEffectDataChanged(data)
    }

    fun openLargeModel() {
        enabled = true
        val effectListener = SuperSoundManager.instance.currentAudioListener
        // Only an AudioEffectListener is asked to re-apply its effect. With any other listener
        // type, only the flag changes.
        if (effectListener is AudioEffectListener) {
            MLog.d(TAG, "openLargeModel")
            effectListener.updateEffect()
        }
    }

    fun prepareLargeModelEffectConfig(songId: Long, onResult: (Boolean, List<Long>) -> Unit) {
        val needsFirstSongPrefetch = needsLoad(songId)

        val startSongId: Long
        val needToRequestStartSong: Boolean

        // If the current song is already answered, the next playlist song becomes the start. It is
        // requested only when loadEffectData still returns null for it, and with no next song
        // nothing is requested.
        if (!needsFirstSongPrefetch) {
            val nextSong = PlayListManager.getInstance().nextSong
            needToRequestStartSong = nextSong?.let { loadEffectData(it.getSongId()) == null } ?: false
            startSongId = nextSong?.getSongId() ?: songId
        } else {
            needToRequestStartSong = true
            startSongId = songId
        }

        val prefetchSongIds = mutableListOf<Long>()
        if (needToRequestStartSong) {
            // The start song uses one step of remaining and each later song two. From 10 the value
            // goes 9, 7, 5, 3, 1, and the sixth song reaches 0 and breaks, so the start plus four
            // songs are examined. Songs before the start cost nothing, and if the start song is
            // absent from the playlist nothing is collected.
            var remaining = 10
            var startMarked = false
            // Walk the playlist from the start song and collect up to five songs without loaded effect data
            for (songInfo in PlayListManager.getInstance().playListSongs) {
                val isStartSong = songInfo.getSongId() == startSongId

                val shouldConsider = if (isStartSong) {
                    startMarked = true
                    true
                } else if (startMarked) {
                    remaining--
                    true
                } else {
                    false
                }

                if (remaining <= 0) {
                    break
                }

                if (!shouldConsider) {
                    continue
                }

                remaining--
                if (prefetchSongIds.size < 5) {
                    val current = songInfo.getSongId()
                    if (needsLoad(current)) {
                        prefetchSongIds.add(current)
                    }
                }
            }
            // When every candidate is in flight or none needs loading, onResult is never called.
            val filteredIds = prefetchSongIds.filter { !requestingSongIds.contains(it) }
            if (filteredIds.isNotEmpty()) {
                // loadedSongIds lives only in memory, so an id needing load can still have a
                // disk-cached record from an earlier process. Its version is sent; otherwise an
                // empty string is sent.
                val versionTs = filteredIds.map {
                    loadEffectData(it)?.version ?: ""
                }
                requestConfig(filteredIds, versionTs) { success ->
                    onResult.invoke(success, filteredIds)
                }
            }
        }
    }

    fun requestConfig(songIdList: List<Long>, tsList: List<String>, onResult: (Boolean) -> Unit) {
        if (songIdList.size != tsList.size) {
            MLog.i(TAG, "songIdList.size != tsList.size")
            onResult.invoke(false)
            return
        }

        val filteredSongIds = mutableListOf<Long>()
        val filteredVersions = mutableListOf<String>()
        // In-flight ids are dropped and the rest are marked before the coroutine starts. A
        // repeated call for the same ids therefore sends nothing and reports true at once.
        songIdList.forEachIndexed { index, songId ->
            if (!requestingSongIds.contains(songId)) {
                filteredSongIds.add(songId)
                filteredVersions.add(tsList[index])
                requestingSongIds.add(songId)
            }
        }

        if (filteredSongIds.isEmpty()) {
            onResult.invoke(true)
            return
        }

        val requestData = JsonObject().apply {
            val trackIdArray = JsonArray()
            filteredSongIds.forEach { trackIdArray.add(it) }

            val verArray = JsonArray()
            filteredVersions.forEach { verArray.add(it) }

            this.add("trackId", trackIdArray)
            this.add("version", verArray)
            this.addProperty("opi_cmd", "GetModelSoundEffectInfo")
        }

        PlayerScope.launchIO {
            val resp = try {
                QQMusicConfigNew.handleUrlRequest?.handle(requestData)
            } catch (e: Exception) {
                filteredSongIds.forEach { requestingSongIds.remove(it) }
                onResult.invoke(false)
                MLog.e(TAG, "requestConfig failed", e)
                return@launchIO
            }

            if (resp == null) {
                MLog.i(TAG, "resp == null")
                filteredSongIds.forEach { requestingSongIds.remove(it) }
                onResult.invoke(false)
                return@launchIO
            }

            // Ids count as answered before parsing. A song missing from trackInfo, or a parse
            // failure, later yields an empty placeholder from loadEffectData rather than a new
            // request.
            filteredSongIds.forEach {
                requestingSongIds.remove(it)
                loadedSongIds.add(it)
            }

            // Iterating a synchronized set needs its lock. take(excess) removes the oldest ids by
            // insertion order; with 153 ids, the first 3 go.
            synchronized(loadedSongIds) {
                if (loadedSongIds.size > MAX_LOADED_SONG_COUNT) {
                    val excess = loadedSongIds.size - MAX_LOADED_SONG_COUNT
                    loadedSongIds.removeAll(loadedSongIds.take(excess).toSet())
                }
            }

            var result: Map<String, LMEffectData>? = null
            try {
                val trackInfo = resp.getAsJsonObject("trackInfo")
                val type = object : TypeToken<Map<String, LMEffectData>>() {}.type
                result = trackInfo?.let {
                    GsonHelper.fromJsonElementType(
                        it, type
                    )
                }
            } catch (e: Throwable) {
                MLog.e(TAG, "requestConfig", e)
            }

            // trackInfo is keyed by song id strings, and songId is overwritten from the key before
            // caching. onResult reports true even when parsing produced no map.
            result?.forEach { (songIdStr, effectData) ->
                val songId = songIdStr.toLong()
                effectData.songId = songId
                saveToCache(songId, effectData)
            }
            onResult.invoke(true)
        }
    }

    fun saveToCache(songId: Long, data: LMEffectData) {
        // The string form of the song id is the same key loadEffectData reads.
        effectCache.put(songId.toString(), data)
    }

    fun setEffectDataChangeListener(listener: EffectDataChangeListener) {
        this.listener = listener
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
