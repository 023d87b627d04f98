package com.tencent.qqmusicwatch.manager

import android.os.SystemClock
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.CantGetUrlException
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.FetchExtraParam
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.ISongUrlInfo
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.SongUrlInfo
import com.tencent.blackkey.backend.frameworks.streaming.url.SongUrlManager as ISongUrlManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.network.request.module.response.ModuleRequestException
import com.tencent.qqmusicwatch.songinfo.SongUrlProtocol
import com.tencent.qqmusicwatch.songinfo.SongUrlProtocol.ReqGson
import com.tencent.qqmusicwatch.songinfo.SongUrlProtocol.RespGson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Resolves playable song URLs by file name: callers block in fetch while one network request per
 * file fills a per-user cache, and latches wake every waiter when a request ends.
 */
class SongUrlManager : ISongUrlManager {

    companion object {
        private const val TAG = "SongUrlManager"
    }

    /**
     * Set when a request error code or an entry result asks for an upgrade, and cleared on any
     * successful response; fetch turns it into a CantGetUrlException with code 2001 after waiting.
     */
    private var needUpdate = false

    /**
     * Guards cacheSongUrl and reads of the current uin together, so a response is cached only if
     * the user has not changed since the request was built.
     */
    private val cacheAndUserLock = Any()

    /**
     * file name -> url info
     */
    private val cacheSongUrl = HashMap<String, SongUrlInfo>()

    /**
     * File name mapped to the latches of every fetch call waiting on it; clearLatch removes the
     * whole list at once and releases all of them.
     */
    private val fetchWaitLatches = ConcurrentHashMap<String, MutableList<CountDownLatch>>()

    /**
     * One requested song. fileKey is the cache and latch key and is read once from extraArgs at
     * construction.
     */
    class FetchInfo(val extraArgs: QQMusicStreamingExtraArgs) {
        // Wall-clock start time, used by isFetchingLocked to treat a request older than two
        // minutes as abandoned.
        internal val fetchStartTime = System.currentTimeMillis()
        val fileKey: String = extraArgs.fileName

        override fun toString(): String {
            return "FetchInfo{" +
                    "fetchStartTime=" + fetchStartTime +
                    ", extraArgs=" + extraArgs +
                    '}'
        }
    }

    /**
     * Files with a request in flight, filled on subscribe and emptied in doFinally; it is guarded
     * by synchronizing on the map itself.
     */
    private val fetchingFileNameMap = HashMap<String, FetchInfo>()

    /**
     * A hit needs three checks: an entry exists, its expiration lies ahead of the current
     * elapsedRealtime, and it belongs to the current uin. For example, expiration 5000 at
     * elapsedRealtime 5000 already counts as a miss.
     */
    private fun getFromCache(fetchInfo: FetchInfo): SongUrlInfo? {
        val cache: SongUrlInfo?
        val uin: String
        synchronized(cacheAndUserLock) {
            cache = cacheSongUrl[fetchInfo.fileKey]
            uin = getUin()
        }

        if (cache == null) {
            return null
        }

        if (SystemClock.elapsedRealtime() >= cache.expiration) {
            return null
        }

        // A URL fetched for another account is never returned, even if it has not expired.
        if (cache.uin != uin) {
            return null
        }

        return cache
    }

    /**
     * The uin is captured before the request so the success handler can reject a response that
     * arrives after the user has switched.
     */
    private fun request(fetchInfoList: Collection<FetchInfo>, offset: Int = 0, downloadFrom: Boolean): Maybe<RespGson> {
        val uin = getUin()

        val result = when {
            fetchInfoList.isEmpty() -> {
                Logger.debug(TAG, "[request] empty request. return empty.")
                Maybe.empty<RespGson>()
            }
            else -> {
                // The list is copied, so the request body does not follow later changes to
                // fetchInfoList.
                val req = ReqGson(ArrayList(fetchInfoList), uin)

                val requester = if (downloadFrom)
                    SongUrlProtocol.requestDownload(req)
                else SongUrlProtocol.requestPlay(req)

                // Files are marked in flight only once something subscribes, so building the Maybe
                // without subscribing leaves no stale entries.
                requester.doOnSubscribe(Consumer<Any> {
                    synchronized(fetchingFileNameMap) {
                        for (fetchInfo in fetchInfoList) {
                            val fileName = fetchInfo.fileKey
                            if (!fileName.isNullOrEmpty()) {
                                fetchingFileNameMap[fileName] = fetchInfo
                            }
                        }
                    }
                }).doOnError(Consumer { t: Throwable ->
                    if (t is ModuleRequestException) {
                        val errorResponse = t.response
                        // Picks an error code. A nonzero responseCode wins; otherwise a missing
                        // response gives 29, a 2xx status gives 30, and any other status is used
                        // as is. For example, responseCode 0 with status 404 gives 404.
                        val code = when {
                            t.responseCode != 0 -> t.responseCode
                            errorResponse == null -> 29
                            errorResponse.statusCode in 200..299 -> 30
                            else -> errorResponse.statusCode
                        }
                        // Only code 2001 flags an upgrade; other errors leave needUpdate
                        // unchanged.
                        if (code == 2001) {
                            needUpdate = true
                        }
                    }
                }).doOnSuccess(Consumer { resp: RespGson ->
                    needUpdate = false
                    synchronized(cacheAndUserLock) {
                        val currentUin = getUin()
                        // If the user changed mid-request, the exception turns this success into
                        // an error, so nothing is cached. fetch swallows that error with
                        // onErrorResumeNext and its waiter then finds no cache entry.
                        if (uin == currentUin) {
                            addToCache(resp, uin)
                        } else {
                            throw RuntimeException("uin not match! abandon this response! currentUin: $currentUin, now: $uin")
                        }
                    }
                }).doFinally(Action {
                    Logger.debug(TAG, "[request] clearAwaiting")
                    // Runs after success, error or disposal, so every waiter is released and every
                    // in-flight mark is removed whatever the outcome.
                    val keys = fetchInfoList.map { it.fileKey }.toList()
                    for (key in keys) {
                        clearLatch(key)
                    }
                    synchronized(fetchingFileNameMap) {
                        for (key in keys) {
                            fetchingFileNameMap.remove(key)
                        }
                    }
                }).toMaybe()
            }
        }
        return result
    }

