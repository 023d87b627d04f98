/*
 * Runs the streaming side of one online playback session: it builds the data source that downloads
 * audio into a buffer file, follows upstream transfer progress and streaming errors, and passes
 * player events on as numbered player messages. createDataSource must run before the transfer
 * callbacks, onOperation or the monitor handler can do anything, because it sets bufferFile and
 * cachedBytes and registers this object as the listener of downloaderDataSource. onStreamingError
 * turns each streaming error into an ErrorResult, which means one of three things: a retry delay
 * returned to the caller, a Deadline that stops playback once loading reaches a byte position, or
 * an immediate stop carrying the error report. When a limiter exists, interceptRequest and a
 * background MonitorHandler cap how far downloading runs ahead of playback.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadRequest
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlaybackSession
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.extra.DataSourceFlags
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.ErrorReport
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants
import com.tencent.blackkey.backend.frameworks.streaming.audio.strategy.DefaultBackoffPolicy
import com.tencent.blackkey.backend.frameworks.streaming.audio.strategy.DefaultStreamingCacheHandler
import com.tencent.blackkey.backend.frameworks.streaming.audio.strategy.RetryPolicy
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.DownloadServiceLoader
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.OnlineLoader
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.OnlineLoader.BufferListener
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.OnlineLoader.LoaderFactory
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.OnlineLoader.UriListener
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.OnlinePlayerLimit
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.QMDataSource
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.component.storage.StoreMode
import com.tencent.blackkey.component.storage.Storage
import com.tencent.blackkey.media.player.FileOperation
import com.tencent.blackkey.media.player.OperationListener
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.blackkey.media.player.PlayerListener
import com.tencent.blackkey.media.player.PlayerStateChange
import com.tencent.blackkey.media.player.exceptions.HttpReadException
import com.tencent.blackkey.media.player.exceptions.NoSpaceException
import com.tencent.blackkey.media.player.exceptions.StreamSourceException
import com.tencent.component.song.SongQualityUtil
import com.tencent.qqmusic.mediaplayer.AudioFormat
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.mediaplayer.upstream.Loader
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException
import com.tencent.qqmusic.mediaplayer.upstream.UpstreamDataSource
import com.tencent.qqmusic.mediaplayer.upstream.UpstreamInterceptor
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Random

/**
 * One object implements the session component, the download-request interceptor, the player
 * listener and the upstream listener. The deadline, bufferFile and counters are therefore shared
 * by all four sets of callbacks.
 */
