/*
 * Holds the process-wide state behind SongInfo: a cache of Song objects by key, a reference
 * counter per key, and a small set of shared locks. SongInfo instances retain a key's count when
 * created and release it when finalized, and the releaser then removes that key's Song from the
 * cache. Callers hold getLock(key) around cache and counter changes, so creation, replacement and
 * release for one key do not interleave. The cache's loader never produces a Song, so only
 * explicit puts fill it.
 */
package com.tencent.component.song

import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.cache.LoadingCache
import com.tencent.component.song.cache.ObjectPool
import com.tencent.component.song.cache.QuoteCounter
import com.tencent.component.song.definition.SongType
import com.tencent.component.song.exception.SongNullError

class SongManager private constructor() {

    companion object {

        private const val TAG: String = "SongManager"

        @Volatile
        private var instance: SongManager? = null

        /**
         * Double-checked locking on the class; the volatile field makes the built instance visible
         * to threads that skip the lock.
         */
        @JvmStatic
        fun getInstance(): SongManager {
            if (instance == null) {
                synchronized(SongManager::class.java) {
                    if (instance == null) {
                        instance = SongManager()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        internal fun keyOf(info: SongInfo): Long {
            return info.key
        }
    }

    private val lockPool: ObjectPool.Creator<Long>

    @JvmField
    internal val basicCache: LoadingCache<Long, Song>

    internal var quoteCache: QuoteCounter<Long>

    init {
        lockPool = object : ObjectPool.Creator<Long> {

            // Four locks picked by the key's low two bits: key 7 maps to index 3. Non-local keys
            // from computeKey have their low 20 bits zero, so they all share index 0.
            private val locks: Array<Any> = ObjectPool.createPool(4)

            private fun lockAt(key: Long): Any {
                return locks[(key and 3L).toInt()]
            }

            override fun create(key: Long): Any {
                return lockAt(key)
            }
        }

        basicCache = LoadingCache(lockPool, object : LoadingCache.Loader<Long, Song> {
            override fun load(key: Long): Song? {
                return null
            }
        })

        // QuoteCounter calls this to release a key; once the Song is removed, SongInfo.basic
        // throws for any handle still using that key.
        quoteCache = QuoteCounter(object : QuoteCounter.Releaser<Long> {
            override fun release(key: Long) {
                Logger.infoFormatted("CacheMap", "remove key=%s", key)
                basicCache.entries.remove(key)
            }
        })
    }

    private fun getSongInfo(id: Long, type: SongType): SongInfo? {
        val song = basicCache[SongInfo.computeKey(id, type)] ?: return null
        return SongInfo(song)
    }

    private fun getSongInfoByKey(key: Long): SongInfo? {
        val song = basicCache[key] ?: return null
        return SongInfo(song)
    }

    internal fun getBasic(key: Long): Song? {
        return basicCache[key]
    }

    internal fun getLock(key: Long): Any {
        return lockPool.create(key)
    }

    /**
     * Performs the same steps as SongInfo's init: retain, then store a given Song if it differs
     * from the cached one, or create a placeholder if the key is missing.
     */
    internal fun putBasicIfAbsent(songInfo: SongInfo, basic: Song?) {
        val key = songInfo.key
        synchronized(getLock(key)) {
            quoteCache.retain(key)
            if (basic != null) {
                val old = basicCache[key]
                if (old == null || old !== basic) {
                    basicCache.put(key, basic)
                }
            } else if (!basicCache.contains(key)) {
                basicCache.put(key, Song(key, songInfo.songId, songInfo.songType))
            }
        }
    }

    /**
     * Releases only for a SongInfo whose construction completed, matching SongInfo.finalize.
     */
    internal fun decreaseQuote(songInfo: SongInfo) {
        val key = songInfo.key
        synchronized(getLock(key)) {
            if (songInfo.legal) {
                quoteCache.release(key)
            } else {
                Logger.warnFormatted(
                    TAG,
                    "[decreaseQuote] shit not legal for id=%d, type=%d",
                    songInfo.songId,
                    songInfo.songType
                )
            }
        }

    }

    /**
     * Replaces the Song unconditionally and leaves the quote count unchanged.
     */
    fun setBasic(songInfo: SongInfo, basic: Song) {
        val key = songInfo.key
        synchronized(getLock(key)) {
            basicCache.put(key, basic)
        }
    }

    /**
     * Looks up by the handle's key and, when absent, throws SongNullError carrying id, type, key,
     * thread and legal.
     */
    internal fun getBasicOrThrow(songInfo: SongInfo): Song {
        return basicCache[songInfo.key]
            ?: throw SongNullError(
                String.format(
                    "[basic] get basic null = {id=%d, type=%s, key=%d, thread=%d, legal=%b} ",
                    songInfo.songId,
                    songInfo.songType,
                    songInfo.key,
                    Thread.currentThread().id,
                    songInfo.legal
                )
            )
    }
}