    /**
     * Called with cacheAndUserLock held. Each entry releases its waiters right after it is stored,
     * before doFinally runs, so a waiter on an early entry can resume while later entries are
     * still being processed.
     */
    private fun addToCache(respGson: RespGson, uin: String) {
        Logger.debug(TAG, "[request] got response. adding to cache. size: ${respGson.urlInfoList.size}, uin: $uin")
        for (entry in respGson.urlInfoList) {
            Logger.debug(TAG, "[request] handling entry: $entry")
            val fileName = entry.fileName
            // Result 104003 flags an upgrade and caches nothing for that entry.
            if (entry.result == 104003) {
                needUpdate = true
            } else if (fileName.isNullOrEmpty()) {
                Logger.verbose(TAG, "[request] empty filename in response! mid: ${entry.songMid}")
            } else {
                // An entry whose pUrl is null or empty is not cached, so its waiter ends with the
                // "no result" exception.
                if (!entry.pUrl.isNullOrEmpty()) {
                    val info = SongUrlInfo(uin, fileName, entry, respGson.expiration)
                    Logger.debug(TAG, "[request] add to cache: $info")
                    cacheSongUrl[fileName] = info
                } else {
                    Logger.verbose(TAG, "[request] empty purl url in response! filename: ${entry.fileName}")
                }
            }

            clearLatch(entry.fileName)
        }
        Logger.debug(TAG, "[request] done adding to cache.")
    }

    /**
     * @return true if the entry was added to the cache.
     */
    private fun addItemToCache(entry: SongUrlProtocol.RespUrlItem, respGson: RespGson, uin: String): Boolean {
        // Applies the same per-entry rules as addToCache but does not release latches.
        val fileName = entry.fileName
        if (entry.result == 104003) {
            needUpdate = true
            return false
        } else if (fileName.isNullOrEmpty()) {
            Logger.verbose(TAG, "[request] empty filename in response! mid: ${entry.songMid}")
            return false
        } else {
            if (!entry.pUrl.isNullOrEmpty()) {
                val info = SongUrlInfo(uin, fileName, entry, respGson.expiration)
                Logger.debug(TAG, "[request] add to cache: $info")
                cacheSongUrl[fileName] = info
                return true
            } else {
                Logger.verbose(TAG, "[request] empty purl url in response! filename: ${entry.fileName}")
                return false
            }
        }
    }

    /**
     * The caller must hold the fetchingFileNameMap lock. A request started at 1000 ms still counts
     * at 121000 ms (difference 120000) but no longer at 121001 ms.
     */
    private fun isFetchingLocked(filename: String): Boolean {
        val fetchInfo = fetchingFileNameMap[filename]
        return fetchInfo != null && (System.currentTimeMillis() - fetchInfo.fetchStartTime <= 120000L)
    }

    /**
     * Falls back to an empty uin when no user is logged in, and cached entries are compared
     * against that value too.
     */
    private fun getUin(): String {
        return UserManager.getInstance(MusicApplication.get()).getUser()?.currQQ ?: ""
    }

    private fun addLatch(fileName: String): CountDownLatch {
        Logger.debug(TAG, "[addLatch] $fileName")
        // Counts start at one, so a single countDown from clearLatch wakes the waiter.
        val latch = CountDownLatch(1)
        synchronized(fetchWaitLatches) {
            val list = fetchWaitLatches[fileName] ?: ArrayList()
            list.add(latch)
            fetchWaitLatches[fileName] = list
        }
        return latch
    }

