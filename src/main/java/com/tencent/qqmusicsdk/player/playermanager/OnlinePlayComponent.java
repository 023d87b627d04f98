/*
 * Drives streamed playback for a data-source player. It builds a caching data source and its
 * loader chain on each prepare. It tracks buffering and download positions through the data-source
 * listener callbacks. It turns each streaming error into one of four outcomes: a retry delay, an
 * immediate close, a fallback restart, or a deadline that closes playback once the downloaded
 * bytes are used up. Errors flow from onStreamingError to one handle method and back as an
 * ErrorHandleResult; a stored Deadline is checked on every transfer report and is cleared by new
 * upstream data or by stream completion. A Monitor handler on its own thread is started from
 * onPlay only when download limiting applies, and it polls once a second to raise or lift the
 * loader limit. On close the per-play buffer file is validated, handed to the cache strategy or
 * dropped for P2P play, and deleted in the background.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageUtils;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DownloadServiceLoader;
import com.tencent.qqmusic.mediaplayer.upstream.FirstBufferAction;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.PlayGranularDataReporter;
import com.tencent.qqmusic.mediaplayer.upstream.QMDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.QQMusicSongLoader;
import com.tencent.qqmusic.mediaplayer.upstream.ReadWaitEndStatus;
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.statistics.trackpoint.PlayInfoStatics;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.audio.audiofx.StringUtils;
import com.tencent.qqmusicplayerprocess.audio.playermanager.FileOperation;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.strategy.CacheFileCheckManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.HttpReadException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.NoSpaceException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;
import com.tencent.qqmusicsdk.player.playermanager.online.FirstPieceCacheHandler;
import com.tencent.qqmusicsdk.player.playermanager.online.SaveWhenPlayHandler;
import com.tencent.qqmusicsdk.player.playermanager.online.StreamingErrorHandler;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTaskListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

class OnlinePlayComponent implements APlayer.Collectable, P2PTaskListener, DataSourcePlayer.Component, CacheDataSource.Listener, DownloadServiceLoader.DownloadRequestInterceptor {

    public static final String LOG_TAG = "OnlinePlayComponent";
    @NonNull
    public final EventListener eventListener;
    @NonNull
    public final DataSourcePlayer player;
    @NonNull
    public final PlayArgs playArgs;
    @NonNull
    public final OnlinePlayerLimitStrategy limitStrategy;
    @NonNull
    public final HandlerThread monitorThread;
    @NonNull
    public final List<Long> decodeTimes;
    @NonNull
    public final StreamingErrorHandler errorHandler;
    @NonNull
    public final SaveWhenPlayHandler saveHandler;
    @NonNull
    public final FirstPieceCacheHandler firstPieceHandler;
    /**
     * Forwards each uri change reported by the song loader to errorHandler, so its state follows
     * the address the loader switched to.
     */
    @NonNull
    public final QQMusicSongLoader.OnUriChanged uriChangedListener = new QQMusicSongLoader.OnUriChanged() {
        @Override
        public void onUriChanged(Uri uri) {
            getErrorHandler(OnlinePlayComponent.this).setUri(uri);
        }
    };
    /**
     * Set to true inside the streaming-request callable when playback reads a complete P2P cache
     * file; it selects the cache branch for proxy errors, skips P2P cache trimming on close, and
     * adds cache type 3 to the statistics.
     */
    public boolean usingP2pCacheFlag = false;
    public boolean isInitialized = false;

    /**
     * Counts buffering pauses that began while the play state was 4 and no seek was pending; it
     * drives the one-time lowdown request and the statistics.
     */
    public int bufferingCount;

    /**
     * Start time of the counted pause in progress; 0 means none, so onBufferEnded records a
     * duration only for pauses that onBufferStarted counted.
     */
    public long bufferStartTime = 0;

    @NonNull
    public final List<Long> bufferDurations = new ArrayList<>();

    /**
     * Larger of the first-piece cache key and the bytes already cached for this song, set in
     * createDataSource and passed to the limit strategy as the preload amount.
     */
    public long preloadBytes;
    /**
     * Last position reported to onBytesTransferred; the Monitor reads it to decide how far ahead
     * loading should run.
     */
    public long lastTransferPosition;
    /**
     * End of the latest upstream write; it stays 0 until the first bytes arrive, which is how
     * quitWaitingForFirstPiece tells that nothing was ever buffered.
     */
    public long lastUpStreamPosition;
    @Nullable
    public SeekTable seekTable;

    /**
     * True from onSeek until 150 ms after the next buffer end while playing; while set, pauses are
     * not counted and the limit strategy is told a seek happened.
     */
    public boolean seeked;

    /**
     * Keeps the quality-lowering request in onBufferStarted to at most one per component.
     */
    public boolean lowdownRequested;
    public int pendingRetries;
    @Nullable
    public Deadline deadline;

    /**
     * Set when a fallback restart was wanted after the player had already prepared; handleDeadline
     * consumes them once the deadline is reached, trying lowdown before non-P2P play.
     */
    public boolean needLowdownQuality = false;
    public boolean needNotP2PPlay = false;

    public StreamingRequest streamingRequest;
    /**
     * Per-play download target, replaced on every createDataSource call, so background work copies
     * it into a local first.
     */
    @NonNull
    public QFile bufferFile;
    /**
     * When non-null, createDataSource takes it once as the buffer file and clears it.
     */
    @Nullable
    public QFile backupBufferFile;
    public boolean firstPieceCached = false;
    public String firstPieceCacheKey;

    /**
     * Assigned by createDataSource and null before that, so every reader null-checks or
     * type-checks it.
     */
    @Nullable
    public CacheDataSource downloaderDataSource;

    // 添加到TP错误码上，以区分P2P下载已完成时的错误
    public static final Integer TP_ERROR_OFFSET = 1000000;

    /**
     * Written by onPause and onResume and read during error handling; volatile makes a write from
     * one thread visible to reads on another.
     */
    public volatile boolean pausedByUser = false;
    /**
     * Set when a P2P error arrived while paused; onResume then calls continueLoad once and clears
     * it.
     */
    public boolean resumeRequired = false;
    /**
     * Set when a buffer wait ends with a negative cause and a timeout status; cleared at the next
     * buffer start.
     */
    public boolean bufferTimedOut = false;

    /**
     * True between onBufferStarted and the next buffer end, stream end or streaming error;
     * onResume uses it to announce buffering again.
     */
    public boolean buffering = false;

    /**
     * Only builds state: no data source exists and no thread runs until createDataSource and
     * initiateMonitor are called.
     */
    public OnlinePlayComponent(@NonNull EventListener eventListener,
                               @NonNull DataSourcePlayer player,
                               @NonNull PlayArgs playArgs,
                               boolean usingP2p) {
        this.player = player;
        this.playArgs = playArgs;
        this.eventListener = eventListener;
        // A first path is picked here so bufferFile is never null, although createDataSource picks
        // a new one for each data source.
        this.bufferFile = new QFile(createBufferFilePath(playArgs.songInfo));
        this.limitStrategy = new OnlinePlayerLimitStrategy();
        this.limitStrategy.init(player.getSongRate(), player.getProvider(), false);
        this.monitorThread = new HandlerThread("OnlinePlayComponent_Monitor");
        this.decodeTimes = new ArrayList<>();
        this.errorHandler = new StreamingErrorHandler();
        this.saveHandler = new SaveWhenPlayHandler(playArgs);
        this.firstPieceHandler = new FirstPieceCacheHandler(player.getPlayArgs(), player.getProvider());
    }

    /**
     * Unless the backup buffer switch succeeds, sets a deadline at the failing position itself, so
     * the bytes already written still play and the player closes with the sink error when
     * consumption reaches that position.
     */
    public final ErrorHandleResult handleSinkWriteException(SinkWriteException e, long position) {
        MLog.info(LOG_TAG, "[handleSinkWriteException] enter: " + e);

        if (tryChangeToBackupBuffer()) {
            return new ErrorHandleResult(true, -1, null, null);
        }

        Deadline deadline = new Deadline(new ErrorInfo(2, 1, -17, 9, ""), position);

        return new ErrorHandleResult(false, -1, deadline, null);
    }

    /**
     * A full disk is reported at once: a broadcast asks the app to show its storage dialog, and
     * the result carries an immediate error, so onStreamingError closes instead of retrying.
     */
    public final ErrorHandleResult handleNoSpaceException(NoSpaceException e) {
        MLog.info(LOG_TAG, "[handleNoSpaceException] enter: " + e);

        // Space不足，直接弹出提示
        if (tryChangeToBackupBuffer()) {
            return new ErrorHandleResult(true, -1, null, null);
        }

        BroadcastUtils.INSTANCE.sendBroadcastToPackage(player.mContext,
                new Intent(BroadcastAction.ACTION_SHOW_SDCARD_DULL_DIALOG));

        return new ErrorHandleResult(false, -1, null, new ErrorInfo(2, 1, -6, 8, ""));
    }

    /**
     * A stream source failure is never retried and yields an immediate error with statistics code
     * 43.
     */
    public final ErrorHandleResult handleStreamSourceException(StreamSourceException e) {
        MLog.info(LOG_TAG, "[handleStreamSourceException] enter: " + e);

        String statisticsError = Integer.toString(43);

        MLog.errorWithCause(LOG_TAG, "[handleStreamingRequestError] 无法处理错误：未知错误(%s)", e);

        return new ErrorHandleResult(false, -1, null, new ErrorInfo(2, 1, 43, 10, statisticsError));
    }

    /**
     * onStreamingError sends songs of type 4 here before it checks for StreamSourceException, so
     * for those songs every cause other than no-space and sink-write ends in this immediate,
     * non-retried error.
     */
    public final ErrorHandleResult handleStreamingRequestError(IOException e) {
        MLog.info(LOG_TAG, "[handleStreamingRequestError] 外链歌曲播放错误");

        String statisticsError = Integer.toString(12);

        return new ErrorHandleResult(false, -1, null, new ErrorInfo(2, 1, 36, 5, statisticsError));
    }

    /**
     * Closes the player, records the statistics pair, then notifies the error with its what,
     * sub-what and extra; every immediate error and every reached deadline without a successful
     * restart ends here.
     */
    public final void closePlayerWithError(@NonNull ErrorInfo info) {
        MLog.debug(LOG_TAG, "[closePlayerWithError] errorInfo: " + info);
        player.onClose(true);
        player.setStaticsError(info.statisticsError, info.statisticsErrorCode);
        player.notifyPlayError(info.errorWhat, info.errorSubWhat, info.errorExtra);
    }

    /**
     * A deadline fires only as downloaded bytes are consumed, so when nothing has come from
     * upstream yet (lastUpStreamPosition 0) it could never be reached; the player is then closed
     * now with the error, or loading is stopped if no error is given. Once any bytes have arrived
     * this does nothing and the deadline stays in charge.
     */
    public final void quitWaitingForFirstPiece(ErrorInfo errorInfo) {
        MLog.info(LOG_TAG, "quitWaitingForFirstPieceIfNeed lastUpStreamTransferPosition = " + lastUpStreamPosition + ", errorInfo = " + errorInfo + ", downloaderDataSource = " + downloaderDataSource);
        if (lastUpStreamPosition == 0) {
            if (errorInfo != null) {
                closePlayerWithError(errorInfo);
            } else {
                CacheDataSource dataSource = downloaderDataSource;
                if (dataSource != null) {
                    dataSource.stopLoading();
                }
            }
        }
    }

    /**
     * Classifies errors the narrower handlers leave, by the cause's type: HTTP read failures, P2P
     * proxy failures and all others. Each branch ends with a retry delay, an immediate error, or a
     * deadline just past errorPosition so buffered audio still plays out. A fallback restart is
     * attempted at once only before prepare; after prepare a flag defers it to handleDeadline.
     */
    public final ErrorHandleResult handleStreamingException(IOException e, long errorPosition) {
        MLog.info(LOG_TAG, "[handleStreamingException] enter, err: " + e + ", errorPosition: " + errorPosition + ", playerPrepared: " + player.hasPrepared);

        int retryErrorExtra;
        String statisticsErrorCode;
        int statisticsError;
        ErrorHandleResult handleResult = null;

        Throwable cause = e.getCause();
        // Every error that reaches this method is reported to the limit strategy first, whichever
        // branch follows.
        limitStrategy.onNetError();
        if (cause instanceof HttpReadException) {
            retryErrorExtra = ((HttpReadException) cause).getResultState();
            // The listed result states are counted with statistics error 2 and their own value as
            // the code, e.g. state -4 gives (2, "-4"); any other state gets 0 and an empty code.
            switch (retryErrorExtra) {
                case -16:
                case -15:
                case -14:
                case -13:
                case -12:
                case -8:
                case -4:
                case -3:
                case -2:
                case -1:
                case 5:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                case 15:
                    statisticsError = 2;
                    statisticsErrorCode = String.valueOf(retryErrorExtra);
                    break;
                default:
                    statisticsError = 0;
                    statisticsErrorCode = "";
            }

            // The deadline sits at errorPosition + 1 and handleDeadline fires once a transferred
            // position is at least that, e.g. errorPosition 500000 gives 500001: a report of
            // 500000 does not fire, 500001 does.
            Deadline deadline = new Deadline(new ErrorInfo(2, 1,
                    retryErrorExtra, statisticsError, statisticsErrorCode), errorPosition + 1);

            if (!NetworkChecker.isNetworkAvailable()) {
                //网络不可用的情况下不再(反复)重试
                MLog.warn(LOG_TAG, "[handleStreamingException] no network. no retry");
                handleResult = new ErrorHandleResult(false, -1, deadline, null);
            } else {
                // A delay of -1 from the error handler means no more retries; any other value
                // becomes the retry delay.
                long delayMs = errorHandler.getRetryDelay(e);
                if (delayMs == -1) {
                    // A lowdown restart is tried only for the specific source id, the listed
                    // result states and play states other than 5 and 0; restarted takes whatever
                    // onLowdownRetry returns, and without a listener it stays false so only the
                    // deadline remains.
                    if (playArgs.sourceId.equals("QQMusicSource") && ConditionUtils.isOneOf(retryErrorExtra,
                            -1, -4, -14, 7, 9) &&
                            player.getPlayState() != 5
                            && player.getPlayState() != 0) {
                        AudioPlayerManager.LowdownQualityListener lowdownQualityListener =
                                player.getLowdownQualityListener();
                        boolean startPlayResult = false;
                        if (lowdownQualityListener != null) {
                            // Before prepare the restart is attempted at once; after prepare
                            // needLowdownQuality defers it until the deadline is reached.
                            if (!player.hasPrepared)
                                startPlayResult = lowdownQualityListener.onLowdownRetry(player,
                                        playArgs.extras.getInt("bitrate"), playArgs.songInfo, 3);
                            else {
                                MLog.warn(LOG_TAG, "handleStreamingException set needLowDownQualityPlay!");
                                needLowdownQuality = true;
                            }
                        }
                        handleResult = new ErrorHandleResult(startPlayResult, -1, deadline, null);
                    } else
                        handleResult = new ErrorHandleResult(false, -1, deadline, null);
                }
                else {
                    handleResult = new ErrorHandleResult(false, delayMs, null, null);
                }
            }
        } else if (cause instanceof TPDownloadProxyPlayException) {
            //判断是否为P2P播放下载失败还是TP内部回传失败
            boolean p2pDownloadFailed = ((TPDownloadProxyPlayException) cause).getP2pDownloadFailed();
            boolean p2pDownloadFinished = ((TPDownloadProxyPlayException) cause).getP2pDownloadFinished();
            int errorCode = ((TPDownloadProxyPlayException) cause).getErrorCode();
            // When the P2P download had already finished, the code is shifted by TP_ERROR_OFFSET,
            // e.g. 12 becomes 1000012, in both the error extra and the statistics code.
            if (p2pDownloadFinished) {
                errorCode = TP_ERROR_OFFSET + ((TPDownloadProxyPlayException) cause).getErrorCode();
            }
            int resultState = ((TPDownloadProxyPlayException) cause).getResultState();
            // Statistics error is 7 when the P2P download itself failed and 11 otherwise.
            statisticsError = p2pDownloadFailed ? 7 : 11;
            statisticsErrorCode = String.valueOf(errorCode);

            Deadline deadline = new Deadline(new ErrorInfo(2, 1,
                            errorCode, statisticsError, statisticsErrorCode),
                    errorPosition + 1);

            // Same retry-or-fallback shape as the HTTP branch, but the fallback is a non-P2P
            // restart and it is tried for any result state as long as the source id matches.
            if (usingP2pCacheFlag) {   //使用p2p总缓存文件播放时
                long delayMs = errorHandler.getRetryDelay(e);
                if (delayMs == -1) {
                    if (playArgs.sourceId.equals("QQMusicSource")) {
                        AudioPlayerManager.LowdownQualityListener lowdownQualityListener = player
                                .getLowdownQualityListener();
                        boolean startPlayResult = false;
                        if (lowdownQualityListener != null) {
                            if (!player.hasPrepared)
                                startPlayResult = lowdownQualityListener.onStartNotP2PPlay(player,
                                        playArgs.extras.getInt("bitrate"), playArgs.songInfo, statisticsError, errorCode);
                            else {
                                MLog.warn(LOG_TAG, "handleStreamingException TPDownloadProxyPlayException set needNotP2PPlay!");
                                needNotP2PPlay = true;
                            }
                        }
                        handleResult = new ErrorHandleResult(startPlayResult, -1, deadline, null);
                    } else
                        handleResult = new ErrorHandleResult(false, -1, deadline, null);
                } else {			//可重试播放
                    // Like the other retry results, onStreamingError returns the delay.
                    handleResult = new ErrorHandleResult(false, delayMs, null, null);
                }
            } else {
                // When the P2P download has not failed, three cases avoid the fallback: a user
                // pause (wait for resume), result state 9 (retry after 0 ms), or a positive
                // handler delay. A handler delay of 0 or -1 leaves handleResult null and falls
                // through to the non-P2P restart below.
                if (!p2pDownloadFailed) {
                    if (pausedByUser) {
                        // 暂停中：等待恢复播放后继续加载
                        handleResult = new ErrorHandleResult(false, -1, null, null, true);
                        resumeRequired = true;
                    } else if (resultState == 9) {
                        // 立即重连P2P
                        handleResult = new ErrorHandleResult(false, 0, null, null);
                    } else {
                        long delayMs = errorHandler.getRetryDelay(e);
                        if (delayMs > 0) {
                            handleResult = new ErrorHandleResult(false, delayMs, null, null);
                        }
                    }
                }

                // Reached when the P2P download failed or none of the cases above produced a
                // result.
                if (handleResult == null) {
                    if (playArgs.sourceId.equals("QQMusicSource")) {
                        AudioPlayerManager.LowdownQualityListener lowdownQualityListener = player
                                .getLowdownQualityListener();
                        boolean startPlayResult = false;
                        if (lowdownQualityListener != null) {
                            if (!player.hasPrepared)
                                startPlayResult = lowdownQualityListener.onStartNotP2PPlay(player,
                                        playArgs.extras.getInt("bitrate"), playArgs.songInfo, statisticsError, errorCode);
                            else {
                                MLog.warn(LOG_TAG, "handleStreamingException TPDownloadProxyPlayException set needNotP2PPlay!");
                                needNotP2PPlay = true;
                            }
                        }
                        handleResult = new ErrorHandleResult(startPlayResult, -1, deadline, null);
                    } else
                        handleResult = new ErrorHandleResult(false, -1, deadline, null);
                }

            }
        } else  {
            // Unknown causes: after prepare, a deadline at errorPosition itself lets buffered
            // audio play out; before prepare there is nothing to play, so the error is immediate.
            // Both use TP_ERROR_OFFSET as the statistics code string, "1000000".
            long delayMs = errorHandler.getRetryDelay(e);
            if (delayMs == -1) {
                // unknown error: deal with statistics
                if (player.hasPrepared) {
                    Deadline deadline = new Deadline(new ErrorInfo(2, 1, 5, 2, TP_ERROR_OFFSET.toString()), errorPosition);
                    handleResult = new ErrorHandleResult(false, -1, deadline, null);
                } else {
                    handleResult = new ErrorHandleResult(false, -1, null, new ErrorInfo(2, 1, 5,
                            2, TP_ERROR_OFFSET.toString()));
                }
            } else {
                handleResult = new ErrorHandleResult(false, delayMs, null, null);
            }
        }

        // A non-zero PLAYER_TYPE extra turns any outcome into an immediate error: retries,
        // restarts and deadlines are dropped. The error is the result's immediate error, else its
        // deadline's error, else a fixed fallback with code "111".
        int currentPlayerType = playArgs.extras.getInt("PLAYER_TYPE", 0);
        if (currentPlayerType != 0) {
            MLog.info(LOG_TAG, "handleStreamingException player is not current, just throw error");
            ErrorInfo errorInfo = new ErrorInfo(2, 1, 5, 2, "111");
            if (null != ErrorHandleResult.getErrorInfo(handleResult)) {
                errorInfo = ErrorHandleResult.getErrorInfo(handleResult);
            }
            else if (null != ErrorHandleResult.getDeadline(handleResult) &&
                    null != Deadline.getErrorInfo(ErrorHandleResult.getDeadline(handleResult))){
                errorInfo = Deadline.getErrorInfo(ErrorHandleResult.getDeadline(handleResult));
            }
            handleResult = new ErrorHandleResult(false, -1, null, errorInfo);
        }

        MLog.info(LOG_TAG, "[handleStreamingException] return: " + handleResult);

        return handleResult;
    }

    /**
     * Called with each transfer position; it returns until a deadline exists and the position has
     * reached it. The deadline is cleared before acting, so it fires once. With a listener and a
     * pending flag, a lowdown restart is chosen before a non-P2P restart and its flag is cleared
     * when used; the player closes with the deadline's error only if that restart fails or none
     * applies.
     */
    public final void handleDeadline(long transferPosition) {
        Deadline deadline = this.deadline;
        if (null == deadline || transferPosition < Deadline.getPosition(deadline)) {
            return;
        }

        MLog.warn(LOG_TAG, "handleDeadline deadline reached. close now!");

        this.deadline = null;
        AudioPlayerManager.LowdownQualityListener lowdownQualityListener = player.getLowdownQualityListener();
        if (null == lowdownQualityListener || (!needLowdownQuality && !needNotP2PPlay))
        {
            closePlayerWithError(Deadline.getErrorInfo(deadline));
            return;
        }
        // Statistics are recorded before the restart attempt, so they stay set even when a
        // successful restart returns early.
        player.setStaticsError(Deadline.getErrorInfo(deadline).statisticsError, Deadline.getErrorInfo(deadline)
                .statisticsErrorCode);
        int bitrate = playArgs.extras.getInt("bitrate");
        SongInfomation songInfo = playArgs.songInfo;
        boolean startPlayResult = false;
        if (needLowdownQuality) {
            needLowdownQuality = false;
            startPlayResult =
                    lowdownQualityListener.onLowdownRetry(player, bitrate, songInfo, 3);
            if (startPlayResult) {
                MLog.info(LOG_TAG, "handleDeadline lowdownQuality success!");
                return;
            }
        } else if (needNotP2PPlay) {
            needNotP2PPlay = false;
            // The non-P2P restart takes a numeric code; a code that does not parse is logged and 0
            // is passed instead.
            int statisticsErrorCode = 0;
            try {
                statisticsErrorCode = Integer.parseInt(Deadline.getErrorInfo(deadline).statisticsErrorCode);
            } catch (NumberFormatException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                        "handleDeadline");
                MLog.error(LOG_TAG,"handleDeadline exception = " + e + " statisticsErrorCode = " + Deadline.getErrorInfo(deadline).statisticsErrorCode);
            }
            startPlayResult = lowdownQualityListener.onStartNotP2PPlay(player, bitrate, songInfo, Deadline.getErrorInfo(deadline).statisticsError, statisticsErrorCode);
            if (startPlayResult) {
                MLog.info(LOG_TAG, "handleDeadline startNotP2PPlay success!");
                return;
            }
        }
        closePlayerWithError(Deadline.getErrorInfo(deadline));
    }

    public final boolean tryChangeToBackupBuffer() {
        MLog.info(LOG_TAG, "[changeToBackupBufferFileAndNotify] enter");
        return false;
    }

    /**
     * Maps an internal file to the storage provider's path for the same type, and returns null
     * when the provider yields an empty path.
     */
    @Nullable
    public static File resolveCacheFile(@NonNull File internalFile) {
        String path = PlaybackModuleStorageProvider.INSTANCE.getPathByType(internalFile.getAbsolutePath(), false);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        return new File(path);
    }

    /**
     * Builds the buffer name from the song key plus 31 times the current time in ms, e.g. key 5 at
     * time 1000 gives base 31005, and with random 42 the suffix is 3100542. A negative base gives
     * "0" followed by its magnitude, with no random part.
     */
    public static String createBufferFilePath(SongInfomation songInfomation) {
        long index = songInfomation.getKey();

        String suffix;

        long base = index + System.currentTimeMillis() * 31;
        int random = Util4Common.randomBetween(0, 10000);
        if (base < 0) {
            suffix = "0" + (-base);
        } else {
            suffix = "" + base + random;
        }

        return PlaybackModuleStorageProvider.INSTANCE.getMvPath() + File.separator + "QQPlayerbuffer" + suffix;
    }

    /**
     * The buffer file is copied into a local before scheduling because createDataSource may assign
     * a new bufferFile while the job waits. Non-P2P play validates and saves the buffer. P2P play
     * only discards it; with EKEY encryption and a fully cached P2P file, it also registers the
     * key for the file url and reports the P2P file as a ready cache file.
     */
    public final void startMoveToCacheIfValid() {
        QFile currentBufferFile = bufferFile;
        MLog.info(LOG_TAG, "[startMoveToCacheIfValid] enter. bufferFile: " + currentBufferFile);
        if (!playArgs.extras.getBoolean("p2pPlay", false)) {
            PlayerScope.doOnBackground(() -> moveToCacheIfValid(currentBufferFile));
        } else {
            SongInfomation songInfomation = playArgs.songInfo;
            String fileID = Util4File.getUrlFileName(songInfomation.getUrl());
            MLog.info(LOG_TAG,
                    "[startMoveToCacheIfValid] enter. p2p play deal EKEY if possible, song: " + songInfomation.getName() + ", fileID: " + fileID);
            PlayerScope.doOnBackground(() -> moveP2pBufferToCache(currentBufferFile));
            final boolean ekeyEncrypt = playArgs.extras.getBoolean("ekeyEncrypt");
            if (ekeyEncrypt) {
                AudioStreamP2PHelper p2PHelper = AudioStreamP2PHelper.INSTANCE;
                if (p2PHelper.isFileCached(fileID)) {
                    MLog.debug(LOG_TAG, "startMoveToCacheIfValid p2p play, download complete, file: " + fileID + ", ekey: " + songInfomation.getEkey());
                    AudioStreamEKeyManager.INSTANCE.setFileEKey(playArgs.songInfo,
                            p2PHelper.getFileUrl(fileID),
                            AudioStreamEKeyManager.FileType.TYPE_OTHER,
                            playArgs.songInfo.getEkey(),
                            playArgs.songInfo.getBitRate());
                    String fileURL = p2PHelper.getP2PFileUrl(fileID);
                    if (!TextUtils.isEmpty(fileURL)) {
                        saveToCache(fileURL, player.getSongRate(), playArgs.songInfo, 1);
                    }
                }
            }
        }
    }

    /**
     * Runs on a background thread. It saves only when the data source says the file should be kept
     * and validation passes, and a StreamSourceException while building the request url counts as
     * valid. Songs of type 113 and urls whose file name contains the marker string are not saved.
     * Afterwards the buffer file is deleted if it still exists, whether it was saved or not.
     */
    public final void moveToCacheIfValid(QFile currentBufferFile) {
        CacheDataSource dataSource = downloaderDataSource;
        if (null != dataSource && dataSource.shouldSaveFile()) {
            boolean cacheFileValid;
            try {
                cacheFileValid = CacheFileCheckManager.INSTANCE.validateCacheFile(currentBufferFile.getFile(),
                        null != streamingRequest ? streamingRequest.getUri().toString() : player.getProvider().createStreamingRequest(playArgs).getUri().toString(),
                        playArgs);
            } catch (StreamSourceException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                        "lambda$startMoveToCacheIfValid$1");
                e.printStackTrace();
                cacheFileValid = true;
            }
            MLog.info(LOG_TAG, "startMoveToCacheIfValid cacheFileValid = " + cacheFileValid);
            if (cacheFileValid && currentBufferFile.exists()) {
                MLog.info(LOG_TAG, "save cache file");
                if (playArgs.songInfo.getType() != 113 &&
                        !Util4File.getUrlFileName(playArgs.songInfo.getUrl()).contains("tkm")) {
                    String cacheFileName = player.getProvider().getCacheStrategy().saveToCache(playArgs,
                            currentBufferFile.getFile(), null == streamingRequest ? null : streamingRequest.eKey);
                    if (!TextUtils.isEmpty(cacheFileName)) {
                        saveToCache(cacheFileName, player.getSongRate(), playArgs.songInfo, 1);
                    }
                } else {
                    MLog.warn(LOG_TAG, "datasource online play tkm but not p2p , skip saveToCache");
                }
            } else {
                MLog.warn(LOG_TAG, "currentBufferFile not exist or cacheFileValid = " + cacheFileValid);
            }
        } else {
            MLog.info(LOG_TAG, "do not save play once songs, file" + currentBufferFile.getFile());
        }

        if (currentBufferFile.exists()) {
            if (!currentBufferFile.delete()) {
                MLog.warn(LOG_TAG, "[run] failed to delete buffer file: " + currentBufferFile);
            }
        }
    }

    /**
     * For P2P play the buffer file is only deleted; the P2P cache is trimmed to its limit unless
     * this play read the complete P2P cache file.
     */
    public final void moveP2pBufferToCache(QFile file) {
        if (!usingP2pCacheFlag) {
            AudioStreamP2PCacheManager.INSTANCE.trimToLimit();
        }
        if (file.exists()) {
            if (!file.delete()) {
                MLog.warn(LOG_TAG, "startMoveToCacheIfValid p2p play, failed to delete buffer file: " + file);
            }
        }
    }

    /**
     * quitSafely runs the Monitor messages already due and then stops the looper, which ends the
     * once-a-second polling.
     */
    public final void quitMonitorThread() {
        monitorThread.quitSafely();
    }

    @Override
    public void onProgress(long percent, long downloadedSize) {
    }

    @Override
    public void onP2PDownloadStarted() {
        MLog.info(LOG_TAG, "onP2PDownloadStarted enter");
    }

    @Override
    public void onP2PDownloadFailed() {
        MLog.info(LOG_TAG, "onP2PDownloadFailed enter");
    }

    @Override
    public void onCompletion() {

    }

    /**
     * After a decode error, the cached first piece is refreshed unless the data source implements
     * APlayer.Collectable.
     */
    @Override
    public void onError(int errCode, int channelType) {
        if (player.hasDecodeErrorOccurred()) {
            if (!(downloaderDataSource instanceof APlayer.Collectable)) {
                firstPieceHandler.refreshFirstPiece(playArgs);
            }
        }
    }

    /**
     * P2P play reports buffer completion here, which is why onStreamingFinished skips that report
     * when the p2pPlay extra is set.
     */
    @Override
    public void onP2PDownloadFinished(@Nullable String absolutePath) {
        MLog.info(LOG_TAG, "onP2PDownloadFinished enter");
        player.notifyBufferCompleted();
    }

    public final void notifyFirstBuffer(FirstBufferAction action) {
        player.granularDataReporter.pushFirstBufferAction(action);
    }

    /**
     * Called on every onPlay. The seek table is created once and handed to the limit strategy even
     * when it is null. A pending force limit is lifted to the maximum loader limit
     * (Integer.MAX_VALUE) unless a condition limit is active, and the force flag is then cleared.
     * The thread starts only while still NEW, since a HandlerThread cannot be started twice, and
     * only when limiting is allowed and needed.
     */
    public final void initiateMonitor() {
        if (null == seekTable) {
            seekTable = createSeekTable();
            if (null == seekTable) {
                MLog.warn(LOG_TAG, "[initiateMonitor] failed to create seekTable!");
            }
            limitStrategy.setSeekTable(seekTable);
        }

        if (!limitStrategy.isConditionLimitActive() && limitStrategy.isForceLimit()) {
            CacheDataSource dataSource = downloaderDataSource;
            if (dataSource instanceof QMDataSource) {
                ((QMDataSource) dataSource).setLoaderLimit(2147483647L);
            }
        }
        limitStrategy.setForceLimit(false);

        // 无需限流，直接退出
        if (Thread.State.NEW != monitorThread.getState() ||
                !limitStrategy.isDownloadLimitAllowed() || !limitStrategy.shouldLimitDownload()) {
            return;
        }

        monitorThread.start();
        // getLooper blocks until the new thread has prepared its looper and returns null if the
        // thread is no longer alive; each of the two check messages then reschedules itself.
        Looper looper = monitorThread.getLooper();
        if (looper != null) {
            Handler monitor = new Monitor(looper, new WeakReference<>(this));
            monitor.sendEmptyMessage(Monitor.MSG_CHECK_BUFFER);
            monitor.sendEmptyMessage(Monitor.MSG_CHECK_TRANSFER);
        }
    }

    /**
     * Returns the retry delay in ms, or -1 when no retry follows. Buffering ends and the wifi lock
     * is released first. The cause then picks a handler, and the player's error info is set,
     * preferring a deadline's error over an immediate one. Only then is the result acted on, in
     * the order restarted, retry, deadline, immediate error.
     */
    @Override
    public long onStreamingError(IOException e) {
        buffering = false;
        MLog.warnWithCause(LOG_TAG, "[onStreamingError] enter. lastUpStreamTransferPosition: " + lastUpStreamPosition, e);
        //关闭WifiLock
        player.onBufferStateChange(3);
        APlayer.releaseWifiLock();

        // The error position is where upstream writing last ended, so any deadline is placed
        // relative to the bytes already buffered.
        long errorPosition = lastUpStreamPosition;
        ErrorHandleResult handleResult;

        Throwable cause = e.getCause();

        // No-space and sink-write causes are checked before the song type, so they are handled
        // alike for every song.
        if (cause instanceof NoSpaceException) {
            handleResult = handleNoSpaceException((NoSpaceException) cause);
        } else if (cause instanceof SinkWriteException) {
            handleResult = handleSinkWriteException((SinkWriteException) cause, errorPosition);
        } else if (playArgs.songInfo.getType() == 4) {
            handleResult = handleStreamingRequestError(e);
        } else if (cause instanceof StreamSourceException) {
            handleResult = handleStreamSourceException((StreamSourceException) cause);
        } else {
            handleResult = handleStreamingException(e, errorPosition);
        }

        ErrorInfo errorInfo = null;
        if (null != ErrorHandleResult.getDeadline(handleResult) && null != Deadline.getErrorInfo(ErrorHandleResult.getDeadline(handleResult))) {
            errorInfo = Deadline.getErrorInfo(ErrorHandleResult.getDeadline(handleResult));
        } else if (null != ErrorHandleResult.getErrorInfo(handleResult)) {
            errorInfo = ErrorHandleResult.getErrorInfo(handleResult);
        }
        player.setErrorInfo(errorInfo);

        // A successful fallback restart has already started new playback, so this player is closed
        // and no retry is asked for.
        if (ErrorHandleResult.isRestarted(handleResult)) {
            MLog.warn(LOG_TAG, "[onStreamingError] play must be closed now because of restarting.");
            player.onClose(true);
            return -1;
        } else if (ErrorHandleResult.getRetryDelayMs(handleResult) >= 0) {
            MLog.warn(LOG_TAG, String.format("[onStreamingError] retry in %d ms.", ErrorHandleResult.getRetryDelayMs(handleResult)));
            return ErrorHandleResult.getRetryDelayMs(handleResult);
        } else if (null != ErrorHandleResult.getDeadline(handleResult)) {
            // Storing the deadline lets handleDeadline close later; if nothing was buffered yet,
            // quitWaitingForFirstPiece closes right away instead.
            deadline = ErrorHandleResult.getDeadline(handleResult);
            quitWaitingForFirstPiece(Deadline.getErrorInfo(ErrorHandleResult.getDeadline(handleResult)));
            MLog.warn(LOG_TAG, "[onStreamingError] A deadline is set: " + deadline);
        } else if (null != ErrorHandleResult.getErrorInfo(handleResult)) {
            MLog.error(LOG_TAG, "[onStreamingError] play must be closed now because of exception: " + e);
            closePlayerWithError(ErrorHandleResult.getErrorInfo(handleResult));
        }
        return -1;
    }

    /**
     * Runs once the whole stream has arrived, so a pending deadline can no longer apply and is
     * dropped. The save handler keeps the buffer only if no decode error occurred and the data
     * source wants the file saved; its url comes from the request used, or from a newly built one.
     */
    @Override
    public void onStreamingFinished() {
        MLog.info(LOG_TAG, "[onStreamingFinished]");
        buffering = false;
        if (null !=  this.deadline) {
            deadline = null;
            MLog.info(LOG_TAG, "[onStreamingFinished] deadline cleared.");
        }

        if (!playArgs.extras.getBoolean("p2pPlay", false))
            player.notifyBufferCompleted();

        player.onBufferStateChange(2);
        // 播放成功并且保存播放失败为false才保存播播文件
        if (!player.hasDecodeErrorOccurred() && downloaderDataSource != null && downloaderDataSource.shouldSaveFile()) {
            try {
                saveHandler.setFileId(streamingRequest != null ? streamingRequest.eKey : null);
                saveHandler.saveWhenPlay(bufferFile, streamingRequest != null ? streamingRequest.getUri().toString()
                        : player.getProvider().createStreamingRequest(playArgs).getUri().toString());
            } catch (StreamSourceException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                        "onStreamingFinished");
                MLog.error(LOG_TAG, "onStreamingFinished saveBufferFile, exception = " + e);
            }
        }

        APlayer.releaseWifiLock();
    }

    /**
     * Each upstream write clears a pending deadline, since data is flowing again, and publishes
     * the end position and available size to the player, where the Monitor reads them.
     */
    @Override
    public void onUpStreamTransfer(long endPosition, long available) {
        if (!AudioStreamP2PController.INSTANCE.canUseP2P()) {
            MLog.warn(LOG_TAG, "[onUpStreamTransfer] enter. endPos: " + endPosition + " upstreamSize: " + available);
        }

        if (null != deadline) {
            deadline = null;
            MLog.info(LOG_TAG, "[onUpStreamTransfer] deadline cleared.");
        }
        lastUpStreamPosition = endPosition;
        player.bufferLen = endPosition;
        player.totalLen = available;
    }

    /**
     * Returns null when the inner player throws IllegalStateException; seekTable then stays null
     * and initiateMonitor tries again on the next onPlay.
     */
    @Nullable
    public final SeekTable createSeekTable() {
        try {
            return player.mPlayer.createSeekTable();
        } catch (IllegalStateException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                    "createSeekTable");
            MLog.errorWithCause(LOG_TAG, "[createSeekTable] failed!", e);
        }
        return null;
    }

    /**
     * Returns 0 when the service lookup throws, and that 0 is what setFileTotalSize receives.
     */
    public final long getSizeByBitRate(SongInfomation songInfomation, int bitRate) {
        long sizeByBitRate;
        try {
             sizeByBitRate = QQPlayerServiceNew.getInstance().getSongFileSize(songInfomation, bitRate);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayComponent",
                    "getSizeByBitRate");
            MLog.error(LOG_TAG, "getSizeByBitRate error = " + e.getMessage());
            sizeByBitRate = 0;
        }
        MLog.info(LOG_TAG, "getSizeByBitRate size = " + sizeByBitRate);
        return sizeByBitRate;
    }

    @Override
    public int getRemainBufferTimeMs() {
        return player.getRemainBufferTimeMs();
    }

    /**
     * Only for P2P play with a request already made: the file name of the request url serves as
     * the id; otherwise null.
     */
    public String getP2pFileId() {
        if (playArgs.extras.getBoolean("p2pPlay", false) &&
                null != streamingRequest) {
            String url = streamingRequest.getUri().toString();
            return Util4File.getUrlFileName(url);
        }
        return null;
    }

    public boolean isBufferTimedOut() {
        return bufferTimedOut;
    }

    public int getBufferingCount() {
        return bufferingCount;
    }

    public boolean hasFirstPieceCached() {
        return firstPieceCached;
    }

    /**
     * Called for each prepare. It makes the buffer file, a lazy streaming request and a
     * QMDataSource whose loader chain depends on the source. The file must exist before the data
     * source is built around it, while the request is resolved only when the loader subscribes.
     */
    @Override
    @NonNull
    public IDataSource createDataSource() throws DataSourceException {

        PlayGranularDataReporter.FirstBufferListener firstBufferListener = this::notifyFirstBuffer;

        // The first-piece size for the current network type is narrowed to int; it becomes the
        // cache key unless playback reads the complete P2P cache.
        int firstPieceSize = (int) firstPieceHandler.getCacheKeyForType(NetworkChecker.getNetWorkType());

        int bitRate = playArgs.extras.getInt("bitrate");

        // The wait time is the P2P controller's value, capped by a positive
        // P2P_PLAY_BUFFER_TIME_SECOND extra; a 0 or missing extra leaves it unchanged.
        int secondBufferWaitSecond = AudioStreamP2PController.INSTANCE.getDownloadPriority();
        int bufferTimeSecond = playArgs.extras.getInt("P2P_PLAY_BUFFER_TIME_SECOND");
        if (bufferTimeSecond > 0) {
            secondBufferWaitSecond = Math.min(bufferTimeSecond, secondBufferWaitSecond);
        }

        //根据实际播放码率计算清晰度考虑缓冲
        int secondBufferWaitSize = AudioFirstPieceManager.getActualBitRate(bitRate, playArgs.songInfo) *
                secondBufferWaitSecond * 125;

        // secondBufferWaitSize is kbps times seconds times 125, as 1 kbps is 125 bytes per second,
        // e.g. 128 kbps for 10 s gives 160000 bytes.
        MLog.debug(LOG_TAG, "[createDataSource] secondBufferWaitSecond: " + secondBufferWaitSecond + ", secondBufferWaitSize = " + secondBufferWaitSize);

        // Complete-cache play needs P2P_COMPLETE_CACHE_PLAY_TYPE equal to 1 plus P2P play with a
        // non-empty uri. Only then is cache info built and ekeyEncrypt set from it; other P2P play
        // refreshes the APN instead.
        boolean usingCompleteCacheFlag = playArgs.extras.getInt("P2P_COMPLETE_CACHE_PLAY_TYPE", 0) == 1;
        boolean usingP2pFlag = playArgs.extras.getBoolean("p2pPlay", false);

        AudioStreamP2PCacheInfo p2PCacheInfo = null;
        if (usingP2pFlag) {
            String uri = playArgs.extras.getString("uri");
            if (usingCompleteCacheFlag && !TextUtils.isEmpty(uri)) {
                String ekey = AudioStreamP2PCacheManager.INSTANCE.getP2PCacheEKey(uri);
                int bitrate = playArgs.extras.getInt("bitrate");
                p2PCacheInfo = new AudioStreamP2PCacheInfo(uri, ekey, bitrate);
            }

            if (p2PCacheInfo != null) {
                playArgs.extras.putBoolean("ekeyEncrypt", p2PCacheInfo.hasEkey());
            } else {
                ApnManager.updateApn();
            }
        }

        final AudioStreamP2PCacheInfo cacheInfo = p2PCacheInfo;

        // totalSize, handed to every download-service loader, is this same cache key widened to
        // long.
        final int cacheKey = usingCompleteCacheFlag ? (int) firstPieceHandler.getCacheKey() : firstPieceSize;
        final long totalSize = cacheKey;

        MLog.info(LOG_TAG, "createDataSource: " + (usingP2pFlag ?
                (AudioStreamP2PController.INSTANCE.getP2PDownloadProxyType() == QMP2PDownloaderType.TP2P ? (usingCompleteCacheFlag ? "TP2P总缓存播放" : "TP2P在线播放") : (usingCompleteCacheFlag ? "P2P总缓存播放" : "P2P在线播放")): "非P2P播放"));

        // A backup buffer file is used once; otherwise each data source gets a new file name.
        if (null != backupBufferFile) {
            bufferFile = backupBufferFile;
            backupBufferFile = null;
            MLog.info(LOG_TAG, "[createDataSource] using backupBufferFile: " + bufferFile);
        } else {
            bufferFile = new QFile(createBufferFilePath(playArgs.songInfo));
        }

        // The first value is the size already cached for this song: above 0 marks the first piece
        // as cached, and preloadBytes takes the larger of it and the cache key.
        Pair<Long, FirstPieceCacheLoadInfo> cacheInfoPair = firstPieceHandler.createLoadInfoPair(bufferFile);
        firstPieceCached = cacheInfoPair.first > 0;
        firstPieceCacheKey = cacheInfoPair.second.getPath();
        preloadBytes = Math.max(firstPieceHandler.getCacheKey(), cacheInfoPair.first);
        // If the file cannot be created, an existing parent directory with known free space under
        // 40 MiB (41943040 bytes) gives error -10; anything else, including a missing parent where
        // space is -1, gives -9.
        if (!bufferFile.exists()) {
            if (!bufferFile.createFileWithRecovery(true)) {
                long availableSpace = bufferFile.getParentFile().exists() ? StorageUtils.getDirAvailableSpace(bufferFile.getParentPath()) : -1;
                if (availableSpace != -1 && availableSpace < 40 * 1024 * 1024) {
                    MLog.info(LOG_TAG, "createDataSource fail! availableSpace: " + availableSpace);
                    throw new DataSourceException(-10, "No space left on device!", null);
                } else {
                    throw new DataSourceException(-9, "failed to create buffer file!", null);
                }
            }
        }

        // The callable runs when the loader subscribes, not now, and stores the request in
        // streamingRequest, which later saves and id lookups read. A complete P2P cache file gets
        // a request on a fixed CDN prefix plus its file id (type 4 with an ekey, 0 without), is
        // marked ready, and sets usingP2pCacheFlag. The end-query action is pushed in finally, so
        // it pairs with the start action even when building the request throws.
        Observable<StreamingRequest> observable = Observable.fromCallable(new Callable<StreamingRequest>() {
            @Override
            public StreamingRequest call() throws Exception {
                try {
                    player.granularDataReporter.pushFirstBufferAction(FirstBufferAction.ACTION_START_QUERY_VKEY);
                    if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.getFileId())) {
                        streamingRequest = new StreamingRequest(Uri.parse(
                                "https://audio-cdn.example/mobile/" + cacheInfo.getFileId()), null, cacheInfo.getEkey(), cacheInfo.hasEkey() ? 4 : 0);
                        usingP2pCacheFlag = true;
                        streamingRequest.isReady = true;
                    } else {
                        streamingRequest = player.getProvider().createStreamingRequest(playArgs);
                    }
                    // downloaderDataSource is read when the callable runs, not when it is created,
                    // so these checks see whichever data source is assigned by then.
                    if (downloaderDataSource instanceof EKeySettable) {
                        ((EKeySettable) downloaderDataSource).setEkey(streamingRequest.eKey);
                    }
                    if (downloaderDataSource instanceof FileIdSettable) {
                        ((FileIdSettable) downloaderDataSource).setFileId(Util4File.getUrlFileName(streamingRequest.getUri().toString()));
                    }
                } finally {
                    player.granularDataReporter.pushFirstBufferAction(FirstBufferAction.ACTION_END_QUERY_VKEY);
                }
                streamingRequest.isP2PPlay = usingP2pFlag;
                return streamingRequest;
            }
        });

        // For the specific source id and songs passing the song check, a song loader wraps the
        // download-service loader and reports uri changes through uriChangedListener; every other
        // song uses a download-service loader directly.
        if (playArgs.sourceId.equals("QQMusicSource") && playArgs.songInfo.isQQSong()) {
            QQMusicSongLoader.Factory factory = new QQMusicSongLoader.Factory() {
                @Override
                public Loader create(Loader.Listener listener, Observable<StreamingRequest> observable) {
                    return new DownloadServiceLoader(playArgs, observable, bufferFile.getFile(), totalSize, listener, playArgs.songInfo.getDuration(), OnlinePlayComponent.this, firstBufferListener, OnlinePlayComponent.this);
                }
            };

            Loader.Factory loaderFactory = new Loader.Factory() {
                @Override
                public Loader create(Loader.Listener listener) {
                    return new QQMusicSongLoader(playArgs, observable, listener, factory, uriChangedListener);
                }
            };

            // Unless the isExtraFormat extra is set, the audio type comes from the requested
            // bitrate instead of from the data: 128 gives AAC, 320 MP3, 2400 FLAC, 4000 M4A, 5100
            // OGG, and an unlisted bitrate falls back to the data source's own detection.
            downloaderDataSource = new QMDataSource(playArgs, bufferFile.getFile(), loaderFactory, SongCryptoBusiness.getCryptoType(playArgs), cacheKey, secondBufferWaitSize, cacheInfoPair.second.getSize(), firstPieceCacheKey, firstBufferListener) {
                @Override
                public AudioFormat.AudioType getAudioType() throws IOException {
                    boolean extraFormat = playArgs.extras.getBoolean("isExtraFormat", false);
                    if (extraFormat) {
                        return super.getAudioType();
                    } else {
                        switch (playArgs.extras.getInt("bitrate")) {
                            case 96:
                            case 128:
                            case 192:
                            case 48:
                                return AudioFormat.AudioType.AAC;
                            case 320:
                                return AudioFormat.AudioType.MP3;
                            case 700:
                            case 2400:
                            case 2500:
                            case 4500:
                            case 5000:
                            case 5500:
                                return AudioFormat.AudioType.FLAC;
                            case 3000:
                            case 4000:
                            case 4100:
                            case 4200:
                                return AudioFormat.AudioType.M4A;
                            case 5100:
                                return AudioFormat.AudioType.OGG;
                        }
                    }
                    return super.getAudioType();
                }
            };
        } else {
            Loader.Factory loaderFactory = new Loader.Factory() {
                @Override
                public Loader create(Loader.Listener listener) {
                    return new DownloadServiceLoader(playArgs, observable, bufferFile.getFile(), totalSize, listener, playArgs.songInfo.getDuration(), OnlinePlayComponent.this, firstBufferListener, OnlinePlayComponent.this);
                }
            };

            downloaderDataSource = new QMDataSource(playArgs, bufferFile.getFile(), loaderFactory, SongCryptoBusiness.getCryptoType(playArgs), cacheKey, secondBufferWaitSize, cacheInfoPair.second.getSize(), firstPieceCacheKey, firstBufferListener);
        }

        // The expected file size for the bitrate is set before the listener is attached; it is 0
        // when the lookup failed.
        downloaderDataSource.setFileTotalSize(getSizeByBitRate(playArgs.songInfo, playArgs.extras.getInt("bitrate")));

        // Registering this component routes transfer, buffer and error callbacks back into the
        // deadline and statistics logic above.
        downloaderDataSource.setListener(OnlinePlayComponent.this);

        MLog.info(LOG_TAG, "[createDataSource] create QMDataSource for playArgs: " + playArgs + ", bufferFile: " + bufferFile.getFile());

        return downloaderDataSource;
    }

    @Override
    @Nullable
    public INativeDataSource getNativeDataSource() {
        return null;
    }

    /**
     * Locks are taken on prepare and resume and dropped on pause and user close; the streaming
     * error and finish callbacks release only the wifi lock.
     */
    @Override
    public void onPrepareStart() {
        acquireLocks();
    }

    @Override
    public void onPlay() {
        initiateMonitor();
    }

    @Override
    public void onPause() {
        releaseLocks();
        pausedByUser = true;
    }

    /**
     * Clears the pause flag and restarts loading once if a P2P error arrived while paused. If
     * buffering was in progress and the loader is still loading, state 101, which the log names
     * buffering, is announced again unless the play state is 5.
     */
    @Override
    public void onResume() {
        acquireLocks();
        pausedByUser = false;
        if (resumeRequired) {
            resumeRequired = false;
            if (downloaderDataSource != null) {
                downloaderDataSource.continueLoad();
            }
        }
        MLog.info(LOG_TAG, "onResume " + buffering);
        if (buffering && downloaderDataSource != null) {
            Loader loader = downloaderDataSource.getLoader();
            if (loader != null && loader.isLoading()) {
                if (player.getPlayState() != 5) {
                    player.onPlayerStateChange(101);
                    MLog.info(LOG_TAG, "onResume: notify buffering MEDIAPLAYER_STATE_BUFFERING");
                }
            } else {
                MLog.info(LOG_TAG, "onResume: notify buffering,loader is cancel");
            }
        }
    }

    /**
     * Cancels a pending seek reset so it cannot run after stop.
     */
    @Override
    public void onStop() {
        HandlerThreadFactory.getOrStartThread("BackGround_HandlerThread").removeTask(resetSeekRunnable);
    }

    /**
     * Only a user close releases the locks. Loading stops and the monitor quits before the buffer
     * is moved to cache, and that move is skipped after a decode error.
     */
    @Override
    public void onClose(boolean userInitiated) {
        if (userInitiated) {
            releaseLocks();
        }

        if (null != downloaderDataSource) {
            downloaderDataSource.stopLoading();
        }

        quitMonitorThread();

        tryMoveBufferToCache();
    }

    @Override
    public void onBufferPending() {
        player.onBufferStateChange(1);
        player.onPlayerStateChange(101);
    }

    /**
     * Each call marks buffering, announces state 101 unless the play state is 5, and checks read
     * continuity. Only pauses while the play state is 4 and no seek is pending are counted: they
     * start the duration clock, keep the decode time of the first 5, and once isBitTypeHighEnough
     * accepts the count for a song whose is360RA() is false, ask the listener once to lower
     * quality.
     */
    @Override
    public void onBufferStarted(long position) {
        bufferTimedOut = false;
        buffering = true;
        MLog.warn(LOG_TAG, "[onBufferStarted] isBuffering: " + buffering);
        if (player.getPlayState() == 4 && !seeked) {
            bufferStartTime = System.currentTimeMillis();
            player.granularDataReporter.onBufferStarted();
            ++bufferingCount;
            MLog.warn(LOG_TAG, "[onBufferStarted] enter. count: " + bufferingCount);

            if (decodeTimes.size() < 5) {
                decodeTimes.add(player.getDecodeTime());
            }

            limitStrategy.onPlayStart();

            if (null != QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault())
                QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().notifyBufferStart();

            if (!lowdownRequested && AudioPlayerManager.isBitTypeHighEnough(bufferingCount) &&
                    !player.getCurrSong().is360RA()) {
                lowdownRequested = true;
                AudioPlayerManager.LowdownQualityListener lowdownQualityListener = player.getLowdownQualityListener();
                if (null != lowdownQualityListener) {
                    lowdownQualityListener.onLowdownQuality(player.getSongRate(), player.getCurrSong());
                }
            }
        }
        if (player.getPlayState() != 5)
            player.onPlayerStateChange(101);
        onNotEnoughData(position);
    }

    @Override
    public void onBufferIdle() {
        player.onBufferStateChange(2);
    }

    /**
     * Statistics and the return to state 4 happen only if the player, or its inner player state,
     * reports playing. After a seek, seeked is cleared 150 ms later on the background thread, so
     * the pauses right after a seek are not counted.
     */
    @Override
    public void onBufferEnded(long consumedCount, int cause, ReadWaitEndStatus readWaitEndStatus) {
        buffering = false;
        if (cause < 0 && readWaitEndStatus == ReadWaitEndStatus.STATUS_TIME_OUT) {
            bufferTimedOut = true;
        }
        if (player.isPlaying() || isPlayingFix()) {
            MLog.warn(LOG_TAG, "[onBufferEnded] enter. count: " + bufferingCount);
            if (seeked) {
                HandlerThreadFactory.getOrStartThread("BackGround_HandlerThread").postTaskDelayed(resetSeekRunnable, 150L);
            }
            if (bufferStartTime != 0) {
                bufferDurations.add(System.currentTimeMillis() - bufferStartTime);
                bufferStartTime = 0;
            }
            player.granularDataReporter.onBufferEnded();
            player.onPlayerStateChange(4);
        }
    }

    /**
     * Reads the inner player's state directly as a second check when isPlaying() is false; true
     * only for state 4.
     */
    public final Boolean isPlayingFix() {
        int playerState = player.mPlayer.getPlayerState();
        MLog.warn(LOG_TAG, "isPlayingFix: getPlayerState " + playerState);
        return playerState == 4;
    }

    /**
     * What, sub-what and extra go to notifyPlayError, and the statistics pair goes to
     * setStaticsError; the constructor is private, so only this class builds instances.
     */
    public static class ErrorInfo {
        public final int errorWhat;
        public final int errorSubWhat;
        public final int errorExtra;

        public final int statisticsError;
        public final String statisticsErrorCode;

        @Override
        public String toString() {
            return "ErrorInfo{" +
                    "errorWhat=" + errorWhat +
                    ", errorSubWhat=" + errorSubWhat +
                    ", errorExtra=" + errorExtra +
                    ", statisticsError=" + statisticsError +
                    ", statisticsErrorCode='" + statisticsErrorCode + '\'' +
                    '}';
        }

        private ErrorInfo(int errorWhat, int errorSubWhat, int errorExtra, int statisticsError, String statisticsErrorCode) {
            this.errorWhat = errorWhat;
            this.errorSubWhat = errorSubWhat;
            this.errorExtra = errorExtra;

            this.statisticsError = statisticsError;
            this.statisticsErrorCode = statisticsErrorCode;
        }
    }

    /**
     * Decode times and buffer durations are joined with commas, e.g. "1200,5300"; the data source
     * adds its own fields only when it is both a PlayInfoStaticCollector and a QMDataSource.
     */
    @Override
    public void collect(PlayInfoStatistic statistics) {
        statistics.setSbTimes(StringUtils.join(",", decodeTimes));
        statistics.setSbDurations(StringUtils.join(",", bufferDurations));
        final CacheDataSource dataSource = downloaderDataSource;
        if (dataSource instanceof PlayInfoStaticCollector && dataSource instanceof QMDataSource) {
            ((PlayInfoStaticCollector) dataSource).collect(statistics);
        }
    }


    /**
     * Outcome of classifying one streaming error. onStreamingError reads it in a fixed order:
     * restarted first, then a retry delay of 0 or more, then a deadline, then an immediate
     * errorInfo. A delay of 0 is returned as an immediate retry.
     */
    public static class ErrorHandleResult {
        /**
         * True when a fallback restart already began new playback; onStreamingError then closes
         * this player.
         */
        public final boolean restarted;

        // >= 0时有效，表示延时多少毫秒后重新开始播放
        public final long retryDelayMs;

        // 在自然消耗到某地址时关闭并报错
        @Nullable
        public final Deadline deadline;

        // 表示立即抛出错误并关闭
        @Nullable
        public final ErrorInfo errorInfo;

        /**
         * Set only for a P2P error while the user has paused; the result then asks for nothing
         * now, and loading resumes in onResume.
         */
        public final boolean waitResume;

        public static Deadline getDeadline(ErrorHandleResult result) {
            return result.deadline;
        }

        public static ErrorInfo getErrorInfo(ErrorHandleResult result) {
            return result.errorInfo;
        }

        public static boolean isRestarted(ErrorHandleResult result) {
            return result.restarted;
        }

        public static long getRetryDelayMs(ErrorHandleResult result) {
            return result.retryDelayMs;
        }

        @Override
        public String toString() {
            return "ErrorHandleResult{" +
                    "restarted=" + restarted +
                    ", retryDelayMs=" + retryDelayMs +
                    ", deadline=" + deadline +
                    ", throwError=" + errorInfo +
                    ", waitResume=" + waitResume +
                    '}';
        }

        private ErrorHandleResult(boolean restarted, long retryDelayMs, @Nullable Deadline deadline, @Nullable ErrorInfo errorInfo) {
            this(restarted, retryDelayMs, deadline, errorInfo, false);
        }

        /**
         * Rejects a result with no outcome: a retry delay of -1 with no restart, deadline, error
         * or resume wait would leave the error unhandled.
         */
        private ErrorHandleResult(boolean restarted, long retryDelayMs, @Nullable Deadline deadline, @Nullable ErrorInfo errorInfo, boolean waitResume) {
            if (!restarted && -1 == retryDelayMs && null == deadline && null == errorInfo && !waitResume) {
                throw new IllegalArgumentException("no error handling!");
            }

            this.restarted = restarted;
            this.retryDelayMs = retryDelayMs;
            this.deadline = deadline;
            this.errorInfo = errorInfo;
            this.waitResume = waitResume;
        }

    }

    /**
     * Pairs the error to report with the transfer position at which handleDeadline closes the
     * player; only this class builds instances.
     */
    public static class Deadline {
        public final ErrorInfo errorInfo;
        public final long position;

        public static ErrorInfo getErrorInfo(Deadline deadline) {
            return deadline.errorInfo;
        }

        public static long getPosition(Deadline deadline) {
            return deadline.position;
        }

        @Override
        public String toString() {
            return "Deadline{" +
                    "errorInfo=" + errorInfo +
                    ", position=" + position +
                    '}';
        }

        private Deadline(ErrorInfo errorInfo, long position) {
            this.errorInfo = errorInfo;
            this.position = position;
        }
    }

    /**
     * These static accessors read or write the fields as they are, and each setter returns the
     * value it assigned.
     */
    public static boolean isSeeked(OnlinePlayComponent component) {
        return component.seeked;
    }

    public static boolean setUsingP2pCacheFlag(OnlinePlayComponent c, boolean usingP2pCacheFlag) {
        c.usingP2pCacheFlag = usingP2pCacheFlag;
        return usingP2pCacheFlag;
    }

    public static boolean setSeeked(OnlinePlayComponent c, boolean seeked) {
        c.seeked = seeked;
        return seeked;
    }

    public static StreamingErrorHandler getErrorHandler(OnlinePlayComponent c) {
        return c.errorHandler;
    }

    public static PlayArgs getPlayArgs(OnlinePlayComponent c) {
        return c.playArgs;
    }

    public static CacheDataSource getDownloaderDataSource(OnlinePlayComponent c) {
        return c.downloaderDataSource;
    }

    public static QFile getBufferFile(OnlinePlayComponent c) {
        return c.bufferFile;
    }

    public static QQMusicSongLoader.OnUriChanged getUriChangedListener(OnlinePlayComponent c) {
        return c.uriChangedListener;
    }

    public static OnlinePlayerLimitStrategy getLimitStrategy(OnlinePlayComponent c) {
        return c.limitStrategy;
    }

    public static long getPreloadBytes(OnlinePlayComponent c) {
        return c.preloadBytes;
    }

    public static long getLastPosition(OnlinePlayComponent c) {
        return c.lastTransferPosition;
    }

    public static DataSourcePlayer getPlayer(OnlinePlayComponent c) {
        return c.player;
    }

    public static StreamingRequest getStreamingRequest(OnlinePlayComponent c) {
        return c.streamingRequest;
    }

    public static StreamingRequest setStreamingRequest(OnlinePlayComponent c, StreamingRequest streamingRequest) {
        c.streamingRequest = streamingRequest;
        return streamingRequest;
    }

    /**
     * Runs on the monitor thread and holds the component weakly, so once the component is
     * collected, messages are dropped and neither check reschedules.
     */
    public static class Monitor extends Handler {
        public static final int MSG_CHECK_BUFFER = 1;
        public static final int MSG_CHECK_TRANSFER = 2;

        public final WeakReference<OnlinePlayComponent> componentRef;

        private Monitor(Looper looper, WeakReference<OnlinePlayComponent> componentRef) {
            super(looper);
            this.componentRef = componentRef;
        }

        @Override
        public void handleMessage(Message msg) {
            final OnlinePlayComponent component = componentRef.get();
            if (null == component) {
                return;
            }

            final DataSourcePlayer player = getPlayer(component);
            switch (msg.what) {
                // Every second, while the last transfer position is above 0 and below the total
                // and the inner state is not 2, it keeps about 5 seconds of audio ahead, with
                // rates below 96 counted as 96. Example: rate 128 gives 16000 bytes per second, so
                // 80000 bytes; a last position of 100000 gives a target of 180000. If bufferLen is
                // below it and it fits the total, loading continues, or else, when limiting
                // applies, the limit becomes twice the target, 360000.
                case MSG_CHECK_TRANSFER: {
                    final long lastUpPos = getLastPosition(component);
                    if (lastUpPos < player.totalLen && lastUpPos > 0) {
                        // 暂停时不提前加载
                        if (player.mPlayer.getPlayerState() != 2) {
                            final CacheDataSource dataSource = getDownloaderDataSource(component);
                            if (null == dataSource) {
                                throw new IllegalStateException("downloaderDataSource is null");
                            }

                            int bytesPerSecond = Math.max(player.getSongRate(), 96) * 1000 / 8;
                            long continuousLoadSize = 5 * bytesPerSecond;
                            long nextContLoadSize = lastUpPos + continuousLoadSize;
                            if (player.bufferLen < nextContLoadSize && (nextContLoadSize <= player.totalLen)) {
                                if (dataSource.continueLoad()) {
                                    MLog.info(LOG_TAG, "[onBytesTransferred] continue load");
                                } else if (getLimitStrategy(component).isDownloadLimitAllowed() &&
                                        getLimitStrategy(component).shouldLimitDownload() && dataSource instanceof QMDataSource) {
                                    ((QMDataSource) dataSource).setLoaderLimit(nextContLoadSize * 2);
                                }
                            }
                        }
                    }

                    sendEmptyMessageDelayed(MSG_CHECK_TRANSFER, 1000);

                    break;
                }
                // While limiting is allowed and needed, it reschedules itself and applies the tick
                // size the strategy computes from time, rate, seek state and buffered length plus
                // one; a null size keeps the old limit. Once limiting stops, the limit is lifted
                // to the maximum and this check is not scheduled again.
                case MSG_CHECK_BUFFER: {
                    if (null == getDownloaderDataSource(component)) {
                        throw new IllegalStateException("downloaderDataSource is null!");
                    }

                    if (getLimitStrategy(component).isDownloadLimitAllowed() && getLimitStrategy(component).shouldLimitDownload()) {
                        sendEmptyMessageDelayed(MSG_CHECK_BUFFER, 1000);
                        Long limit = getLimitStrategy(component).computeTickSize(player.getCurrTime(), player.getSongRate(),
                                isSeeked(component), player.bufferLen + 1, getPreloadBytes(component));
                        if (null != limit && getDownloaderDataSource(component) instanceof QMDataSource) {
                            ((QMDataSource) getDownloaderDataSource(component)).setLoaderLimit(limit);
                        }
                    } else {
                        if (getDownloaderDataSource(component) instanceof QMDataSource) {
                            ((QMDataSource) getDownloaderDataSource(component)).setLoaderLimit(2147483647L);
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * The sum is remembered for the Monitor; a position equal to the total length means the
     * download is complete, so the deadline check is skipped.
     */
    @Override
    public void onBytesTransferred(long transferred, long transferredSinceLast) {
        final long transferredPosition = transferred + transferredSinceLast;

        lastTransferPosition = transferredPosition;

        if (transferredPosition == player.totalLen) {
            return;
        }
        handleDeadline(transferredPosition);
    }

    /**
     * Same deadline check as onBytesTransferred, with length plus data position, but
     * lastTransferPosition is left unchanged.
     */
    @Override
    public void onBytesTransferError(long len, long dataPosition, long downloadPosition) {
        MLog.info(LOG_TAG, "onBytesTransferError " + len + "#" + dataPosition + "#" + downloadPosition);
        final long transferredPosition = len + dataPosition;

        if (transferredPosition == player.totalLen) {
            return;
        }
        handleDeadline(transferredPosition);
    }

    public final void acquireLocks() {
        APlayer.acquireWakeLock();
        APlayer.acquireWifiLock();
    }

    public final void releaseLocks() {
        APlayer.releaseWakeLock();
        APlayer.releaseWifiLock();
    }

    private void tryMoveBufferToCache() {
        if (!player.hasDecodeErrorOccurred()) {
            startMoveToCacheIfValid();
        }
    }

    /**
     * A buffer wait at exactly the data source's cache length is a stall at the end of contiguous
     * data and is reported to the P2P controller as a second buffer; any other position is only
     * logged.
     */
    public final void onNotEnoughData(long contiguousFilledLength) {
        CacheDataSource dataSource = downloaderDataSource;
        if (dataSource == null) return;
        if (dataSource instanceof QMDataSource) {
            long nextContinuousPosition = ((QMDataSource) dataSource).getCacheLength();
            if (contiguousFilledLength == nextContinuousPosition) {
                AudioStreamP2PController.INSTANCE.encounterSecondBuffer();
            } else {
                MLog.info(LOG_TAG, "encounterNotEnoughData discontinuous read position = " + contiguousFilledLength + " nextContinuousPosition = " + nextContinuousPosition);
            }
        }
    }

    /**
     * Tells the special-need interface that a cache file is ready, except for try-play songs or
     * when no interface is available.
     */
    public final void saveToCache(String cacheFileName, int songRate, SongInfomation songInfomation, int reason) {
        if (null != QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault() && !TryPlayPlayerKt.isTryPlay(songInfomation)) {
            QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().onCacheFileReady(cacheFileName,
                    songRate, songInfomation, reason);
        }
    }

    /**
     * Lets the limit strategy adjust each download request before it goes out, using preload
     * bytes, first-piece count, play time, rate and seek state; the same message object is
     * returned.
     */
    @Override
    public RequestMsg intercept(RequestMsg msg) {
        limitStrategy.processDownloadLimit(msg, preloadBytes, firstPieceHandler.getPieceCount(),
                player.getCurrTime(), player.getSongRate(), seeked);
        return msg;
    }

    /**
     * The download-limit flag is 1 only when limiting is both allowed and needed. P2P type is 2
     * for the TP2P downloader, 1 for any other downloader, and 0 without P2P play or without a
     * downloader; cache type 3 is added only when playback read the complete P2P cache.
     */
    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {
        collector.putInt(PlayInfoStatics.KEY_SECOND_BUFFER_COUNT, bufferingCount);

        boolean willLimitDownload = limitStrategy.isDownloadLimitAllowed() && limitStrategy.shouldLimitDownload();
        collector.putInt(PlayInfoStatics.KEY_DOWNLOAD_LIMIT, willLimitDownload ? 1 : 0);

        collector.putString(PlayInfoStatics.KEY_SECOND_BUFFER_TIMES, StringUtils.join(",", decodeTimes));
        collector.putString(PlayInfoStatics.KEY_SECOND_BUFFER_DURATIONS, StringUtils.join(",", bufferDurations));

        final boolean usingP2pFlag = playArgs.extras.getBoolean("p2pPlay", false);
        int p2pType = 0;
        if (usingP2pFlag) {
            final IQMP2PDownloader p2PDownloader = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
            if (p2PDownloader != null) {
                p2pType = p2PDownloader.getDownloaderType() == QMP2PDownloaderType.TP2P ? 2 : 1;
            }
        }
        collector.putInt(PlayInfoStatics.KEY_P2P_TYPE, p2pType);

        final Collectable dataSource = downloaderDataSource;
        if (dataSource instanceof APlayer.Collectable) {
            dataSource.collectPlayerInfo(collector);
        }

        if (usingP2pCacheFlag) {
            collector.putInt(PlayInfoStatics.KEY_CACHE_TYPE, 3);
        }
    }

    @Override
    public void collectErrorInfo(com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector collector) {
        CollectorDispatcher.dispatchErrorUploads(this, collector);
    }

    @Override
    public void collectPlayerInfo(com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector collector) {
        CollectorDispatcher.dispatchPlayerInfo(this, collector);
    }

    /**
     * After a decode error, a file operation is queued with code 8 for the P2P file id or with
     * code 6 for the buffer file path, depending on the p2pPlay extra.
     */
    @Override
    public void collectErrorUploads(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {
        if (player.hasDecodeErrorOccurred()) {
            if (playArgs.extras.getBoolean("p2pPlay", false)) {
                collector.add(new FileOperation(getP2pFileId(), 8));
            } else {
                collector.add(new FileOperation(bufferFile.getAbsolutePath(), 6));
            }
        }
        final Collectable dataSource = downloaderDataSource;
        if (dataSource instanceof APlayer.Collectable) {
            dataSource.collectErrorInfo(collector);
        }
    }

    /**
     * Posted 150 ms after a buffer end that follows a seek, on the background thread; a new seek
     * or a stop cancels it.
     */
    public Runnable resetSeekRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSeeked(OnlinePlayComponent.this)) {
                MLog.debug(LOG_TAG, "reset hasSeeked to false");
                setSeeked(OnlinePlayComponent.this, false);
            }

        }
    };

    /**
     * Marks the seek and cancels any pending reset, so the 150 ms window restarts from the next
     * buffer end.
     */
    @Override
    public void onSeek(int position) {
        seeked = true;
        HandlerThreadFactory.getOrStartThread("BackGround_HandlerThread").removeTask(resetSeekRunnable);
    }

    public interface EventListener {
        boolean requestRestart(OnlinePlayComponent component);
    }
}