class OnlinePlayComponent @Throws(IOException::class) constructor(
        private val context: Context,
        private val player: PlaybackSession,
        private val playArgs: PlayArgs
)
    : PlaybackSession.Component, DownloadServiceLoader.RequestInterceptor, PlayerListener, UpstreamDataSource.Listener {

    /**
     * MAX_BUFFER_COUNT is the number of counted buffering stalls that onBufferStarted allows
     * before it sets limitReached and starts counting from zero again.
     */
    companion object {
        private const val LOG_TAG = "OnlinePlayComponent"

        // 流量、网络监控相关
        private const val MAX_BUFFER_COUNT = 7
    }

    /**
     * This is the result of classifying a streaming error. onStreamingError checks its fields in a
     * fixed order: shouldClose first, then a positive retryDelayMs, then deadlineResult, then
     * errorStatistics. A retryDelayMs of -1 means no retry.
     */
    private class ErrorResult(
            /**
             * 当前播放实例是否需要关闭
             */
            val shouldClose: Boolean,
            /**
             * 播放实例在短时间内的重试间隔，用以定时重新播放
             */
            val retryDelayMs: Long,
            /**
             * 设置播放截止位置，用来等待播放完整缓存后再关闭播放实例
             */
            val deadlineResult: Deadline?,
            /**
             * 统计结果
             */
            e: Throwable?
    ) {
        init {
            // A result that requests no action is rejected. With shouldClose false, retryDelayMs
            // -1, no deadline and no throwable, onStreamingError would do nothing at all.
            if (!shouldClose && retryDelayMs == -1L && deadlineResult == null && e == null) {
                throw IllegalArgumentException("no error handling!")
            }
        }

        /**
         * This is built only when a throwable is passed in. onStreamingError uses it to stop
         * playback at once when neither a retry nor a deadline was chosen.
         */
        val errorStatistics: ErrorReport? = if (e != null) ErrorReport(e) else null
    }

    /**
     * A Deadline is a failure put off until loading reaches position, so data already buffered can
     * still be played. onBytesTransferred and onBytesTransferError compare the load position
     * against it, and getPendingError exposes its throwable meanwhile.
     */
    private class Deadline(
        e: Throwable,
        /**
         * 需要等待至此播放完成后关闭实例
         */
        val position: Long
    ) {
        /**
         * The report is created together with the deadline, so it is ready to pass to
         * applyStatistics when the deadline is reached.
         */
        val errorReport = ErrorReport(e)

        /**
         * This text appears in the log line written when onStreamingError sets a deadline.
         */
        override fun toString(): String {
            return "Deadline{" +
                    "errorReport=" + errorReport +
                    ", position=" + position +
                    '}'
        }
    }

    // 网络重试
    private var statistics: ErrorReport? = null
    /**
     * At most one deadline is pending at a time, and a later error replaces it. It is cleared
     * whenever onUpStreamTransfer reports progress or streaming finishes.
     */
    private var deadline: Deadline? = null

    // 转存
    private val cacheWriter: StreamingCacheHandler
    // 网络流量限制
    private val limiter: OnlinePlayerLimit?

    // 网络流量限制定时器(后台线程)
    private val monitorThread = HandlerThread("OnlinePlayComponent_Monitor")

    // stat 相关
    private var seekTable: SeekTable? = null
    /**
     * bufferCount counts stalls that begin while the player state is 1 and no seek was requested.
     * It drops back to 0 once it passes MAX_BUFFER_COUNT.
     */
    private var bufferCount = 0
    private var limitReached = false
    /**
     * This list holds the decode positions of at most the first 5 counted stalls.
     */
    private val bufferPositions = mutableListOf<Long>()

    /**
     * createDataSource uses backupBufferFile once and then sets it back to null.
     */
    private var backupBufferFile: File? = null
    private var backupChangeCount = 0
    /**
     * lastTransferPosition is the latest transferredBytes from onUpStreamTransfer.
     * onStreamingError uses it as the byte position for deadlines.
     */
    private var lastTransferPosition = 0L

    private val backoffPolicy: BackoffPolicy
    private val retryPolicy = RetryPolicy()

    /**
     * retryCount is reset only when the loader reports a uri different from the last one, so
     * counting starts over for each new uri. Repeated reports of the same uri keep the count.
     */
    val uriListener = UriListener { uri ->
        retryPolicy.run {
            if (uri != this.uri) {
                retryCount = 0
            }
            this.uri = uri
        }
    }
    val bufferListener: BufferListener = object : BufferListener {
        override fun onBufferChanged() {
        }
    }

    // 下载信息
    private val cacheStorage: Storage = context.modularContext().storage.create(StoreMode.INNER, "online_cache")

    val downloadManager = context.modularContext().getManager(DownloadService::class.java)
    /**
     * createDataSource assigns this field. Both the monitor handler and the player callbacks read
     * it.
     */
    var downloaderDataSource: QMDataSource? = null
    /**
     * createDataSource replaces this path before the data source is built, using the backup file
     * when one is set and a fresh unique path otherwise.
     */
    var bufferFile: File

    // 断点续传
    var transferredBytes = 0L
    /**
     * transferredBytes is position plus cacheBytes from the last onBytesTransferred, and
     * MSG_CHECK_DEADLINE reads it. cachedBytes is set once per createDataSource.
     */
    var cachedBytes = 0L
    /**
     * onSeekRequested sets seeked. It then stops interceptRequest from limiting, stops stalls from
     * being counted, and is passed on to checkDownloadLimit.
     */
    var seeked = false

    /**
     * The bit rate is recomputed from the play extras each time it is read.
     */
    private val bitRate
    get() = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java).run {
        SongQualityUtil.getBitrateFromQuality(songType, quality)
    }

    /**
     * The limiter is created, and initialised with the song's quality type, only for source
     * "QQMusicSource". For any other source every limiter branch below is skipped.
     */
    init {
        val extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java)
        bufferFile = File(createBufferPath(extraArgs.fileName))
        limiter = if (playArgs.source == "QQMusicSource") {
            OnlinePlayerLimit(context, downloadManager).also {
                val sq = SongQualityUtil.getQualityType(extraArgs.songType, extraArgs.quality)
                it.init(sq)
            }
        } else null

        backoffPolicy = DefaultBackoffPolicy(playArgs)
        cacheWriter = DefaultStreamingCacheHandler(context, playArgs, playArgs.source)
    }

    /**
     * This counts a backup-file switch and reports a new NoSpaceException that names the buffer
     * path. There is no retry or deadline, so onStreamingError stops playback immediately.
     */
    private fun handleNoSpaceException(e: NoSpaceException): ErrorResult {
        Logger.info(LOG_TAG, "[handleNoSpaceException] enter: $e")
        changeToBackupBufferFile()
        return ErrorResult(false, -1, null, NoSpaceException(bufferFile.absolutePath))
    }

    /**
     * There is no retry and no deadline, so onStreamingError stops playback at once with this
     * exception.
     */
    private fun handleStreamSourceException(e: StreamSourceException): ErrorResult {
        Logger.warn(LOG_TAG, "[handleStreamSourceException] enter: $e")
        return ErrorResult(false, -1, null, e)
    }

    /**
     * The deadline is set at the last transfer position, so bytes that already reached the buffer
     * can be played before playback stops.
     */
    private fun handleSinkWriteException(e: SinkWriteException, position: Long): ErrorResult {
        Logger.info(LOG_TAG, "[handleSinkWriteException] enter: $e")
        changeToBackupBufferFile()
        return ErrorResult(false, -1, Deadline(e, position), null)
    }

    /**
     * The limiter is told of the error first. If the player state is not 1, playback stops at
     * once. An HttpReadException cause gets a deadline one byte past the position: with no known
     * network type the deadline is used directly, and otherwise retryPolicy decides, falling back
     * to the deadline when it returns -1. Any other cause follows the same retry-or-deadline
     * choice, but with the deadline exactly at position.
     */
    private fun handleStreamingException(e: IOException, position: Long): ErrorResult {
        val cause = e.cause

        limiter?.onNetError()
        return if (player.state != 1) {
            Logger.warn(LOG_TAG, "[handleStreamingException] player not ready. should not continue!")
            ErrorResult(false, -1, null, e)
        } else if (cause is HttpReadException) {
            // For example, with lastTransferPosition 50000 the deadline is 50001. Loading must
            // then go past the last transferred byte before playback stops.
            val deadlineResult = Deadline(cause, position + 1)
            when {
                !NetworkObserver.isKnownType() -> {
                    Logger.warn(LOG_TAG, "[handleStreamingException] no network. no retry")
                    ErrorResult(false, -1, deadlineResult, null)
                }
                else -> {
                    // A delay of -1 from retryPolicy means no retry is allowed, so the deadline is
                    // used instead.
                    val retryDelayMs = retryPolicy.getRetryDelay(e)
                    if (retryDelayMs == -1L) {
                        ErrorResult(false, -1, deadlineResult, null)
                    } else {
                        ErrorResult(false, retryDelayMs, null, null)
                    }
                }
            }
        } else {
            val retryDelayMs = retryPolicy.getRetryDelay(e)
            if (retryDelayMs == -1L) {
                ErrorResult(false, -1, Deadline(e, position), null)
            } else {
                ErrorResult(false, retryDelayMs, null, null)
            }
        }
    }

    /**
     * The current time in milliseconds and a random int are appended to the name so each call
     * yields a new file in online_cache. For example, name "a", time 1000 and random -7 give
     * "a1000-7".
     */
    private fun createBufferPath(fileName: String): String {
        return cacheStorage.file(fileName + System.currentTimeMillis() + Random().nextInt()).toString()
    }

    /**
     * This stops playback and sends message 6 with the throwable. It also keeps the report so
     * onPlayerStateChange can add the error and code fields until onPlayStart clears them.
     */
    private fun applyStatistics(statistics: ErrorReport) {
        player.stopPlayback()

        player.sendPlayerMessage(6, 0, 0, statistics.throwable)
        this.statistics = statistics
    }

    private fun acquireLocks() {
        player.acquireWakeLock()
        player.acquireWifiLock()
    }

    /**
     * The seek table is created only once, and only when a limiter exists. The NEW check starts
     * the monitor thread at most once, because starting a Thread twice throws. After limiterQuit
     * the state is no longer NEW, so monitoring never restarts.
     */
    private fun initiateMonitor() {
        if (seekTable == null && limiter != null) {
            seekTable = createSeekTable2()
            if (seekTable == null) {
                Logger.warn(LOG_TAG, "[initiateMonitor] failed to create seekTable!")
            }
            limiter.setSeekTable(seekTable)
        }

        if (monitorThread.state == Thread.State.NEW) {
            monitorThread.start()
            // For a started HandlerThread, the looper getter waits until the looper is ready, and
            // it returns null only if the thread is no longer alive.
            val looper = monitorThread.looper
            if (looper != null) {
                // The handler holds only a weak reference, so its self-reposting messages do not
                // keep this component alive. Both checks repost themselves every 1000 ms.
                MonitorHandler(looper, WeakReference(this)).run {
                    sendEmptyMessage(MonitorHandler.MSG_CHECK_BUFFER)
                    sendEmptyMessage(MonitorHandler.MSG_CHECK_DEADLINE)
                }
            }
        }
    }

    private fun releaseLocks() {
        player.releaseWakeLock()
        player.releaseWifiLock()
    }

    /**
     * Temporary sessions never move their buffer into the cache.
     */
    private fun moveToCacheIfNeeded() {
        if (!player.isTemporary()) {
            startMoveToCacheIfValid()
        }
    }

    /**
     * When the data source reports completion, the provider's cache mover takes over the buffer
     * file and the file is kept. Otherwise the buffer file is deleted, and a failed delete is only
     * logged.
     */
    private fun startMoveToCacheIfValid() {
        val cacheFile = bufferFile
        Logger.info(LOG_TAG, "[startMoveToCacheIfValid] enter. bufferFile: $cacheFile")
        var shouldDeleteBuffer = true

        val loader = downloaderDataSource
        if (loader != null && loader.isCompleted()) {
            ProviderRegistry.get(playArgs.source)
                    .getCacheMover()
                    .moveToCache(playArgs, cacheFile)
            shouldDeleteBuffer = false
        }
        if (shouldDeleteBuffer && cacheFile.exists() && !cacheFile.delete()) {
            Logger.warn(LOG_TAG, "[startMoveToCacheIfValid] failed to delete buffer file: $cacheFile")
        }
    }

    /**
     * error() throws IllegalStateException when there is no media player, and the catch turns that
     * into null, just as for a failing createSeekTable call.
     */
    private fun createSeekTable2(): SeekTable? {
        return try {
            val mediaPlayer = player.mediaPlayer ?: error("player no initialized!")
            mediaPlayer.createSeekTable()
        } catch (e: IllegalStateException) {
            Logger.exception(LOG_TAG, "[createSeekTable] failed!", e)
            null
        }
    }

    /*
      onStreamingError 表示这次播放有问题, 或码流读取中途问题或码流转换中途问题;
      */
    override fun onStreamingError(e: IOException): Long {
        // The return value is a retry delay in milliseconds when positive, and -1 otherwise. A
        // deadline or statistics result is applied here as a side effect before -1 is returned.
        Logger.verbose(LOG_TAG, "[onStreamingError] enter. lastUpStreamTransferPosition: $lastTransferPosition", e)

        // This sends message 2, the same one onBufferEnded sends, and drops the wifi lock before
        // the error is classified.
        player.sendPlayerMessage(2, 0, 0, null)
        player.releaseWifiLock()

        val position = lastTransferPosition
        // The exception's cause picks the handler. Only causes that match none of the three named
        // types reach the retry logic.
        val result = when (val cause = e.cause) {
            is NoSpaceException -> {
                handleNoSpaceException(cause)
            }
            is SinkWriteException -> {
                handleSinkWriteException(cause, position)
            }
            is StreamSourceException -> {
                handleStreamSourceException(cause)
            }
            else -> {
                handleStreamingException(e, position)
            }
        }

        // A closing result ends handling here, without setting a deadline or applying statistics.
        if (result.shouldClose) {
            Logger.warn(LOG_TAG, "[onStreamingError] play must be closed now because of restarting.")
            player.close()
            // 不用再往下处理，肯定也会关闭
            return -1
        }

        // The order matters: a retry wins over a deadline, and a deadline wins over an immediate
        // stop.
        if (result.retryDelayMs > 0) {
            // 在waitTime之后重试，而不是立刻重试
            Logger.warn(LOG_TAG, "[onStreamingError] retry in %d ms.", result.retryDelayMs)
            return result.retryDelayMs
        } else if (result.deadlineResult != null) {
            // Any earlier pending deadline is replaced.
            deadline = result.deadlineResult
            Logger.warn(LOG_TAG, "[onStreamingError] A deadline is set: $deadline")
        } else if (result.errorStatistics != null) {
            Logger.error(LOG_TAG, "[onStreamingError] play must be closed now because of exception: $e")
            applyStatistics(result.errorStatistics)
        }
        return -1
    }

    /**
     * The request is returned unchanged unless a limiter exists, limiting is enabled, no seek was
     * requested and canLimitDownload is true. When tickDownloadLimit gives -1, the size is capped
     * at cachedBytes. Otherwise the limiter's target position sets the size, and for a resumed
     * request that size is snapped to a slice point.
     */
    override fun interceptRequest(request: DownloadRequest): DownloadRequest {
        val limiter = limiter ?: return request

        // position is cachedBytes as read when the data source was created, not the live transfer
        // position.
        val position = cachedBytes
        val duration = player.getPlayPosition()
        val seeked = seeked

        if (!limiter.isLimitEnabled()) {
            Logger.info("OnlinePlayer.Limit", "[processDownloadLimit] can't limit. skip.")
            return request
        }

        if (seeked) {
            Logger.info("OnlinePlayer.Limit", "[processDownloadLimit] seeked. skip.")
            return request
        }

        if (limiter.canLimitDownload()) {
            val destPosition = limiter.tickDownloadLimit(duration, limiter.bitRate, Integer.MAX_VALUE.toLong(), seeked)
            if (destPosition == -1L) {
                // 内存控制为当前已缓存大小, 不允许继续下载
                request.downloadSize = position
            } else {
                // 如果当前为续点下载, 则应根据上次下载的最大位移  得到能下载的len
                if (request.rangeStart > 0) {
                    // For example, with cachedBytes 200000, destPosition 300000 and rangeStart
                    // 250000 this gives 49999. With destPosition 255000 it would give 4999, which
                    // the next line raises to 10240.
                    var newSize = Math.max(position, destPosition) - 1 - request.rangeStart
                    newSize = Math.max(newSize, (10 * 1024).toLong())
                    val index = limiter.findSliceIndex(request.rangeStart + newSize, limiter.bitRate)
                    val sliceByte = limiter.slicePoints[index]
                    // newSize only chooses the slice. The final size comes from calcDownloadSize
                    // on that slice's byte offset.
                    request.downloadSize = limiter.calcDownloadSize(sliceByte, limiter.bitRate)

                    Logger.info("OnlinePlayer.Limit",
                            "[processDownloadLimit] adjust download size: ${request.downloadSize}, from slice : $sliceByte")
                } else {
                    // For a request starting at 0, the size is the larger of the two values. For
                    // example, cached 200000 and target 150000 give 200000.
                    request.downloadSize = Math.max(position, destPosition)
                }
            }
            // The applied limit and its slice index are stored on the limiter for later checks,
            // and the request is flagged as limited.
            limiter.lastDownloadLimit = request.downloadSize
            limiter.seekIndex = limiter.findSliceIndex(request.downloadSize, limiter.bitRate)
            request.limited = true
            Logger.info("OnlinePlayer.Limit", "[processDownloadLimit] need to limit downloadSize: ${request.downloadSize} byte, bit rate: ${limiter.bitRate}")
        } else if (limiter.isNetworkAllowed && limiter.isLimitFromServer()) {
            Logger.info("OnlinePlayer.Limit", "[processDownloadLimit] limitFromServer formTag is deprecated")
        }

        return request
    }

    override fun getUpstreamInterceptor(): UpstreamInterceptor? {
        return null
    }

    /**
     * New upstream data clears any pending deadline. The position is stored for error handling and
     * on the player, recorded by cacheWriter for non-temporary sessions, and reported with message
     * 7.
     */
    override fun onUpStreamTransfer(transferredBytes: Long, expectedLength: Long) {
        if (deadline != null) {
            deadline = null
            Logger.info(LOG_TAG, "[onUpStreamTransfer] deadline cleared.")
        }
        lastTransferPosition = transferredBytes
        player.upstreamPosition = transferredBytes
        player.upstreamLength = expectedLength

        if (!player.isTemporary()) {
            cacheWriter.onTransfer(bufferFile, transferredBytes, expectedLength)
        }

        player.sendPlayerMessage(7, 0, 0, null)
    }

    /**
     * Temporary sessions report operation 6 on the buffer file. The data source, if present, is
     * always asked as well.
     */
    override fun onOperation(listener: OperationListener) {
        if (player.isTemporary()) {
            listener.onOperation(FileOperation(bufferFile.absolutePath, 6))
        }
        downloaderDataSource?.onOperation(listener)
    }

    override fun onPlayerStateChange(stateChange: PlayerStateChange) {
        // For example, after 8 counted stalls bufferCount has been reset to 0, so this field
        // reports 0.
        stateChange.setInt(PlayStatConstants.getPlaybackTimeKeyValue(), if (bufferCount > 0) 1 else 0)
        stateChange.setInt(PlayStatConstants.getFileTypeKey(), if (limiter != null && limiter.isLimitEnabled() && limiter.canLimitDownload()) 1 else 0)

        // The error fields appear only after applyStatistics, and onPlayStart removes them.
        statistics?.let {
            stateChange.setInt(PlayStatConstants.getErrKey(), it.error)
            stateChange.setInt(PlayStatConstants.getErrCodeKey(), it.errorCode)
        }

        downloaderDataSource?.onPlayerStateChange(stateChange)
    }

    /**
     * This releases both locks and quits the monitor thread, then applies the same move-or-delete
     * of the buffer file as startMoveToCacheIfValid for non-temporary sessions. Last, it detaches
     * this component so the old data source's callbacks no longer reach it.
     */
    override fun onSeekStarted(areLoadingStatsExpected: Boolean) {
        player.releaseWakeLock()
        player.releaseWifiLock()
        limiterQuit()

        if (!player.isTemporary()) {
            val cacheFile = bufferFile
            Logger.info(LOG_TAG, "[startMoveToCacheIfValid] enter. bufferFile: $cacheFile")
            var shouldDeleteBuffer = true

            val loader = downloaderDataSource
            if (loader != null && loader.isCompleted()) {
                ProviderRegistry.get(playArgs.source)
                        .getCacheMover()
                        .moveToCache(playArgs, cacheFile)
                shouldDeleteBuffer = false
            }
            if (shouldDeleteBuffer && cacheFile.exists() && !cacheFile.delete()) {
                Logger.warn(LOG_TAG, "[startMoveToCacheIfValid] failed to delete buffer file: $cacheFile")
            }
        }

        // 解除数据源回调
        downloaderDataSource?.listener = null
    }

    /**
     * Once all data has arrived, a pending deadline no longer applies, so it is dropped before
     * message 4 is sent.
     */
    override fun onStreamingFinished() {
        if (deadline != null) {
            deadline = null
            Logger.info(LOG_TAG, "[onStreamingFinished] deadline cleared.")
        }
        player.sendPlayerMessage(4, 0, 0, null)
        if (!player.isTemporary()) {
            downloaderDataSource?.isCompleted()
        }
        player.releaseWifiLock()
    }

    override fun onPlaybackFinished() {
        player.sendPlayerMessage(3, 0, 0, null)
    }

    override fun onPrepared() {
        player.sendPlayerMessage(5, 0, 0, null)
    }

    /**
     * Stalls are counted only while the player state is 1 and no seek was requested. Message 1 is
     * sent for every stall, whether counted or not.
     */
    override fun onBufferStarted() {
        if (player.state == 1
                && !seeked) {
            bufferCount++
            Logger.warn(LOG_TAG, "[onBufferStarted] enter. count: $bufferCount")

            if (bufferPositions.size < 5) {
                bufferPositions.run {
                    // When there is no media player, the position is recorded as 0.
                    add(player.mediaPlayer?.getDecodePosition() ?: 0L)
                }
            }

            limiter?.onPause()

            // For example, on the 8th counted stall bufferCount becomes 8, which is greater than
            // 7. limitReached turns true and the count restarts at 0. limitReached never changes
            // back here.
            if (!limitReached && bufferCount > MAX_BUFFER_COUNT) {
                limitReached = true
                bufferCount = 0
            }
        }

        // 报buffer出来
        player.sendPlayerMessage(1, 0, 0, null)
    }

    override fun onBufferEnded() {
        Logger.warn(LOG_TAG, "[onBufferEnded] enter. count: $bufferCount")
        player.sendPlayerMessage(2, 0, 0, null)
    }

    override fun onSeekComplete() {
    }

    override fun onPlayPaused() {
    }

    override fun onPlayResumed() {
    }

    override fun onPlayStopped() {
    }

    override fun onStreamingReleased() {
    }

    override fun onPlayStart() {
        // Clearing the previous error report keeps it out of the stats for this start.
        statistics = null

        player.acquireWakeLock()

        // The wifi lock is acquired only when not already held, so repeated starts do not take it
        // twice.
        player.wifiLock?.let {
            if (!it.isHeld) it.acquire()
        }
    }

    /**
     * This matches initiateMonitor, except that the seek table is assigned through the seekTable
     * property and seekTableReady is set to false.
     */
    override fun onPlayerReady() {
        if (seekTable == null && limiter != null) {
            seekTable = createSeekTable2()
            if (seekTable == null) {
                Logger.warn(LOG_TAG, "[initiateMonitor] failed to create seekTable!")
            }
            limiter.seekTableReady = false
            limiter.seekTable = seekTable
        }

        if (monitorThread.state == Thread.State.NEW) {
            monitorThread.start()
            val looper = monitorThread.looper
            if (looper != null) {
                MonitorHandler(looper, WeakReference(this)).run {
                    sendEmptyMessage(MonitorHandler.MSG_CHECK_BUFFER)
                    sendEmptyMessage(MonitorHandler.MSG_CHECK_DEADLINE)
                }
            }
        }
    }

    override fun onBytesTransferError(position: Long, cacheBytes: Long) {
        // For example, position 40000 with cacheBytes 10001 gives 50001, which reaches a deadline
        // of 50001. Loading the full upstream length returns before the deadline is checked.
        val loadPosition = position + cacheBytes

        if (loadPosition == player.upstreamLength) {
            return
        }

        // Reaching the deadline clears it and then stops playback with the stored report.
        deadline?.run {
            if (loadPosition >= this.position) {
                Logger.warn(LOG_TAG, "[onBytesTransferError] deadline reached. close now!")
                deadline = null
                applyStatistics(errorReport)
            }
        }
    }

    override fun onBytesTransferred(position: Long, cacheBytes: Long) {
        val loadPosition = position + cacheBytes
        // This is stored for MSG_CHECK_DEADLINE before the early return, so it is updated even
        // when the whole stream has loaded.
        transferredBytes = loadPosition

        if ((loadPosition == player.upstreamLength)) {
            return
        }

        deadline?.run {
            if (loadPosition >= this.position) {
                Logger.warn(LOG_TAG, "[onBytesTransferred] deadline reached. close now!")
                deadline = null
                applyStatistics(errorReport)
            }
        }
    }

    /**
     * For non-temporary sessions, cacheWriter finishes writing the transfer cache.
     */
    override fun onCompleted() {
        if (!player.isTemporary()) {
            cacheWriter.finish(playArgs)
        }
    }

    /**
     * The pending error is the deadline's throwable while a deadline is set, and null otherwise.
     */
    override fun getPendingError(): Throwable? {
        return deadline?.run {
            errorReport.throwable
        }
    }

    override fun getPlayType(): PlayStatConstants.PlayType {
        return PlayStatConstants.PlayType.ONLINE
    }

    override fun onSeekRequested() {
        seeked = true
    }

    // 计数已达上限时不再递增
    private fun changeToBackupBufferFile(): Boolean {
        // backupChangeCount is incremented up to 2. Calls after that only log.
        Logger.info(LOG_TAG, "[changeToBackupBufferFileAndNotify] enter")
        if (backupChangeCount < 2) {
            backupChangeCount++
        } else {
            Logger.info(LOG_TAG, "[changeToBackupBufferFileAndNotify] limit reached: $backupChangeCount")
        }
        return false
    }

    /**
     * quitSafely lets messages that are already due run and drops delayed ones. Both monitor
     * checks repost with a 1000 ms delay, so they stop.
     */
    private fun limiterQuit() {
        monitorThread.quitSafely()
    }

    /**
     * Each call picks a buffer file, reads its cache info, makes sure the file exists, and builds
     * a new QMDataSource. This component becomes the data source's listener, and the source is
     * stored in downloaderDataSource for the callbacks and the monitor.
     */
    @Throws(DataSourceException::class, IOException::class)
    override fun createDataSource(): IDataSource {
        val extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java)
        // backupBufferFile 不为 null 时用备份文件
        val file: File? = backupBufferFile.also {
            // A backup file is used once and becomes the buffer file.
            if (it != null) {
                backupBufferFile = null
                bufferFile = it
                Logger.info(LOG_TAG, "[createDataSource] using backupBufferFile: $bufferFile")
            }
        }
        // Without a backup file, every call gets a new unique path, so a recreated data source
        // writes into a fresh file.
        if (file == null) {
            bufferFile = File(createBufferPath(extraArgs.fileName))
        }

        // 各种初始化
        val pair = cacheWriter.readCacheInfo(bufferFile)
        // The larger of the handler's cached size and the stored cache info becomes cachedBytes.
        // The second value from readCacheInfo is passed on to QMDataSource.
        cachedBytes = Math.max(cacheWriter.getCachedSize(), pair.first)

        if (!bufferFile.exists()) {
            try {
                // 创建存放路径和文件
                val parent = bufferFile.parentFile
                // The parent directory must exist or be created, and createNewFile must return
                // true. Either failure, or an IOException, becomes DataSourceException -1.
                if (!(parent.exists() || parent.mkdirs()) || !bufferFile.createNewFile()) {
                    throw DataSourceException(-1, "failed to create buffer file!", null)
                }
            } catch (e: IOException) {
                throw DataSourceException(-1, "failed to create buffer file!", e)
            }
        }

        val sinkBufferSize = cacheWriter.getSinkBufferSize().toInt()

        // fromCallable delays building the streaming request until a loader subscribes. It also
        // stores the request in the play extras.
        val request = Observable
                .fromCallable {
                    ProviderRegistry.get(playArgs.source)
                            .createStreamingRequest(playArgs)
                            .also {
                                playArgs.getExtra(QQMusicStreamingExtraArgs::class.java)
                                        ?.streamingRequest = it
                            }
                }

        val dataSource: IDataSource
        if (playArgs.source == "QQMusicSource") {
            val loaderFactory = object : LoaderFactory {
                override fun createLoader(mediaCallback: DownloadServiceLoader.RangeCallback, request: Observable<StreamingRequest>): Loader {
                    // Bytes already in the buffer file are registered as cached. For example, a
                    // length of 1000 registers the range 0 to 999.
                    if (bufferFile.length() > 0) {
                        mediaCallback.addCachedRange(0, bufferFile.length() - 1)
                    }
                    // Passing this component as the request interceptor makes interceptRequest
                    // apply to each download request.
                    return DownloadServiceLoader(downloadManager, request, bufferFile, mediaCallback, this@OnlinePlayComponent)
                }
            }
            val factory = Loader.Factory { OnlineLoader(context, playArgs, request, it, loaderFactory, uriListener, bufferListener) }
            dataSource = object : QMDataSource(
                    bufferFile, factory, DataSourceFlags.fromPlayArgs(playArgs), sinkBufferSize, pair.second) {
                // Quality types 2, 5, 12, 13 and 14 map to AAC, and 8 and 20 map to FLAC. Any
                // other value uses the base class result.
                override fun getAudioType(): AudioFormat.AudioType {
                    val sq = SongQualityUtil.getQualityType(extraArgs.songType, extraArgs.quality)
                    return if (sq == 2
                            || sq == 5) {
                        AudioFormat.AudioType.AAC
                    } else if (sq == 12
                            || sq == 13
                            || sq == 14) {
                        AudioFormat.AudioType.AAC
                    } else if (sq == 8 || sq == 20) {
                        AudioFormat.AudioType.FLAC
                    } else {
                        super.getAudioType()
                    }
                }
            }.also {
                downloaderDataSource = it
            }
        } else {
            // Other sources use DefaultLoaderFactory with flags 0 and have no limiter.
            val streamUpstream = DefaultLoaderFactory(bufferFile, request)
            dataSource = QMDataSource(bufferFile, streamUpstream, 0, sinkBufferSize, pair.second).also {
                downloaderDataSource = it
            }
        }

        // Whichever data source was built reports back to this component until onSeekStarted
        // detaches it.
        downloaderDataSource?.run {
            listener = this@OnlinePlayComponent
        }

        Logger.info(LOG_TAG, "[createDataSource] create QMDataSource for playArgs: $playArgs, bufferFile: $bufferFile")
        return dataSource
    }

    /**
     * The handler runs two self-reposting checks every 1000 ms on the monitor thread. Once the
     * owner has been collected it returns without reposting, which ends both loops.
     */
    private class MonitorHandler internal constructor(looper: Looper, private val ownerRef: WeakReference<OnlinePlayComponent>) : Handler(looper) {

        companion object {
            const val MSG_CHECK_BUFFER = 1

            const val MSG_CHECK_DEADLINE = 2
        }

        override fun handleMessage(msg: Message) {
            val owner = ownerRef.get() ?: return
            val player = owner.player

            when (msg.what) {
                MSG_CHECK_BUFFER -> {
                    // Without a limiter, the check returns before reposting, so the buffer check
                    // ends for good.
                    if (owner.limiter == null) {
                        return
                    }
                    val source = owner.downloaderDataSource
                            ?: error("downloaderDataSource is null!")
                    // The check reposts itself before the limiter checks, so it keeps running
                    // every second even when those checks return early.
                    sendEmptyMessageDelayed(MSG_CHECK_BUFFER, 1000)
                    if (!owner.limiter.canLimitDownload()) {
                        return
                    }
                    if (!owner.limiter.isLimitEnabled()) {
                        // When limiting is disabled, the cap is lifted to Integer.MAX_VALUE.
                        source.updateDownloadLimit(Integer.MAX_VALUE.toLong())
                        return
                    }
                    // checkDownloadLimit receives the play position, bit rate, seek flag, the byte
                    // after upstreamPosition and cachedBytes. A null result leaves the current
                    // limit in place.
                    val v = owner.limiter.checkDownloadLimit(player.getPlayPosition(), owner.bitRate, owner.seeked, player.upstreamPosition + 1, owner.cachedBytes)
                    if (v != null) {
                        source.updateDownloadLimit(v)
                    }
                }
                MSG_CHECK_DEADLINE ->
                    owner.transferredBytes.let {
                        // The check works only while transferredBytes is strictly between 0 and
                        // upstreamLength. Both branches repost, so it runs every second until the
                        // thread quits.
                        if (it < player.upstreamLength && it > 0) {
                            if (player.state == 1) {
                                val source = owner.downloaderDataSource
                                        ?: error("downloaderDataSource is null")
                                // 按码率估算约 5 秒的数据量
                                val position = it + (Math.max(owner.bitRate, 96) * 1000 / 8 * 5)
                                // The look-ahead is about 5 seconds of data at the bit rate. For
                                // example, bit rate 128 with transferredBytes 1000000 gives
                                // 1080000, and a bit rate below 96 counts as 96. If the upstream
                                // lags behind that point and the source is idle with limiting
                                // enabled, the limit is raised to 2160000.
                                if (player.upstreamPosition < position && position <= player.upstreamLength) {
                                    if (source.isLoading()) {
                                        Logger.info(LOG_TAG, "[onBytesTransferred] continue load")
                                    } else if (owner.limiter != null && owner.limiter.isLimitEnabled()) {
                                        source.updateDownloadLimit(position * 2)
                                    }
                                }
                            }
                            sendEmptyMessageDelayed(MSG_CHECK_DEADLINE, 1000)
                        } else {
                            sendEmptyMessageDelayed(MSG_CHECK_DEADLINE, 1000)
                        }
                    }
            }
        }
    }
}