    private fun clearLatch(fileName: String?) {
        Logger.debug(TAG, "[clearLatch] $fileName")
        val list: MutableList<CountDownLatch>?
        synchronized(fetchWaitLatches) {
            // The list is removed while the lock is held and counted down after the lock is
            // released, so a latch added after this point goes into a fresh list and waits for the
            // next clearLatch.
            list = fetchWaitLatches.remove(fileName)
        }

        for (latch in list ?: ArrayList()) {
            latch.countDown()
        }
    }

    override fun onCreate(context: IModularContext) {
    }

    override fun onDestroy(context: IModularContext) {
    }

    /**
     * Blocking call. It checks the cache, starts a request unless one for the same file is already
     * in flight, waits on a latch up to the caller's timeout, then reads the cache again.
     */
    override fun fetch(songInfo: QQMusicStreamingExtraArgs, fetchExtraParam: FetchExtraParam, download: Boolean): ISongUrlInfo {
        // request only not in cache
        Logger.debug(TAG, "[fetch] enter. song: $songInfo")
        val fetchStartTime = System.currentTimeMillis()
        val fetchInfo = FetchInfo(songInfo)
        val fileKey = fetchInfo.fileKey

        // An empty key could neither be cached nor matched to latches, so it fails at once with
        // code 20.
        if (fileKey.isNullOrEmpty()) {
            Logger.warnFormatted(TAG, "[fetch] can't get fileName. return null!")
            throw CantGetUrlException(20, "can't get fileName")
        }

        val cache = getFromCache(fetchInfo)
        if (cache != null) {
            Logger.debug(TAG, "[fetch] hit cache. song: %s, cache: %s", songInfo, cache)
            return cache
        }

        // latch preciously, in case `clearLatch` is invoked before here
        val latch = addLatch(fileKey)
        val underFetching = synchronized(fetchingFileNameMap) { isFetchingLocked(fileKey) }
        // Concurrent fetches of the same file share one request; later callers only wait on their
        // own latches.
        if (!underFetching) {
            // This will invoke `clearLatch` later.
            request(listOf(fetchInfo), fetchExtraParam.offset, download)
                .onErrorResumeNext(Maybe.empty<RespGson>())
                .subscribe()
        } else {
            Logger.debug(TAG, "[fetch] under fetching already. do not request.")
        }

        try {
            Logger.debug(TAG, "[fetch] awaiting... filename: %s, song: %s", fileKey, songInfo)
            // A timeout or interrupt is not treated as failure here; the result is decided by the
            // cache lookup below.
            latch.await(fetchExtraParam.timeout, fetchExtraParam.timeUnit)
        } catch (e: InterruptedException) {
            Logger.debugWithThrowable(TAG, "[fetch] interrupted!", e)
        } finally {
            // Clears every latch on this key, so other callers still waiting on the same file are
            // released too.
            clearLatch(fileKey)
        }

        // Checked before the cache, so an upgrade flag set by any request fails this fetch even if
        // a URL was cached.
        if (needUpdate) {
            Logger.warnFormatted(TAG, "[fetch] mNeedUpdate: $songInfo")
            throw CantGetUrlException(2001, "请升级QQ音乐或在手机端播放")
        }

        // A second lookup also covers the case where another caller's request filled the cache.
        val songUrlInfo = getFromCache(fetchInfo)
        if (songUrlInfo == null) {
            Logger.warnFormatted(TAG, "[fetch] still no result! song: $songInfo")
            throw CantGetUrlException(21, "获取链接返回失败")
        }
        Logger.debug(TAG, "[fetch] got result! song: $songInfo, time: ${System.currentTimeMillis() - fetchStartTime}")
        return songUrlInfo
    }

    /**
     * Prefetching is not supported; completes immediately.
     */
    override fun prefetch(songInfoList: MutableList<QQMusicStreamingExtraArgs>): Completable = Completable.complete()

    override fun invalidateCache() {
    }

    /**
     * Retry handler for retryWhen. Each upstream error increments retryCount; while the count is
     * at most maxRetries, a timer delays the resubscription, and after that the error is passed
     * on.
     */
    private class RetryWithDelay(private val maxRetries: Int, private val retryDelayMillis: Int) :
        Function<Flowable<out Throwable>, Publisher<*>> {
        /**
         * The count is held on the instance and never reset, so one instance allows maxRetries
         * retries in total across its uses.
         */
        private var retryCount: Int = 0
        override fun apply(attempts: Flowable<out Throwable>): Publisher<*> {
            return attempts
                .flatMap(Function<Throwable, Flowable<out Serializable>> { throwable ->
                    if (++retryCount <= maxRetries) {
                        // When this Observable calls onNext, the original
                        // Observable will be retried (i.e. re-subscribed).
                        Logger.verbose(TAG, "get error, it will try after " + retryDelayMillis
                            + " millisecond, retry count "
                            + retryCount)

                        // The timer's single emission is what triggers the resubscription; its
                        // value is ignored.
                        Flowable.timer(
                            retryDelayMillis.toLong(),
                            TimeUnit.MILLISECONDS
                        )
                    } else Flowable.error(throwable)

                    // Max retries hit. Throw error observable
                    // Just pass the error to the onError method
                })
        }

    }

}
