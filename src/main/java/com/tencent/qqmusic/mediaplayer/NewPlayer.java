/*
 * Plays a queue of CommonPlayer sources one after another through a single shared output handler,
 * on a dedicated maximum-priority thread that the constructor starts. runPlayerLoop takes the head
 * of nextPlayers as workingPlayer and waits until it is prepared. It then decodes, converts and
 * writes one block per pass, and switches to the next queued player without rebuilding the output
 * when the formats match. Caller threads never touch the decoder: the *IfWorking delegate methods
 * set volatile fields, push onto seekStack or change stateRunner, and the loop picks these up at
 * the top of each pass. Player events pass through playerListener into seamlessListener, and the
 * same loop also trims silent head and tail frames, ramps volume for cross-fade and auto-mix, and
 * reports output underruns.
 */
package com.tencent.qqmusic.mediaplayer;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.upstream.ListPlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.util.Util4Phone;
import com.tencent.qqmusic.mediaplayer.util.WaitNotify;
import com.tencent.qqmusic.mediaplayer.utils.AudioUtil;
import com.tencent.qqmusic.mediaplayer.utils.PlayStuckTraceWatch;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 播放器主类，负责音频数据的解码、输出和管理。
 * 协调解码器、输出处理器、回调监听器等组件协同工作。
 */
public class NewPlayer extends NewPlayerBase implements PlayerDelegate, INewPlayer, Runnable {
    public static final String TAG = "NewPlayer";
    public static final int MAX_RETRY_COUNT = 20;
    /**
     * Tolerance in milliseconds, used twice. decodeEndOrFailed treats a decode that stops within
     * this distance of the duration as a normal end: for a 200000 ms track, position 196000 counts
     * as complete and 150000 as a failure. getPlayPosition trusts the output position only while
     * it stays within this distance of the position derived from decoding.
     */
    public static final int DECODE_END_THRESHOLD_MS = 5000;
    /**
     * Shared by all instances; each construction increments it, so the first NewPlayer gets id 1
     * and later ones count up from there.
     */
    public static final AtomicInteger playerIdCounter = new AtomicInteger(0);

    /**
     * Per-instance id taken from playerIdCounter during field initialisation, before the
     * constructor body runs; in this class it only appears in log lines.
     */
    public int playerId = playerIdCounter.addAndGet(1);

    // 线程同步控制对象，用于管理播放暂停和恢复的线程同步
    @NonNull
    public final WaitNotify signalControl = new WaitNotify();

    // 可重入锁，用于保护共享资源的线程安全访问
    public final ReentrantLock lock = new ReentrantLock();

    // 条件变量，与锁配合使用，实现等待/通知机制
    public final Condition condition = lock.newCondition();

    /** 播放状态回调接口 */
    @NonNull
    public final NewPlayerCallback callback;

    /** 音频输出处理器，负责将解码后的音频数据输出到音频设备 */
    public BaseOutputHandler outputHandler;

    //线程事件循环
    @Nullable
    public Looper eventLooper;
    /**
     * Handler on eventLooper used for every asynchronous callback post; releaseEventLoop clears
     * its pending messages and sets it to null, after which postToEventLoop and
     * postToEventLoopDelayed silently drop work.
     */
    @Nullable
    public Handler eventHandler;

    /**
     * Decode block size in bytes, taken from outputHandler.getBufferSize() each time
     * createAudioTrackIfNeeded builds an output; it stays 0 until the first build, and decodeData,
     * preDecodeWhenNextPrepared and the conversion helpers size their buffers from it.
     */
    public int bufferSize; //创建解码buffer大小
    /**
     * Last position getPlayPosition returned; a successful seek also sets it, so queries made
     * while the output reports -1 or before audioInfo exists return the seek target.
     */
    public long cachedPosition = 0; //缓存的播放进度

    /**
     * Reset to false for each new working player; the first non-empty decoded block sets it, moves
     * the state to 4 and posts onStarted. decodeEndOrFailed treats a decode end while this is
     * still false as a failure rather than a completion.
     */
    public boolean hasDecoded = false; //标记是否成功解码过，用于决定是否回调播放开始

    /**
     * Holds the current block from decode through conversion to write; after a partial write it
     * keeps the unwritten tail at the front for the next pass.
     */
    public final BufferInfo decodeBuffer = new BufferInfo(); // 解码缓冲
    public final BufferInfo tempBuffer = new BufferInfo(); // 中间处理缓冲
    /**
     * Float copies of the decoded block, filled by convertBitDepth when the output does float
     * processing; in that mode listeners, silence trimming and writeFloat work on these float
     * buffers rather than on decodeBuffer.
     */
    public final FloatBufferInfo floatDecodeBuffer = new FloatBufferInfo();
    public final FloatBufferInfo floatTempBuffer = new FloatBufferInfo(); // 中间处理缓冲
    /**
     * One block decoded ahead from the next player by preDecodeWhenNextPrepared; runPlayerLoop
     * arms usePreDecode when it is non-empty, and decodeData consumes it once and then sets it to
     * null.
     */
    public BufferInfo preDecodeBuffer = null; //预解码缓冲
    public volatile boolean usePreDecode = false;
    /**
     * Counts output rebuilds after write-failure errors; onError compares it with playerFlag, not
     * with MAX_RETRY_COUNT.
     */
    public int retryCount = 0; // 当前重试次数
    /**
     * Access is synchronized on the stack itself because caller threads push seeks while the
     * decode thread pops them; only the most recently pushed position is executed.
     */
    public final Stack<Integer> seekStack = new Stack<>(); // seek任务栈，保存待执行的跳转位置（毫秒）
    /**
     * Raw return of the last decoder call, including the top-up calls in decodeData; when a block
     * comes back empty, the loop passes this value to decodeEndOrFailed as the error code.
     */
    public int lastDecodeResult = 0; // 上一次音频解码结果
    /**
     * A value of 0 means not yet resolved. While it is 0, decodeData tops up short blocks and
     * fixes an unknown source bit depth, then stores the output bit depth here.
     */
    public int playBitDepth = 0; // 播放位深
    /**
     * Running byte count of decoded data; together with the decode position it is used to guess
     * the bit depth when the source reports none.
     */
    public long totalDecodedSize = 0;// 已解码数据大小

    /**
     * Set by processAudioListeners from the listener chain's result; when true, the block counts
     * as consumed and is not written to the output.
     */
    public boolean listenerHandled = false;
    /**
     * Set once a seek has been executed; reportUnderrun stays silent while it is true.
     */
    public boolean seekInProgress = false;
    /**
     * Set by flashBackIfWorking on a caller thread and consumed by handleSeekAction on the decode
     * thread when no seek is pending.
     */
    public boolean flashbackPending = false;

    /**
     * Volatile so caller threads can stop the loop; every wait in runPlayerLoop rechecks it, and
     * requestExit wakes both kinds of wait after setting it.
     */
    public volatile boolean exitRequested = false;
    /**
     * Set when the tail-trimming window opens for the current player; once it is set, every later
     * PCM block is scanned for a trailing silent run.
     */
    public boolean endEmptyFrameFound = false;  //是否开始检测尾部空帧

    /**
     * Despite the name, both parts of getEmptyFrameTime are written when the tail is trimmed: this
     * one holds the duration cut from the final block, and endEmptyFrameTime holds the track time
     * still remaining at that point.
     */
    public long startEmptyFrameTime = 0;
    public long endEmptyFrameTime = 0;

    /**
     * True while the start of a player reached by a planned switch is still being scanned for
     * silence; it is cleared once sound is found or the decode position passes
     * startEmptyFrameRemoveTimeMs.
     */
    public boolean detectingStartEmpty = false; //是否在检测头部空帧

    /**
     * Set when the loop leaves a player through a planned switch, either a decode end with the
     * next player ready or a trimmed silent tail. It is passed to onSourceChange for the next
     * player and gates head-silence detection, then cleared.
     */
    public boolean switchPending = false;
    // 头部空帧跳过的时长
    public long startSkipTime = 0;
    /**
     * Head-silence skip in milliseconds, exposed through getStartSkipPosition. startSkipTime is
     * added to the output position in getPlayPosition and zeroed on a seek, while this copy is
     * only reset when a new player starts.
     */
    public long startSkipPosition = 0;

    /**
     * Ensures onPrepareNext is posted at most once per working player; it also gates the
     * cross-fade and auto-mix questions, which start only after it is set.
     */
    public boolean nextPlayerPrepareAsked = false;    // 是否曾经询问过是否需要预先准备下一个Player

    // 等待播放的播放器列表
    public final LinkedBlockingDeque<CommonPlayer> nextPlayers = new LinkedBlockingDeque<>();
    // 回调适配器，处理切歌、播放状态等事件
    public final SeamlessPlayersListenerCallback seamlessListener = new SeamlessPlayersListenerCallback();

    /**
     * Volatile because caller threads compare against it in every *IfWorking method; only the
     * decode thread assigns it, in prepareNextPlayer and when a player finishes.
     */
    @Nullable
    public volatile CommonPlayer workingPlayer = null; // 当前正在处理的播放器
    @Nullable
    public AudioInformation audioInfo = null; // 当前音频信息
    /**
     * Output configuration of the working player; createAudioTrackIfNeeded builds the output from
     * it, and updateAudioFormat replaces it when listener output changes the sample rate or
     * channel count.
     */
    @Nullable
    public CreateAudioTrackInfo audioTrackInfo = null;
    /**
     * Holds the numeric playback state; the is*State methods below map 0, 4, 5, 6, 7, 8 and 9 to
     * idle, playing, paused, stopped, complete, end and error.
     */
    @NonNull
    public final PlayerStateRunner stateRunner = new PlayerStateRunner(0); // 播放器状态机
    /**
     * True until the first player finishes. While it is true, the loop waits for a player to be
     * added and, after preparing, waits for playback to start; once it is false, an empty queue
     * ends the loop.
     */
    public boolean firstPlay = true;
    // 异步音量相关参数
    public volatile boolean asyncVolume = false;     // 是否有待异步设置的音量
    /**
     * Last volume requested by the caller. Fade factors scale these values, and stopFadeIn and
     * stopFadeOut restore them exactly. setVolumeIfWorking writes them only when
     * asyncVolumeEnabled; otherwise they keep their initial 1 and fades scale from full volume.
     */
    public volatile float pendingLeftVolume = 1f;      // 待处理的左声道音量
    public volatile float pendingRightVolume = 1f;     // 待处理的右声道音量
    public volatile int pendingFlags = 0;

    /**
     * Underrun total already reported; the loop reports only the increase over it, and
     * runPlayerLoop resets it to 0 for each new player.
     */
    public volatile int lastUnderrunCount = 0; //已记录的underrun个数

    /**
     * True until the first write for the current player; the timing-based underrun check used
     * before Android N skips that first write.
     */
    public volatile boolean firstWrite = true;
    // 播放器重置/停止相关参数
    @Nullable
    public volatile CommonPlayer resetPlayer = null;  // 需要重置的播放器
    /**
     * resetPlayer and stopPlayer hand a reset or stop of the working player from a caller thread
     * to the decode thread. The decode thread consumes each one at the top of its next pass via
     * releaseResetPlayer or releaseStopPlayer, then leaves the inner loop.
     */
    @Nullable
    public volatile CommonPlayer stopPlayer = null;   // 需要停止的播放器

    // 交叉淡入淡出相关参数
    public long crossFadeStartTime = 0;               // 交叉淡入淡出起始时间戳
    /**
     * crossFadeAsked and autoMixAsked become true only when the callback agrees; until then
     * askStartCrossFade and askStartAutoMix post the question again on every non-empty block.
     * Their start-time partners record when the first question ran.
     */
    public boolean crossFadeAsked = false; // true 表示 外部播放器manager询问过是否需要进行交叉淡入淡出
    /**
     * The fade flags are volatile because startFadeIn, startFadeOut and requestStopFade may run on
     * other threads, while handleVolumeSet on the decode thread applies and ends the fades.
     */
    public volatile boolean fadingOut = false;               // 是否正在淡出
    public CrossFadeModulatorBase fadeOutModulator = null;// 淡出音量调制器
    public volatile boolean fadingIn = false;                // 是否正在淡入
    public CrossFadeModulatorBase fadeInModulator = null; // 淡入音量调制器
    public volatile boolean stopFadeRequested = false;
    public long autoMixStartTime = 0;     // AutoMix 起始时间戳
    public boolean autoMixAsked = false; // true 表示 外部播放器manager询问过是否需要进行automix

    // 播放器状态监听回调，监听播放器内部事件并进行处理
    public final PlayerListenerCallback playerListener = new PlayerListenerCallback() {
        // 播放准备完成回调
        @Override
        public void onPrepared(BaseMediaPlayer bmp) {
            // Only the working player's preparation moves the state runner. signalAll runs under
            // lock, and runPlayerLoop checks the player's state under the same lock before
            // awaiting, so the wake-up cannot be missed.
            Logger.info(TAG, "playerListenerCallback.onPrepared bmp = " + bmp);
            if (bmp == workingPlayer) {
                try {
                    lock.lock();
                    stateRunner.transfer(3, 0, 1, 2);
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
            }
        }

        // 播放完成回调，通知seamless监听器
        @Override
        public void onCompletion(BaseMediaPlayer bmp) {
            Logger.info(TAG, "playerListenerCallback.onCompletion bmp = " + bmp);
            // Forwarded for any player, working or queued, without touching the state runner.
            seamlessListener.onCompletion(bmp);
        }

        // 播放错误回调，处理重试和错误上报
        @Override
        public void onError(BaseMediaPlayer bmp, int what, int extra, int backInfoErrorCode) {
            Logger.error(TAG, "playerListenerCallback.onError bmp = " + bmp + " what = " + what + ", extra = " + extra);
            if (bmp == workingPlayer) {
                // Output write failures of these two kinds are retried by rebuilding the output
                // with Type_WriteFailed, which forces creation even when the configuration is
                // unchanged. Each retry counts against playerFlag, and playback resumes only if
                // the output was playing. The return skips both the error state and the
                // forwarding.
                if (what == 92 && (extra == 102 || extra == 105)) {
                    //如果retryCount小于允许的次数，才尝试重建输出
                    if (retryCount < playerFlag) {
                        retryCount += 1;
                        boolean previousState = outputHandler.isPlaying();
                        boolean success = createAudioTrackIfNeeded(BaseOutputHandler.CreateType.Type_WriteFailed);
                        //判断上一次的状态，如果是playing，重新create之后需要重新play
                        if (success && previousState) {
                            outputHandler.play();
                        }
                        return;
                    }
                }
                // Any other error from the working player sets state 9, which isErrorState
                // reports, and wakes the loop if it is blocked awaiting preparation so that it can
                // exit.
                try {
                    lock.lock();
                    stateRunner.setState(9);
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
                seamlessListener.onError(bmp, what, extra, backInfoErrorCode);
            } else {
                seamlessListener.onError(bmp, what, extra, backInfoErrorCode);
            }
        }

        // 播放状态变化回调，通知seamless监听器
        @Override
        public void onStateChanged(BaseMediaPlayer bmp, int playerState) {
            // Only the working player's state is mirrored into stateRunner, but every player's
            // change is still forwarded.
            if (bmp == workingPlayer) {
                stateRunner.setState(playerState);
            }

            seamlessListener.onStateChanged(bmp, playerState);
        }

        // seek完成回调
        @Override
        public void onSeekComplete(BaseMediaPlayer bmp, int seekPosition) {
            Logger.info(TAG, "playerListenerCallback.onSeekComplete bmp = " + bmp + " seekPosition = " + seekPosition);
            seamlessListener.onSeekComplete(bmp, seekPosition);
        }

        @Override
        public void onStarted(BaseMediaPlayer bmp) {
            seamlessListener.onStarted(bmp);
        }

        // 播放进度更新回调
        @Override
        public void onProgressUpdate(BaseMediaPlayer bmp, int currentTime) {
            seamlessListener.onProgressUpdate(bmp, currentTime);
        }


    };

    /**
     * Each execute call starts a fresh named thread at maximum priority; startDecodeThread passes
     * a null handler, and run() itself catches every Throwable.
     */
    public final QMThreadExecutor decodeExecutor = new QMThreadExecutor() {
        @Override
        public void execute(Runnable task, Thread.UncaughtExceptionHandler exceptionHandler) {
            Thread decodeThread = new Thread(task, "NewPlayer_Decode");
            decodeThread.setUncaughtExceptionHandler(exceptionHandler);
            decodeThread.setPriority(Thread.MAX_PRIORITY);
            decodeThread.start();
        }
    };

    /**
     * Read once at construction from Util4Phone.TELECOM_CODE(). When true, volume changes are
     * deferred to the decode thread through handleVolumeSet instead of touching the output from
     * the caller's thread.
     */
    public boolean asyncVolumeEnabled;

    /**
     * 构造函数。
     *
     * @param playbackCallback 播放回调，用于通知播放状态变化
     * @param type             - 音频输出类型枚举
     */
    public NewPlayer(@NonNull NewPlayerCallback playbackCallback, AudioOutputType type) {
        // The output handler and its error callback are set up before the decode thread starts,
        // because the loop uses outputHandler as soon as a player is queued; the thread is
        // therefore started last.
        Logger.info(TAG, "NewPlayer mPlayerID = " + playerId);
        this.callback = playbackCallback;
        asyncVolumeEnabled = Util4Phone.TELECOM_CODE();
        this.outputHandler = OutputDeviceManager.createOutputHandler(type);
        initOutput();
        initEventLoop();
        startDecodeThread();
    }

    public final void initEventLoop(){
        // Uses the shared looper from EventLoopHandler, so callbacks posted through eventHandler
        // run on that looper's thread, not on the decode thread.
        eventLooper = EventLoopHandler.getLooper();
        eventHandler=new Handler(eventLooper);
    }

    public final void initOutput(){
        // Resets the state to 0 (idle). Errors raised inside the output handler are routed through
        // reportError, so they reach playerListener.onError and its write-failure retry logic with
        // the current working player attached.
        setState(0);
        // 错误回调，处理底层报错
        ErrorCallback errorCallback = new ErrorCallback() {
            @Override
            public void onError(int what, int extra){
                reportError(workingPlayer, what, extra);
            }
        };
        outputHandler.setErrorCallback(errorCallback);
    }

    /**
     * These queries synchronize on this instance, not on lock; the decode loop calls them on every
     * pass while caller threads change the state through stateRunner.
     */
    public final synchronized boolean isIdleState() {
        return stateRunner.isState(0);
    }

    public final synchronized boolean isPausedState() {
        return stateRunner.isState(5);
    }

    public final synchronized boolean isErrorState() {
        return stateRunner.isState(9);
    }

    public final synchronized boolean isStoppedState() {
        return stateRunner.isState(6);
    }

    public final synchronized boolean isCompleteState() {
        return stateRunner.isState(7);
    }

    public final synchronized boolean isEndState() {
        return stateRunner.isState(8);
    }

    public synchronized boolean isPlayingState() throws IllegalStateException {
        return stateRunner.isState(4);
    }

    // 播放线程主循环，阻塞式处理所有音频解码和输出
    public final void runPlayerLoop() throws InterruptedException {
        // Outer loop, one iteration per working player. It takes the next queued player, waits for
        // preparation, and builds or reuses the output. It then runs the inner block loop until
        // the player ends, is stopped or reset, or fails. Afterwards it hands off to the next
        // player and schedules the finished player's completion callbacks.
        Logger.info(TAG, "NewPlayerLoop start, mPlayerID = " + playerId + " Thread name = " + Thread.currentThread().getName());
        while (!exitRequested) {

            // With no working player, the loop pops the next queued one, or during first play
            // polls every 10 ms until one is added; after the first player has finished, an empty
            // queue ends the loop.
            if (workingPlayer == null) {
                if (!nextPlayers.isEmpty()) {
                    prepareNextPlayer();
                } else if (firstPlay) {
                    // 第一次播放，等待播放器加入
                    Thread.sleep(10);
                } else {
                    Logger.info(TAG, "seamlessPlayerLoop player list is empty, not first play, exit!");
                    break;
                }
                continue;
            }

            // player非正常状态时退出
            int playerState = workingPlayer.getPlayerState();
            // A working player already in state 7, 8, 9 or 6 ends the whole loop rather than being
            // skipped.
            if (playerState == 7 || playerState == 8
                    || playerState == 9 || playerState == 6) {
                Logger.error(TAG, formatLog(workingPlayer, "seamlessPlayerLoop player state is wrong, playerState = " + playerState));
                break;
            }
            try {
                // The state is checked under lock because onPrepared changes it and signals under
                // that same lock; a check made outside the lock could let the signal fire between
                // the check and await, and the thread would then block.
                lock.lock();
                playerState = workingPlayer.getPlayerState();
                if (playerState != 3 && playerState != 4 && playerState != 5) {
                    Logger.info(TAG, formatLog(workingPlayer, "seamlessPlayerLoop wait for working player prepared..."));
                    condition.await();
                }
            } finally {
                lock.unlock();
            }
            // After waking, the player may still be unprepared, for example when requestExit or an
            // error signalled the condition; the loop then exits.
            playerState = workingPlayer.getPlayerState();
            if (playerState != 3 && playerState != 4 && playerState != 5) {
                Logger.error(TAG, formatLog(workingPlayer, "seamlessPlayerLoop working player is not prepared, exit!"));
                break;
            }

            // init state:
            hasDecoded = false;
            // Per-player flags are reset before the first block, so start callbacks, the
            // prepare-next question and underrun accounting begin fresh for this player.
            nextPlayerPrepareAsked = false;

            firstWrite = true;
            lastUnderrunCount = 0;

            // A block decoded ahead for this player is used as its first block instead of calling
            // the decoder.
            if (preDecodeBuffer != null && preDecodeBuffer.bufferSize > 0) {
                usePreDecode = true;
            }

            audioInfo = workingPlayer.getCurrentAudioInformation();
            audioTrackInfo = workingPlayer.getCreateAudioTrackInfo();
            // Without track info no output can be built, so the loop stops.
            if (audioTrackInfo == null) {
                Logger.error(TAG, formatLog(workingPlayer, "seamlessPlayerLoop create audio track info is null, exit!"));
                break;
            }

            // On a switch, the existing output is reused when needCreate reports that the new
            // configuration matches; the result is false only when a required build fails.
            boolean notifyPlay = createAudioTrackIfNeeded(BaseOutputHandler.CreateType.Type_SourceChange);

            // EMPTY_SAMPLE_THRESHOLD converts seamlessEmptyCheckTimeMs into a count of interleaved
            // samples: at 44100 Hz, 2 channels and 100 ms it is 44100 × 100 × 2 / 1000 = 8820.
            if (notifyPlay) {
                // 检测尾部空数据的阈值
                int EMPTY_SAMPLE_THRESHOLD = audioTrackInfo.sampleRate * seamlessEmptyCheckTimeMs * audioTrackInfo.channels / 1000;
                long onSourcechangeTime = System.currentTimeMillis();
                // onSourceChange runs synchronously on the decode thread.
                // seamlessListener.onPrepared is posted to the event loop instead, and is skipped
                // if the state has reached 8 (end) by the time it runs.
                callback.onSourceChange(this, workingPlayer, switchPending, onSourcechangeTime);
                postToEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        if(getState() == 8){
                            Logger.warn(TAG,"[run] state changed to END during postRunnable!");
                            return;
                        }
                        seamlessListener.onPrepared(workingPlayer);
                    }
                });

                // Only the first player waits here for playback to be requested; players reached
                // later start without this wait. resumePlay and requestExit end the wait through
                // doNotify.
                if (firstPlay) {
                    if (!isPlayingState() && !exitRequested) {
                        // 已准备好，等待开始播放
                        Logger.info(TAG, formatLog(workingPlayer, "prepared. waiting..."));
                        signalControl.doWait(20, 100, new WaitNotify.WaitListener() {
                            @Override
                            public boolean keepWaiting() {
                                return !isPlayingState() && !exitRequested;
                            }
                        });
                        Logger.info(TAG, formatLog(workingPlayer, "woke after preparing"));
                    }
                }

                // play
                workingPlayer.startInternal();

                /******************** 查找首尾空帧 Start ********************/
                endEmptyFrameFound = false;
                // Head-silence detection runs only for a player reached by a planned switch, with
                // startEmptyFrameRemoveTimeMs positive and the track longer than both trimming
                // windows combined; for example, windows of 1000 and 3000 ms require a duration
                // above 4000 ms.
                if (startEmptyFrameRemoveTimeMs > 0 && getDurationMs2() > (startEmptyFrameRemoveTimeMs + seamlessEmptyFrameRemoveTimeMs) && switchPending) {
                    Logger.info(TAG, formatLog(workingPlayer, "start detect start empty frame"));
                    detectingStartEmpty = true;
                } else {
                    detectingStartEmpty = false;
                }
                // switchPending has been consumed by onSourceChange and by the decision above, so
                // it is cleared for the new player.
                switchPending = false;

                startSkipTime = 0;
                startSkipPosition = 0;

                startEmptyFrameTime = 0;
                endEmptyFrameTime = 0;

                // writeSucc starts true so the first pass decodes. It becomes false after a
                // partial or failed write, and the next pass then writes the leftover data again
                // without decoding or converting it.
                boolean isContinuousPlayStuck = false;
                boolean isContinuousEmptySamplePos = false;
                boolean writeSucc = true;
                long totalStartEmptyFrameSize = 0;

                // Inner loop, one pass per block. Requests from other threads are handled first
                // (stop, reset, seek, volume, pause). Then a block is decoded, converted and
                // written, and the next-player questions are asked.
                while (!exitRequested) {
                    // 记录循环开始，开始计时
                    markLoopStart();

                    // 计算耗时，用于异常分析
                    traceLoopEvent("event_check_state");

                    // A stop or reset requested for the working player ends its inner loop here;
                    // the outer code then releases both and switches to the next queued player.
                    if (workingPlayer == stopPlayer) {
                        releaseStopPlayer();
                        break;
                    }
                    if (workingPlayer == resetPlayer) {
                        releaseResetPlayer();
                        break;
                    }

                    // A failed seek has already been reported as an error, so the inner loop ends.
                    if (!handleSeekAction()) {
                        break;
                    }

                    handleVolumeSet();

                    // While paused, the output is paused and the thread blocks until the state
                    // changes; continue re-runs the request checks before any decoding.
                    if (isPausedState()) {
                        waitWhilePaused();
                        continue;
                    }

                    // States 0, 9, 6 and 8 end this player's inner loop without completion
                    // handling.
                    if (isIdleState() || isErrorState() || isStoppedState() || isEndState()) {
                        break;
                    }

                    // State 7 (complete), set for example by decodeEndOrFailed when no next player
                    // is ready, tells the output to complete and ends the inner loop.
                    if (isCompleteState()) {
                        outputHandler.complete();
                        break;
                    }
                    // play() is called on every pass while playing, so the output paused by
                    // waitWhilePaused is restarted here once the state returns to 4.
                    if (isPlayingState()) {
                        outputHandler.play();
                    }

                    // 计算耗时，用于异常分析
                    traceWriteEvent("event_check_state", 0, 0);

                    // ====== 数据来源，解码或者预解码数据
                    traceLoopEvent("event_decode");
                    // t marks the start of decoding and processing; before Android N, the time
                    // from here to the write is compared with the block's play length to detect
                    // underruns.
                    long t = System.currentTimeMillis();
                    // After a partial write, the leftover block is written again instead of
                    // decoding a new one.
                    if (writeSucc && !decodeData()) {
                        break;
                    }
                    traceWriteEvent("event_decode", decodeBuffer.bufferSize, 0);
                    long pcmPlayTime = 0;
                    // An empty block means the decoder ended or failed; that case falls through to
                    // decodeEndOrFailed below.
                    if (decodeBuffer.bufferSize > 0) {
                        // The first non-empty block of a player moves the state to 4 (playing) and
                        // posts onStarted to the event loop.
                        if (!hasDecoded) {
                            // get valid data
                            setState(4);
                            postToEventLoop(new Runnable() {
                                @Override
                                public void run() {
                                    playerListener.onStarted(workingPlayer);
                                }
                            });
                            hasDecoded = true;
                        }
                        // ====== 数据处理，位深、采样率、格式等信息同步
                        if (writeSucc && this.outputHandler.getAudioDataType() == AudioDataType.TYPE_PCM) {

                            // Conversions run only for PCM output and only on fresh data; a block
                            // left over from a partial write has already been converted.
                            convertBitDepth();

                            // Before Android N there is no underrun counter, so this block's play
                            // time is computed for the timing-based check after the write.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                if (outputHandler.isFloatProcess()) {
                                    pcmPlayTime = AudioUtil.calcFloatPlayTimeMs(floatDecodeBuffer.floatArray, floatDecodeBuffer.bufferSize, floatDecodeBuffer.getChannels(), floatDecodeBuffer.getSampleRate());
                                } else {
                                    pcmPlayTime = AudioUtil.calcPcmPlayTimeMs(decodeBuffer.byteArray, decodeBuffer.bufferSize, decodeBuffer.getChannels(), decodeBuffer.getSampleRate(), 2);
                                }
                            }

                            // 查找尾部连续空数据
                            if (!endEmptyFrameFound && seamlessEmptyFrameRemoveTimeMs > 0 && getDurationMs2() > seamlessEmptyFrameRemoveTimeMs + startEmptyFrameRemoveTimeMs && getDurationMs2() - getDecodePosition() < seamlessEmptyFrameRemoveTimeMs && isNextPlayerReady()) {
                                Logger.info(TAG, formatLog(workingPlayer, "start detect end empty frame"));
                                endEmptyFrameFound = true;
                            }

                            // Tail trimming starts once the remaining duration falls below
                            // seamlessEmptyFrameRemoveTimeMs, the track is longer than both
                            // windows, and the next player is ready. With a 200000 ms track and a
                            // 3000 ms window, it starts after decode position 197000. Each block
                            // is then cut at its trailing silent run, if it has one.
                            if (endEmptyFrameFound) {
                                isContinuousEmptySamplePos = needExitCurPlayForEmptyData(EMPTY_SAMPLE_THRESHOLD);
                                if (isContinuousEmptySamplePos) {
                                    // When a silent tail is found, the time still left in the
                                    // track is recorded as end silence, clamped at 0.
                                    long dur = getDurationMs2() - getDecodePosition();
                                    endEmptyFrameTime = dur > 0 ? dur : 0;
                                    Logger.info(TAG, formatLog(workingPlayer, "needExitCurPlayForEmptyData, mEndEmptyFrameDurationAfterDecodeTime = " + endEmptyFrameTime));
                                }
                            }

                            // Head detection is abandoned once decoding passes the head window, so
                            // silence beyond that window is not skipped.
                            if (detectingStartEmpty && getDecodePosition() > startEmptyFrameRemoveTimeMs) {
                                detectingStartEmpty = false;
                            }

                            // detectStartEmptyFrames strips leading silence from the block and
                            // reports how many samples it dropped. A block that is silent
                            // throughout is not written at all (continue), and its whole length is
                            // added to the running total.
                            if (detectingStartEmpty) {
                                long[] emptySamplePosition = new long[1];
                                // 查找头部非空数据
                                boolean isContinuousNotEmpty = detectStartEmptyFrames(1, emptySamplePosition);
                                totalStartEmptyFrameSize += emptySamplePosition[0];
                                if (!isContinuousNotEmpty) {
                                    // skip current block
                                    continue;
                                }
                                // Converts the dropped interleaved sample count into milliseconds:
                                // 88200 samples at 2 channels and 44100 Hz give 1000 × 88200 / 2 /
                                // 44100 = 1000 ms.
                                startSkipTime = 1000 * totalStartEmptyFrameSize / audioTrackInfo.channels / audioTrackInfo.sampleRate;
                                startSkipPosition = startSkipTime;
                                detectingStartEmpty = false;

                                // set seek position
                                workingPlayer.setStartSkipPosition(startSkipPosition);

                                if (startSkipTime > 0) {
                                    notifySeekComplete(startSkipTime);
                                }

                                Logger.info(TAG, formatLog(workingPlayer, "detectContNotEmptySamplePos, mStartSkipTime = " + startSkipTime));
                            }

                            // Listeners see data at the decoder's rate and channel layout;
                            // resampling to the output rate comes after them.
                            updateAudioFormat();
                            convertSampleRate();
                        }

                        // ======= 输出数据
                        if (outputHandler.isReady() && isPlayingState()) {
                            // Blocks are written only when the output is ready and the state is
                            // playing. Otherwise this block is not written and, since writeSucc is
                            // still true, the next pass decodes over it.
                            listenerHandled = false;
                            if (writeSucc) {
                                // Listeners from getAudioListeners(true) run in place on the
                                // block; if they report it handled, the block is not written to
                                // the output.
                                processAudioListeners();
                            }
                            if (!listenerHandled) {
                                if (writeSucc) {
                                    convertFloatToPcm();
                                }
                                long duration = System.currentTimeMillis() - t;
                                // 记录写入耗时
                                traceLoopEvent("event_write");
                                // Float output takes floatDecodeBuffer, anything else takes the
                                // byte buffer. On a partial write the unwritten tail moves to the
                                // front: writing 3000 of 4096 leaves 1096 entries at index 0 and
                                // writeSucc false. A write of 0 or less leaves the buffer
                                // unchanged for the next try.
                                if (!outputHandler.isPcmOutput() && outputHandler.isFloatProcess()) {
                                    int writeNum = outputHandler.writeFloat(floatDecodeBuffer);
                                    writeSucc = (writeNum == floatDecodeBuffer.bufferSize);
                                    if (writeNum > 0 && writeNum < floatDecodeBuffer.bufferSize) {
                                        for (int i = writeNum; i < floatDecodeBuffer.bufferSize; i++) {
                                            floatDecodeBuffer.floatArray[i - writeNum] = floatDecodeBuffer.floatArray[i];
                                        }
                                        floatDecodeBuffer.bufferSize -= writeNum;
                                    }
                                    traceWriteEvent("event_write", 0, writeNum);
                                } else {
                                    int writeNum = outputHandler.write(decodeBuffer);
                                    writeSucc = (writeNum == decodeBuffer.bufferSize);
                                    if (writeNum > 0 && writeNum < decodeBuffer.bufferSize) {
                                        for (int i = writeNum; i < decodeBuffer.bufferSize; i++) {
                                            decodeBuffer.byteArray[i - writeNum] = decodeBuffer.byteArray[i];
                                        }
                                        decodeBuffer.bufferSize -= writeNum;
                                    }
                                    traceWriteEvent("event_write", 0, writeNum);
                                }
                                // Marks the end of the write for the stuck-trace watch of the
                                // current player.
                                onWriteFinished();
                                // On Android N and later, the output's cumulative underrun counter
                                // is used: a total of 5 with 3 already reported reports 2 and
                                // stores 5.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    int totalUnderrunCount = outputHandler.getUnderrunCount();

                                    if (totalUnderrunCount > 0 && totalUnderrunCount > lastUnderrunCount) {
                                        Logger.info(TAG, "get underrun, totalUnderrunCount = " + totalUnderrunCount + " isContinuousPlayStuck = " + isContinuousPlayStuck);
                                        int underrunCount = totalUnderrunCount - lastUnderrunCount;
                                        reportUnderrun(underrunCount);
                                        lastUnderrunCount = totalUnderrunCount;
                                        isContinuousPlayStuck = true;
                                    } else {
                                        isContinuousPlayStuck = false;
                                    }
                                } else if (pcmPlayTime > 0 && duration > pcmPlayTime && !firstWrite) {
                                    // Before N, a block whose decode-to-write time exceeded its
                                    // own play time counts as one underrun, except on a player's
                                    // first write.
                                    Logger.info(TAG, "get pcmHandleTime > pcmPlayTime, isContinuous = " + isContinuousPlayStuck);
                                    reportUnderrun(1);
                                    isContinuousPlayStuck = true;
                                } else {
                                    isContinuousPlayStuck = false;
                                }
                                firstWrite = false;

                                // 处理连续空数据
                                if (isContinuousEmptySamplePos && writeSucc) {
                                    // The block already had its silent tail cut off and was
                                    // written in full, so the player is marked complete (7) and a
                                    // planned switch to the next player follows.
                                    Logger.info(TAG, formatLog(workingPlayer, "continuous empty samples, exit current play!"));
                                    stateRunner.setState(7);
                                    switchPending = true;
                                    break;
                                }
                            }
                        }

                        // These run after every non-empty block, whether written or not; each one
                        // acts only inside its own time window.
                        askPrepareNextPlayerIfNeeded();
                        askStartCrossFade();
                        askStartAutoMix();
                        continue;
                    }

                    // decodeEndOrFailed returns true only when decoding reached the end and the
                    // next player is ready. Otherwise it has either set state 7, which the next
                    // pass handles as completion, or reported an error and set exitRequested.
                    boolean changePlayer = decodeEndOrFailed(lastDecodeResult);
                    Logger.info(TAG, formatLog(workingPlayer, "seamlessPlayerLoop decode end, change player = " + changePlayer));
                    if (changePlayer) {
                        switchPending = true;
                        break;
                    }
                }

                // The silence trimmed from this player is stored on it before it is released.
                workingPlayer.setEmptyFrameTime(getEmptyFrameTime());

                // Errors and exit requests end the outer loop; the finally block in run() then
                // releases everything.
                if (isErrorState()) {
                    break;
                }
                if (exitRequested) {
                    break;
                }

                // 当前播放器
                final CommonPlayer finishingPlayer = workingPlayer;
                // Captured before workingPlayer is cleared, so the delayed runnable below still
                // refers to the finished player and knows whether it completed.
                final boolean playerCompleteState = isCompleteState();

                // 释放待停止/重置的播放器，并切换到下一个播放器
                releaseStopPlayer();
                releaseResetPlayer();
                // workingPlayer must be cleared before prepareNextPlayer, which refuses to replace
                // a non-null player. If the queue is empty, workingPlayer stays null and the next
                // outer iteration ends the loop, because firstPlay is now false.
                workingPlayer = null;
                firstPlay = false;
                prepareNextPlayer();

                // The finished player's audio still queued in the output is the smaller of
                // remaining time and buffer time, floored at 0: 300 ms remaining with a 500 ms
                // buffer gives 300 ms.
                long audioOutputBufferDuration = Math.min(outputHandler.getRemainTime(), outputHandler.getBufferTime());
                // 音频输出buffer中剩下的音频时长
                long audioTrackRemainTime = Math.max(audioOutputBufferDuration, 0);
                Logger.info(TAG, "seamlessPlayerLoop audioTrackRemainTime = " + audioTrackRemainTime + " ms");
                // onPlayerSwitched receives the new working player, which is null when the queue
                // was empty.
                callback.onPlayerSwitched(this, workingPlayer, System.currentTimeMillis(), audioTrackRemainTime);

                // The finished player's own listener list is restored, and its completion
                // callbacks are delayed by the queued audio time, so they fire when its last
                // samples should leave the output rather than when decoding finished.
                postToEventLoopDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "seamlessPlayerLoop player complete workingPlayer = " + finishingPlayer);
                        ListPlayerListenerCallback finishingListenerCallback = seamlessListener.removePlayerListener(finishingPlayer);
                        finishingPlayer.setPlayerDelegate(null);
                        finishingPlayer.setPlayerListenerCallback(finishingListenerCallback);
                        if (playerCompleteState) {
                            finishingListenerCallback.onStateChanged(finishingPlayer, 7);
                            finishingListenerCallback.onCompletion(finishingPlayer);
                        }
                    }
                }, (int) audioTrackRemainTime);

            } else {
                Logger.error(TAG, formatLog(workingPlayer, "seamlessPlayerLoop createAudioTrackIfNeed failed!"));
                break;
            }
        }
        Logger.info(TAG, "seamlessPlayerLoop end, thread: " + Thread.currentThread().getName());
    }

    /**
     * Tells both listener groups of the working player (getAudioListeners with false and with
     * true) about the new position; either list may be null. Callers pass either the executed seek
     * target or the head-silence skip.
     */
    public final void notifySeekComplete(long startSkipTime) {
        List<IAudioListener> audioListeners = workingPlayer.getAudioListeners(false);
        if (audioListeners != null) {
            for (IAudioListener audioListener : audioListeners) {
                audioListener.onPlayerSeekComplete(startSkipTime);
            }
        }
        List<IAudioListener> localeAudioListeners = workingPlayer.getAudioListeners(true);
        if (localeAudioListeners != null) {
            for (IAudioListener audioListener : localeAudioListeners) {
                audioListener.onPlayerSeekComplete(startSkipTime);
            }
        }
    }

    /**
     * Drops audio queued in the output; used when a stop or reset of the working player is handed
     * to the decode thread.
     */
    public final void flushOutput() {
        if (outputHandler != null) {
            outputHandler.flush();
        }
    }

    /**
     * Only the latest pushed position is executed: after pushes of 1000, 5000 and 3000, the loop
     * seeks to 3000 and discards the rest. A failed seek or a missing decoder reports an error and
     * returns false, which ends the inner loop. Success updates the output, cachedPosition and
     * listeners, and clears startSkipTime so getPlayPosition stops adding the head skip.
     */
    public final boolean handleSeekAction() {
        // seek current player
        int seekPosition = -1;

        synchronized (seekStack) {
            if (!seekStack.empty()) {
                seekPosition = seekStack.pop();
                seekStack.clear();
                Logger.info(TAG, formatLog(workingPlayer, "execute seek: " + seekPosition + ", abandon the others"));
            }
        }

        if (seekPosition >= 0) {
            int result = -1;
            if (workingPlayer.getDecoder() != null) {
                result = workingPlayer.getDecoder().seekTo(seekPosition);
            } else {
                Logger.error(TAG, formatLog(workingPlayer, "[handleSeekAction] decoder is null"));
            }

            if (result < 0) {
                Logger.error(TAG, formatLog(workingPlayer, "[handleSeekAction] seekTo failed: " + result));
                reportError(workingPlayer, 95, 74);
                return false;
            }
            outputHandler.onSeek(seekPosition);
            cachedPosition = seekPosition;
            startSkipTime = 0;
            notifySeekComplete(seekPosition);

            seamlessListener.onSeekComplete(workingPlayer, seekPosition);
            seekInProgress = true;
        } else {
            // 没有seek时处理回刷
            if (flashbackPending) {
                // Without a seek, a pending flashback only reads and logs the output position,
                // then clears the flag.
                int result = outputHandler.getCurrentPosition();
                Logger.error(TAG, formatLog(workingPlayer, "[handleSeekAction] flashback to " + result));
                flashbackPending = false;
            }
        }

        return true;
    }

    /**
     * Runs on the decode thread on every pass. A deferred volume is applied first; then at most
     * one fade action happens. A stop request ends only a fade-in (a fade-out continues on the
     * next pass); otherwise a fade-out is stepped, or else a fade-in. Fade volumes are
     * pendingLeftVolume and pendingRightVolume scaled by the modulator's factor.
     */
    public final void handleVolumeSet() {
        if (asyncVolume) {
            outputHandler.setVolume(pendingLeftVolume, pendingRightVolume);
            asyncVolume = false;
        }
        if (stopFadeRequested) {
            Logger.info(TAG, "handleVolumeSet mStopFadeInFadeOut mIsFadingOut = " + fadingOut + " mIsFadingIn = " + fadingIn);
            if (fadingIn) {
                stopFadeIn();
            }
            stopFadeRequested = false;
        } else if (fadingOut && fadeOutModulator != null) {
            // 处理交叉淡入淡出中的fadeout淡出音量
            if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == this.playStrategy) {
                // In auto-mix mode, reaching the fade-out end seeks the decoder to the track's end
                // so the player finishes at once, and the skipped remainder is recorded as empty
                // frame time. Before the fade start, the volume is left unchanged.
                if (getDecodePosition() >= fadeOutModulator.endPosition) {
                    // 淡出结束，seek到结尾
                    pushSeekPosition(getDurationMs2());

                    if (workingPlayer != null) {
                        workingPlayer.setEmptyFrameTime(Math.max(getDurationMs2() - getDecodePosition(), 0));
                    }

                    fadingOut = false;
                    fadeOutModulator = null;
                } else {
                    if (getDecodePosition() >= fadeOutModulator.startPosition) {
                        float factor = fadeOutModulator.getFadeOutFactor(getDecodePosition());
                        Logger.debug(TAG, "handleVolumeSet working player = " + workingPlayer + " fadeOutFactor = " + factor + " decoder position = " + getDecodePosition());

                        outputHandler.setVolume(pendingLeftVolume * factor, pendingRightVolume * factor);
                    }
                }
            } else {
                // In cross-fade mode, a decode position before the fade start, such as after a
                // backward seek, cancels the fade-out and restores the pending volume.
                if (getDecodePosition() >= fadeOutModulator.startPosition) {
                    float factor = fadeOutModulator.getFadeOutFactor(getDecodePosition());
                    Logger.debug(TAG, "handleVolumeSet working player = " + workingPlayer + " fadeOutFactor = " + factor + " decoder position = " + getDecodePosition());

                    outputHandler.setVolume(pendingLeftVolume * factor, pendingRightVolume * factor);
                } else {
                    stopFadeOut();
                }
            }

        } else if (fadingIn && fadeInModulator != null) {
            // 处理交叉淡入淡出中的fadein淡入音量
            if (getDecodePosition() > fadeInModulator.endPosition) {
                // The fade-in ends once the decode position passes the modulator's end; stopFadeIn
                // restores the pending volume and notifies the player.
                stopFadeIn();
            } else {
                float factor = fadeInModulator.getFadeInFactor(getDecodePosition());
                Logger.debug(TAG, "handleVolumeSet working player = " + workingPlayer + " fadeInFactor = " + factor + " decoder position = " + getDecodePosition());

                outputHandler.setVolume(pendingLeftVolume * factor, pendingRightVolume * factor);
            }
        }
    }

    /**
     * Pauses the output and blocks in signalControl until the state is no longer 5. resumePlay and
     * requestExit wake it through doNotify; seekIfWorking does not, because notifySeekWaiter only
     * notifies while playing.
     */
    public final void waitWhilePaused() {
        outputHandler.pause();

        Logger.info(TAG, formatLog(workingPlayer, "paused. waiting..."));
        signalControl.doWait(2000, 5, new WaitNotify.WaitListener() {
            @Override
            public boolean keepWaiting() {
                return isPausedState();
            }
        });
        Logger.info(TAG, formatLog(workingPlayer, "woke after pausing"));
    }

    // 上报数据写入完成，可用于上报卡顿
    public final void onWriteFinished() {
        // The four trace helpers below forward to the working player's PlayStuckTraceWatch, and do
        // nothing when there is no working player or it has no watch.
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.onWriteEnd();
        }
    }

    public final void traceLoopEvent(String event) {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.beginEvent(event);
        }
    }

    public final void traceWriteEvent(String event, long result, long durationMs) {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.endEvent(event, result, durationMs);
        }
    }

    // 记录循环开始，开始计时
    public final void markLoopStart() {
        PlayStuckTraceWatch watch = getStuckWatch();
        if (watch != null) {
            watch.onLoopStart();
        }
    }

    /**
     * Reads workingPlayer once into a local, so a concurrent change cannot make the null check and
     * the call see different players.
     */
    public final PlayStuckTraceWatch getStuckWatch() {
        CommonPlayer player = workingPlayer;
        PlayStuckTraceWatch watch = null;
        if (player != null) {
            watch = player.getPlayStuckTraceWatch();
        }
        return watch;
    }

    /**
     * Once releaseEventLoop has cleared eventHandler, posting does nothing. The field is copied to
     * a local first, so it cannot become null between the check and the post.
     */
    public final void postToEventLoop(Runnable runnable){
        Handler handler = eventHandler;
        if(handler!=null){
            handler.post(runnable);
        }
    }

    public final void postToEventLoopDelayed(Runnable runnable, int delay){
        Handler handler = eventHandler;
        if(handler!=null){
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Called from caller threads and from the decode thread itself (auto-mix fade-out and
     * fade-in); handleSeekAction pops the position on the next pass.
     */
    public final void pushSeekPosition(int seekPosition) {
        synchronized (seekStack) {
            Logger.info(TAG, "add seek: " + seekPosition);
            seekStack.push(seekPosition);
        }
    }

    // 询问是否需要预先准备下一个Player
    public final void askPrepareNextPlayerIfNeeded() {
        // Posts onPrepareNext once per working player, when the remaining time enters the
        // strategy's preload window from isInNextPlayerWindow; the callback runs on the event loop
        // with delay 0.
        if (isInNextPlayerWindow()) {
            if (!nextPlayerPrepareAsked) {
                Logger.info(TAG, "askPrepareNextPlayerIfNeeded onStartPrepareNext, interval = " + (getDurationMs2() - getDecodePosition()));
                nextPlayerPrepareAsked = true;

                postToEventLoopDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPrepareNext(NewPlayer.this);
                    }
                }, 0);
            }
        }
    }

    // 询问是否需要开始AutoMix
    public final void askStartAutoMix() {
        // interval is captured now and handed to shouldAutoMix later on the event loop. The
        // question is posted again on each block until a callback returns true, and
        // autoMixStartTime keeps only the time of the first run. Unlike cross-fade, no interval
        // limit applies here.
        long interval = getDurationMs2() - getDecodePosition();
        if (nextPlayerPrepareAsked && PlayStrategy.PLAY_STRATEGY_AUTO_MIX == this.playStrategy && autoMixOutTimeMs > 0) {
            if (!autoMixAsked) {
                postToEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        // 询问是否需要并进行AutoMix
                        if (callback.shouldAutoMix(NewPlayer.this, workingPlayer, interval)) {
                            autoMixAsked = true;
                        }

                        if (autoMixStartTime == 0) {
                            autoMixStartTime = System.currentTimeMillis();
                            Logger.info(TAG, "askStartAutoMix, first interval = " + interval);
                        }
                    }
                });
            }
        }
    }

    // 询问是否需要开始交叉淡入淡出
    public final void askStartCrossFade() {
        // Asked only after onPrepareNext was posted, in cross-fade mode, with the remaining time
        // at or below crossFadeTimeMs; with 8000 ms, that is from 8 seconds before the end. The
        // question repeats per block until shouldCrossFade returns true, and crossFadeStartTime
        // records the first question.
        long interval = getDurationMs2() - getDecodePosition();
        if (nextPlayerPrepareAsked && PlayStrategy.PLAY_STRATEGY_CROSS_FADE == this.playStrategy && crossFadeTimeMs > 0 && interval <= crossFadeTimeMs) {
            if (!crossFadeAsked) {
                postToEventLoopDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 询问是否需要并进行交叉淡入淡出
                        if (callback.shouldCrossFade(NewPlayer.this, workingPlayer)) {
                            crossFadeAsked = true;
                        }

                        if (crossFadeStartTime == 0) {
                            crossFadeStartTime = System.currentTimeMillis();
                            Logger.info(TAG, "askStartCrossFade, first interval = " + interval);
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * 解码音频数据
     *
     * @return 是否成功解码
     */
    public final boolean decodeData() {
        // Fills decodeBuffer with the next block, using a pre-decoded block once when one exists.
        // While playBitDepth is 0, it also tops up blocks shorter than AudioUtil.getMinDecodeSize
        // with at most 11 more decoder calls (index 10 down to 0), fixes an unknown source bit
        // depth and caches the output bit depth. It returns false without a player or decoder, or
        // when the native library is missing.
        if (workingPlayer == null) {
            Logger.error(TAG, formatLog(null, "[decodeData] mWorkingPlayer is null"));
            return false;
        }
        BaseDecoder decoder = workingPlayer.getDecoder();

        if (decoder == null) {
            Logger.error(TAG, formatLog(workingPlayer, "[decodeData] decoder is null"));
            return false;
        }

        try {
            if (preDecodeBuffer != null && preDecodeBuffer.bufferSize > 0 && usePreDecode) {
                Logger.info(TAG, formatLog(workingPlayer, "[decodeData] use pre decode data"));
                preDecodeBuffer.copyTo(decodeBuffer);
                lastDecodeResult = preDecodeBuffer.bufferSize;
                preDecodeBuffer = null;
                usePreDecode = false;
            } else {
                decodeBuffer.ensureCapacity(bufferSize);
                lastDecodeResult = decoder.decodeData(bufferSize, decodeBuffer.byteArray);
                // An end or error return leaves bufferSize at 0 or below, which the loop treats as
                // the end of decoding.
                decodeBuffer.bufferSize = lastDecodeResult;
                // 记住采样率和通道数
                decodeBuffer.setFormat((int) audioInfo.getSampleRate(), audioInfo.getChannels());
            }

            totalDecodedSize += decodeBuffer.bufferSize;
            if (playBitDepth == 0) {
                long minSize = AudioUtil.getMinDecodeSize(audioInfo);
                Logger.info(TAG, formatLog(workingPlayer, "minSize: " + minSize + ", mDecodeBufferInfo.bufferSize: " + decodeBuffer.bufferSize));
                if (minSize > 0) {
                    int index = 10;
                    // 数据不足最小长度时继续解码补充
                    while (decodeBuffer.bufferSize < minSize && index >= 0) {
                        decodeBuffer.ensureTempCapacity(bufferSize);
                        int tmpSize = decoder.decodeData(bufferSize, decodeBuffer.tempByteArray);
                        lastDecodeResult = tmpSize;
                        if (tmpSize > 0) {
                            decodeBuffer.append(decodeBuffer.tempByteArray, 0, tmpSize);
                            decodeBuffer.bufferSize += lastDecodeResult;

                            totalDecodedSize += lastDecodeResult;
                        }
                        --index;
                        Logger.debug(TAG, formatLog(workingPlayer, "decode tmpSize: " + lastDecodeResult + ", mDecodeBufferInfo.bufferSize: " + decodeBuffer.bufferSize));
                    }
                }
                // 位深未知时根据解码数据量修正
                if (audioInfo != null && audioInfo.getBitDepth() == 0) {
                    // When the source reports bit depth 0, a guess from the decoded byte count and
                    // decode position is written back into audioInfo and set as the output target.
                    int bitDepth = correctTargetBitDepth(totalDecodedSize, getDecodePosition(), audioInfo);
                    outputHandler.setTargetBitDepth(bitDepth);
                }
                // Once this is non-zero, the top-up and bit-depth steps above are skipped for
                // later blocks.
                playBitDepth = outputHandler.getBitDepth();
                Logger.warn(TAG, formatLog(workingPlayer, "mPlayBitDept: " + playBitDepth));
            }
            return true;
        } catch (SoNotFindException e) {
            Logger.exception(TAG, e);
            // A missing native decoder library is reported as an error through
            // playerListener.onError.
            reportError(workingPlayer, 92, 62);
        }
        return false;
    }

    /**
     * 修正位深
     *
     * @param totalSize 已解码数据总大小
     * @param ts        解码位置
     * @param audioInfo 音频信息
     */
    public int correctTargetBitDepth(long totalSize, long ts, AudioInformation audioInfo) {
        // Writes the guess into audioInfo, so later convertBitDepth calls use it as the source bit
        // depth.
        int bitWrong = AudioRecognition.guessBitDepth(
                totalSize,
                ts,
                audioInfo.getChannels(),
                audioInfo.getSampleRate());
        audioInfo.setBitDept(bitWrong);
        Logger.warn(TAG, "[correctTargetBitDepth] create audiotrack with wrong bitDepth, there may cause some problem!! mTargetBitDepth:" + bitWrong);
        return bitWrong;
    }

    public final void releaseAudioTrack() {
        Logger.info(TAG, formatLog(workingPlayer, "finally release audioTrack"));
        // Runs in run()'s finally block after the loop ends, and releases the output first. If the
        // loop ended on its own in state 7, completion is then delivered for the current working
        // player, which releaseWorkingPlayer has not yet cleared.
        outputHandler.release();
        if (!exitRequested) {
            if (stateRunner.isState(7)) {
                seamlessListener.onCompletion(workingPlayer);
                setState(7);
            } else {
                Logger.error(TAG, formatLog(workingPlayer, "[releaseAudioTrack] release without complete state"));
            }
        }
    }

    public final void releaseWorkingPlayer() {
        // workingPlayer is cleared before releasing, so the *IfWorking checks stop matching this
        // player while it is torn down.
        CommonPlayer playerToDestory = workingPlayer;
        workingPlayer = null;
        releasePlayer(playerToDestory);
    }

    public final void releaseNextPlayers() {
        // Each queued player gets its original listener list back and is released, then the queue
        // is emptied.
        if (!nextPlayers.isEmpty()) {
            for (CommonPlayer player : nextPlayers) {
                releasePlayer(player);
            }
            nextPlayers.clear();
        }
    }

    public final void releasePlayer(CommonPlayer commonPlayer) {
        if (commonPlayer != null) {
            // Reverses the wiring done in addPlayerWithAutoMix. The player's own listener list is
            // taken back from seamlessListener and the delegate link to this instance is cut, and
            // only then is the player released.
            ListPlayerListenerCallback callback = seamlessListener.removePlayerListener(commonPlayer);
            commonPlayer.setPlayerDelegate(null);
            commonPlayer.setPlayerListenerCallback(callback);
            commonPlayer.releaseInternal();
        }
    }

    // 在播放线程里停止待停止的播放器
    public final void releaseStopPlayer() {
        // stopInternal runs on the decode thread rather than on the caller's thread, and the field
        // is cleared so that each request runs once.
        CommonPlayer playerToStop = stopPlayer;
        stopPlayer = null;
        if (playerToStop != null) {
            playerToStop.stopInternal();
        }
    }

    // 在播放线程里重置待重置的播放器
    public final void releaseResetPlayer() {
        CommonPlayer playerToReset = resetPlayer;
        // Like releaseStopPlayer, but for a deferred reset.
        resetPlayer = null;
        if (playerToReset != null) {
            playerToReset.resetInternal();
        }
    }

    /**
     * 转换采样率
     */
    public final void convertSampleRate() {
        // Resamples only when the player has an input data format and its rate differs from the
        // output rate. Float processing uses the float buffers; otherwise the byte buffers are
        // used at the output's bit depth. The result goes back to the main buffer by fillTo for
        // PCM output and by copyTo otherwise.
        AudioDataFormat inputFormat = workingPlayer.getAudioDataFormat();
        // 没有输入的audio format时不进行采样率转换
        if (null != inputFormat && audioInfo != null && outputHandler.getSampleRate() != inputFormat.sampleRate) {
            if (outputHandler.isFloatProcess()) {
                floatTempBuffer.ensureCapacity(floatDecodeBuffer.bufferSize);
                floatTempBuffer.bufferSize = 0;
                AudioUtil.resampleFloat(floatDecodeBuffer, floatTempBuffer, inputFormat.sampleRate, outputHandler.getSampleRate());
                if (outputHandler.isPcmOutput()) {
                    floatTempBuffer.fillTo(floatDecodeBuffer);
                } else {
                    floatTempBuffer.copyTo(floatDecodeBuffer);
                }
            } else {
                tempBuffer.ensureCapacity(bufferSize);
                tempBuffer.bufferSize = 0;
                AudioUtil.resample(decodeBuffer, tempBuffer, inputFormat.sampleRate, outputHandler.getSampleRate(), outputHandler.getBitDepth());
                if (outputHandler.isPcmOutput()) {
                    tempBuffer.fillTo(decodeBuffer);
                } else {
                    tempBuffer.copyTo(decodeBuffer);
                }
            }
        }
    }

    /**
     * 转换位深，浮点处理时再转成float数据
     */
    public final void convertBitDepth() {
        // Without float processing, a source bit depth that differs from the output's is
        // converted: to the output depth for PCM output, otherwise through convertToShortPcm. With
        // float processing, the block is instead converted from the source depth into
        // floatDecodeBuffer, which later steps use.
        if (audioInfo != null && outputHandler.getBitDepth() != audioInfo.getBitDepth() && !outputHandler.isFloatProcess()) {
            if (outputHandler.isPcmOutput()) {
                BufferInfo temp = new BufferInfo();
                temp.ensureCapacity(bufferSize);
                temp.bufferSize = 0;
                AudioUtil.convertBitDepthTo(decodeBuffer, temp, audioInfo.getBitDepth(), audioInfo.getIsFloat(), outputHandler.getBitDepth());
                temp.fillTo(decodeBuffer);
            } else {
                // Source depths below 2 go through a freshly allocated temporary buffer instead of
                // tempBuffer.
                if (audioInfo.getBitDepth() < 2) {
                    BufferInfo temp = new BufferInfo();
                    temp.ensureCapacity(bufferSize);
                    temp.bufferSize = 0;
                    AudioUtil.convertToShortPcm(decodeBuffer, temp, audioInfo.getBitDepth(), audioInfo.getIsFloat());
                    temp.fillTo(decodeBuffer);
                } else {
                    tempBuffer.ensureCapacity(bufferSize);
                    tempBuffer.bufferSize = 0;
                    AudioUtil.convertToShortPcm(decodeBuffer, tempBuffer, audioInfo.getBitDepth(), audioInfo.getIsFloat());
                    tempBuffer.copyTo(decodeBuffer);
                }
            }
        }
        if (outputHandler.isFloatProcess()) {
            AudioUtil.convertToFloat(decodeBuffer, floatDecodeBuffer, audioInfo.getBitDepth(), audioInfo.getIsFloat());
        }
    }

    public void convertFloatToPcm() {
        // Float-processed data headed for a PCM output is turned back into bytes at the output bit
        // depth right before writing, after listeners have run on the floats.
        if (outputHandler.isFloatProcess() && outputHandler.isPcmOutput()) {
            tempBuffer.ensureCapacity(bufferSize);
            tempBuffer.bufferSize = 0;
            AudioUtil.convertFloatToPcm(floatDecodeBuffer, tempBuffer, outputHandler.getBitDepth());
            tempBuffer.fillTo(decodeBuffer);
        }
    }

    @Override
    public boolean addPlayer(@NonNull CommonPlayer player) {
        // A plain add. Auto-mix times of 0 leave auto-mix inactive, because askStartAutoMix and
        // isInNextPlayerWindow require autoMixOutTimeMs above 0.
        return addPlayerWithAutoMix(player, 0, 0, 0, 0);
    }

    @Override
    public boolean addPlayerWithAutoMix(@NonNull CommonPlayer player, long autoMixInTimeMs, int autoMixInCrossTimeMs, long autoMixOutTimeMs, int autoMixOutCrossTimeMs) {
        // The auto-mix times are shared by the whole instance and are assigned before the state
        // check, so the last call's values apply even when its player is rejected.
        Logger.info(TAG, "addPlayer mPlayerID = " + playerId + " CommonPlayer Id = " + player.id +
                "autoMixInTimeMs = " + autoMixInTimeMs + " autoMixInCrossTimeMs = " + autoMixInCrossTimeMs
                + " autoMixOutTimeMs = " + autoMixOutTimeMs + " autoMixOutCrossTimeMs = " + autoMixOutCrossTimeMs);
        this.autoMixInTimeMs = autoMixInTimeMs;
        this.autoMixInCrossTimeMs = autoMixInCrossTimeMs;
        this.autoMixOutTimeMs = autoMixOutTimeMs;
        this.autoMixOutCrossTimeMs = autoMixOutCrossTimeMs;

        // States 7, 9 and 8 reject new players.
        if (stateRunner.isState(7, 9, 8)) {
            // 已经完成、出错或结束，不再接受新的播放器
            Logger.error(TAG, formatLog(player, "[addPlayer] cannot add player in invalid state, State: " + stateRunner.getState()));

            return false;
        }

        // The player's own listener is moved into a list held by seamlessListener, and the
        // player's callback is replaced by playerListener, so all of its events pass through this
        // class; releasePlayer and removePlayer reverse this.
        player.setPlayerDelegate(this);

        ListPlayerListenerCallback listPlayerListenerCallback = new ListPlayerListenerCallback();
        listPlayerListenerCallback.addListener(player.getPlayerListenerWrapper().getListener());
        player.setPlayerListenerCallback(playerListener);
        nextPlayers.add(player);
        seamlessListener.addPlayerListener(player, listPlayerListenerCallback);
        return true;
    }

    @Override
    public int getStateIfWorking(CommonPlayer player) {
        // Players that are not working report 0, the value isIdleState checks.
        if (workingPlayer == null || workingPlayer != player) {
            return 0;
        }
        return getState();
    }


    @Override
    public void setVolumeIfWorking(CommonPlayer player, float left, float right) {
        // Async mode only stores the volume, and handleVolumeSet applies it on the decode thread;
        // otherwise the volume is applied directly from the caller's thread.
        if (workingPlayer != null && workingPlayer == player) {
            if (asyncVolumeEnabled) {
                Logger.info(TAG, "setVolumeIfWorking async");
                asyncVolume = true;
                pendingLeftVolume = left;
                pendingRightVolume = right;
            } else {
                outputHandler.setVolume(left, right);
            }
        } else {
            Logger.error(TAG, formatLog(player, "[setVolumeIfWorking] player is not working now"));
        }
    }

    @Override
    public void pauseIfWorking(CommonPlayer player) {
        if (workingPlayer != null && workingPlayer == player) {
            // Pausing goes through stateRunner.transfer with 5 first and 3, 4 after it. Only when
            // that call returns true is the output paused, listeners told and any running fade
            // asked to stop.
            if (stateRunner.transfer(5, 3, 4)) {
                if (outputHandler.isActive()) {
                    outputHandler.pause();
                }
                seamlessListener.onStateChanged(workingPlayer, 5);
                requestStopFade();
            }
        } else {
            Logger.error(TAG, formatLog(player, "[pauseIfWorking] player is not working now"));
        }
    }

    @Override
    public void pauseRealTimeIfWorking(CommonPlayer player) {
        // Sets state 5 without the transfer check and uses pauseImmediately on the output.
        if (workingPlayer != null && workingPlayer == player) {
            setState(5);
            outputHandler.pauseImmediately();
        } else {
            Logger.error(TAG, formatLog(player, "[pauseIfWorking] player is not working now"));
        }
    }

    // 正在播放的player交给播放线程reset，否则直接reset
    @Override
    public void resetIfWorking(CommonPlayer player) {
        // For the working player, the reset is deferred to the decode thread and the output is
        // flushed at once; any other player is reset directly on the caller's thread.
        if (workingPlayer != null && workingPlayer == player) {
            Logger.info(TAG, "resetIfWorking player is working player, player = " + player);
            resetPlayer = player;
            flushOutput();
        } else {
            player.resetInternal();
        }
    }

    @Override
    public void stopIfWorking(CommonPlayer player) {
        // Same hand-over as resetIfWorking, for a stop.
        if (workingPlayer != null && workingPlayer == player) {
            Logger.info(TAG, "stopIfWorking player is working player, player = " + player);
            stopPlayer = player;
            flushOutput();
        } else {
            player.stopInternal();
        }
    }

    @Override
    public void seekIfWorking(CommonPlayer player, int position) {
        // The seek is queued for the decode thread. A waiting thread is woken only when playing,
        // and any running fade is asked to stop.
        if (workingPlayer != null && workingPlayer == player) {
            pushSeekPosition(position);
            // 唤醒等待中的播放线程处理seek
            notifySeekWaiter();
            requestStopFade();
        } else {
            Logger.error(TAG, formatLog(player, "[seekIfWorkong] player is not working now"));
        }
    }

    @Override
    public long getCurrentPositionIfWorking(CommonPlayer player) {
        // -1 signals a player that is not working.
        if (workingPlayer == null || workingPlayer != player) {
            return -1;
        }
        return getPlayPosition();
    }

    /**
     * Combines two sources: the output position plus the head skip, passed through each listener's
     * getActualTime, and the decode position minus audio still queued. The first is used while
     * positive and within DECODE_END_THRESHOLD_MS of the second. Output 10000 + skip 500 = 10500
     * against decode 12000 − 1500 queued = 10500 uses 10500; an output value of 3000 differs by
     * 7500, so the decode value is used.
     */
    public final long getPlayPosition() throws IllegalStateException {
        long audioTrackCurrentPos = outputHandler.getCurrentPosition();
        long actualPos = audioTrackCurrentPos + startSkipTime;

        // A -1 from the output, or missing audio info, returns the last cached value.
        if (audioTrackCurrentPos == -1) {
            return cachedPosition;
        }

        if (audioInfo == null) {
            return cachedPosition;
        }

        for (IAudioListener audioListener : workingPlayer.getAudioListeners(false)) {
            actualPos = audioListener.getActualTime(actualPos);
        }

        long remainTime = outputHandler.getRemainTime();
        long decodePositon = getDecodePosition() - Math.max(0, remainTime);
        // A negative decode estimate, for example early in playback with much audio queued, falls
        // back to the output-based value.
        if (decodePositon < 0) {
            cachedPosition = actualPos;
            return actualPos;
        }
        if (actualPos > 0 && Math.abs(actualPos - decodePositon) < DECODE_END_THRESHOLD_MS) {
            cachedPosition = actualPos;
        } else {
            cachedPosition = decodePositon;
        }

        return cachedPosition;
    }

    @Override
    public boolean removePlayer(@NonNull CommonPlayer player) {
        Logger.info(TAG, "[removePlayer] mPlayerID = " + playerId + "CommonPlayer Id = " + player.id);
        // The working player cannot be removed. For other players the result is true whether or
        // not the player was queued.
        if (workingPlayer != null && workingPlayer == player) {
            Logger.error(TAG, formatLog(player, "[removePlayer] cannot remove current working player!!"));

            return false;
        }

        if (nextPlayers.contains(player)) {
            nextPlayers.remove(player);
            ListPlayerListenerCallback listPlayerListenerCallback = seamlessListener.removePlayerListener(player);
            player.setPlayerDelegate(null);
            player.setPlayerListenerCallback(listPlayerListenerCallback);
            Logger.info(TAG, formatLog(player, "[removePlayer] successfully remove player, playerId: " + player.id));
        } else {
            Logger.error(TAG, formatLog(player, "[removePlayer] not contain this player"));
        }
        return true;
    }

    public void setEmptySampleThreshold(float threshold) {
        // Stores into volumeDb, which the empty-sample detectors receive as their level argument
        // when trimming silence.
        this.volumeDb = threshold;
    }

    public final boolean isNextPlayerReady() {
        // Ready means the queue head is in state 3 and its output configuration matches the
        // current output, so a switch needs no rebuild; peek leaves the player in the queue.
        CommonPlayer nextPlayer = nextPlayers.peek();

        if (nextPlayer != null && nextPlayer.getPlayerState() == 3) {
            CreateAudioTrackInfo info = nextPlayer.getCreateAudioTrackInfo();
            if (info != null) {
                // 下一首不需要重建输出时才认为已就绪
                return !outputHandler.needCreate(info);
            }
        }
        return false;
    }

    // 启动解码线程
    public final void startDecodeThread(){
        // Passes null as the exception handler; run() catches every Throwable itself.
        decodeExecutor.execute(this, null);
    }

    /**
     * 根据当前状态和配置判断是否应该准备下一个播放器
     *
     * @return 如果应该准备下一个播放器返回true，否则返回false
     */
    public final boolean isInNextPlayerWindow() {
        // The window is measured as remaining time (duration minus decode position). Seamless:
        // between seamlessPreLoadMinGapMs and seamlessPreLoadMaxGapMs, so 5000 ms left with
        // 1000..8000 qualifies. Cross-fade: at most preload plus fade time, and more than the
        // reserve. Auto-mix: at most autoMixPreloadTimeMs + duration − autoMixOutTimeMs, and more
        // than autoMixPrepareNextMixTimeMs.
        long interval = getDurationMs2() - getDecodePosition();
        switch (playStrategy) {
            case PLAY_STRATEGY_SEAMLESS:
                return seamlessPreLoadMaxGapMs > 0 && interval <= seamlessPreLoadMaxGapMs && interval >= seamlessPreLoadMinGapMs;
            case PLAY_STRATEGY_CROSS_FADE:
                return crossFadePreLoadTimeMs > 0 && crossFadeTimeMs > 0 && interval <= crossFadePreLoadTimeMs + crossFadeTimeMs && interval > crossFadeReserveTimeMs;
            case PLAY_STRATEGY_AUTO_MIX:
                return autoMixPreloadTimeMs > 0 && autoMixOutTimeMs > 0 && interval <= autoMixPreloadTimeMs + getDurationMs2() - autoMixOutTimeMs && interval > autoMixPrepareNextMixTimeMs;
            default:
                return false;
        }
    }

    //两个getter
    public long getCrossFadeStartTime() {
        return crossFadeStartTime;
    }

    public long getAutoMixStartTime() {
        return autoMixStartTime;
    }

    public final void stopFadeIn() {
        // Ends a fade-in: notifies the working player and restores the pending volume exactly;
        // handleVolumeSet calls it on the decode thread.
        workingPlayer.notifyFadeInEnd();

        fadingIn = false;
        fadeInModulator = null;
        outputHandler.setVolume(pendingLeftVolume, pendingRightVolume);
    }

    public final void stopFadeOut() {
        // Unlike stopFadeIn, no player notification is sent.
        fadingOut = false;
        fadeOutModulator = null;
        outputHandler.setVolume(pendingLeftVolume, pendingRightVolume);
    }

    public void startFadeIn(long fadeDurationMs) {
        // Auto-mix fades in from autoMixInTimeMs to autoMixInTimeMs + autoMixInCrossTimeMs with
        // the MODULATOR_TYPE_HAN_NING modulator and seeks to the start; 30000 and 8000 give
        // 30000..38000. Cross-fade starts at the current decode position and ends at the lesser of
        // start + fadeDurationMs and crossFadeTimeMs. Playback is then resumed.
        Logger.debug(TAG, "startFadeIn enter, working player = " + workingPlayer);
        fadingIn = true;
        if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == this.playStrategy) {
            long start = this.autoMixInTimeMs;
            long end = autoMixInCrossTimeMs + start;
            Logger.debug(TAG, "startFadeIn PLAY_STRATEGY_AUTO_MIX start = " + start + " end = " + end);
            fadeInModulator = CrossFadeModulatorFactory.create(CrossFadeModulatorType.MODULATOR_TYPE_HAN_NING, start, end);
            pushSeekPosition((int) this.autoMixInTimeMs);
            if (workingPlayer != null) {
                workingPlayer.setStartSkipPosition(this.autoMixInTimeMs);
            }
        } else {
            long start = getDecodePosition();
            long end = Math.min(fadeDurationMs + start, crossFadeTimeMs);
            fadeInModulator = CrossFadeModulatorFactory.create(crossFadeModulatorType, start, end);
        }
        BaseMediaPlayer player = workingPlayer;
        if (player != null) {
            player.notifyFadeInStart();
        }
        resumePlay();
    }

    public void startFadeOut(long fadeDurationMs) {
        // Auto-mix fades out from min(duration, autoMixOutTimeMs) over autoMixOutCrossTimeMs,
        // capped at the duration: a 200000 ms track with 190000 and 8000 gives 190000..198000.
        // Cross-fade fades from the current decode position for fadeDurationMs, also capped at the
        // duration. handleVolumeSet applies the fade; the playback state is not changed here.
        Logger.debug(TAG, "startFadeOut enter, working player = " + workingPlayer);
        fadingOut = true;
        if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == this.playStrategy) {
            long start = Math.min(getDurationMs2(), autoMixOutTimeMs);
            long end = Math.min(getDurationMs2(), autoMixOutCrossTimeMs + start);
            Logger.debug(TAG, "startFadeOut PLAY_STRATEGY_AUTO_MIX start = " + start + " end = " + end + " decoder position = "
                    + getDecodePosition());
            fadeOutModulator = CrossFadeModulatorFactory.create(CrossFadeModulatorType.MODULATOR_TYPE_HAN_NING, start, end);
        } else {
            long start = getDecodePosition();
            long end = Math.min(fadeDurationMs + start, getDurationMs2());
            fadeOutModulator = CrossFadeModulatorFactory.create(crossFadeModulatorType, start, end);
        }
        BaseMediaPlayer player = workingPlayer;
        if (player != null) {
            player.notifyFadeOutStart();
        }
    }

    public final void updateAudioFormat() {
        // Applies the listeners from getAudioListeners(false) to the block, then compares the
        // resulting rate and channel count with the player's stored format. When a stored format
        // exists and differs, the format and track info are replaced, and the output is rebuilt if
        // needCreate says so, resuming play if it was playing. For non-float PCM output the
        // listeners run only when the output bit depth is 2.
        AudioDataFormat audioFormat = new AudioDataFormat();

        List<IAudioListener> audioListeners = workingPlayer.getAudioListeners(false);

        if (this.outputHandler.isFloatProcess()) {
            if (audioListeners != null && !audioListeners.isEmpty()) {
                floatTempBuffer.ensureCapacity(floatDecodeBuffer.bufferSize);
                floatTempBuffer.setFormat(floatDecodeBuffer.sampleRate, floatDecodeBuffer.channels);
                floatTempBuffer.bufferSize = 0;

                AudioUtil.applyFloatAudioListeners(audioListeners, floatDecodeBuffer, floatTempBuffer, getDecodePosition(), false, getStuckWatch());
                if (outputHandler.isPcmOutput()) {
                    floatTempBuffer.fillTo(floatDecodeBuffer);
                } else {
                    floatTempBuffer.copyTo(floatDecodeBuffer);
                }
            }
            audioFormat.sampleRate = floatDecodeBuffer.sampleRate;
            audioFormat.channels = floatDecodeBuffer.channels;
        } else {
            if (audioListeners != null && !audioListeners.isEmpty()) {
                tempBuffer.ensureCapacity(bufferSize);
                tempBuffer.setFormat(decodeBuffer.getSampleRate(), decodeBuffer.getChannels());
                tempBuffer.bufferSize = 0;

                if (outputHandler.isPcmOutput()) {
                    if (outputHandler.getBitDepth() == 2) {
                        AudioUtil.applyAudioListeners(audioListeners, decodeBuffer, tempBuffer, getDecodePosition(), false, getStuckWatch());
                        tempBuffer.fillTo(decodeBuffer);
                    }
                } else {
                    AudioUtil.applyAudioListeners(audioListeners, decodeBuffer, tempBuffer, getDecodePosition(), false, getStuckWatch());
                    tempBuffer.copyTo(decodeBuffer);
                }
            }
            audioFormat.sampleRate = decodeBuffer.sampleRate;
            audioFormat.channels = decodeBuffer.channels;
        }
        AudioDataFormat oldFormat = workingPlayer.getAudioDataFormat();
        if (oldFormat != null && !oldFormat.equals(audioFormat)) {
            workingPlayer.setAudioDataFormat(audioFormat);

            CreateAudioTrackInfo newAudioTrackInfo = outputHandler.buildCreateAudioTrackInfo(audioFormat.sampleRate, audioFormat.channels, audioTrackInfo.bitDepth, audioTrackInfo.audioEncoding,
                    audioTrackInfo.streamType, audioTrackInfo.sessionId, audioTrackInfo.usage, audioTrackInfo.contentType, audioTrackInfo.flags, audioTrackInfo.performanceMode, audioTrackInfo.bufferMultiplier, audioInfo.getEnumDataType());

            if (outputHandler.needCreate(newAudioTrackInfo)) {
                boolean lastTrackPlayState = outputHandler.isPlaying();
                audioTrackInfo = newAudioTrackInfo;
                boolean success = createAudioTrackIfNeeded(BaseOutputHandler.CreateType.Type_FormatChange);
                //判断上一次的状态，如果是playing，重新create之后需要重新play
                if (success && lastTrackPlayState) {
                    outputHandler.play();
                }
            }
        }
    }

    public final void requestStopFade() {
        // The flag is consumed by the next handleVolumeSet pass on the decode thread.
        if (!stopFadeRequested) {
            stopFadeRequested = true;
        }
    }

    public final long getDecodePosition() {
        // Returns 0 when there is no player or decoder, or when the decoder throws; the
        // remaining-time windows then see the whole duration as remaining.
        if (null != workingPlayer && workingPlayer.getDecoder() != null) {
            try {
                return workingPlayer.getDecoder().getCurrentTime();
            } catch (SoNotFindException e) {
                Logger.exception(TAG, e);
            } catch (Throwable e) {
                Logger.errorWithThrowable(TAG, "Strange Exception!", e);
            }
        }
        return 0;
    }

    public final void prepareNextPlayer() {
        // Only fills an empty slot. pop takes the queue head, the state mirror adopts that
        // player's state, and an AudioTrackHandler output is reset for it before the switch.
        // Exceptions, such as the NoSuchElementException pop throws on an emptied queue, are
        // logged and leave workingPlayer null.
        if (workingPlayer != null) {
            Logger.info(TAG, "prepareNextPlayer mWorkingPlayer is exist!");
            return;
        }

        if (!nextPlayers.isEmpty()) {
            try {
                CommonPlayer player = nextPlayers.pop();
                if (null != player) {
                    setState(player.getPlayerState());

                    if (outputHandler instanceof AudioTrackHandler) {
                        ((AudioTrackHandler) outputHandler).resetForNextPlayer();
                    }

                    workingPlayer = player;
                    Logger.info(TAG, "prepareNextPlayer change to next player = " + player);
                }
            } catch (Exception e) {
                Logger.info(TAG, "prepareNextPlayer exception = " + e);
            }
        }
    }

    public final void reportError(CommonPlayer player, int what, int extra) {
        // Errors go through playerListener.onError, so the write-failure retry and error-state
        // handling apply to them as well.
        reportErrorWithCode(player, what, extra, 0);
    }

    public final void reportErrorWithCode(CommonPlayer player, int what, int extra, int errorCode) {
        this.playerListener.onError(player, what, extra, errorCode);
    }

    public final void reportUnderrun(int underrunCount) {
        CommonPlayer tmpPlayer = workingPlayer;
        // Underruns are skipped once a seek has run, and reporting needs a working player, its
        // trace watch and a live event handler.
        if (!seekInProgress && tmpPlayer != null) {
            PlayStuckTraceWatch stuckWatch = tmpPlayer.getPlayStuckTraceWatch();
            if (stuckWatch != null) {
                Handler handler = eventHandler;
                if (handler != null) {
                    stuckWatch.onUnderrun(underrunCount, handler);
                }
            }
        }
    }

    public final boolean needExitCurPlayForEmptyData(int emptySampleThreshold) {
        // Cuts the block at the start of its trailing silent run and returns true when one is
        // found. Float data is searched in floatDecodeBuffer in float elements. Byte data is
        // viewed as shorts and the returned short index doubled into a byte offset, so index 1000
        // cuts the byte buffer to 2000. The cut length is stored as startEmptyFrameTime.
        if(outputHandler.isFloatProcess()){
            int sampleEnd = EmptySampleDetector.findFloatTailEmptyPos(floatDecodeBuffer.floatArray, floatDecodeBuffer.bufferSize, audioTrackInfo.channels, emptySampleThreshold, volumeDb);
            if(sampleEnd >=0){
                startEmptyFrameTime = calcDurationFromBytes(floatDecodeBuffer.bufferSize - sampleEnd, true);
                floatDecodeBuffer.bufferSize = sampleEnd;
                return true;
            }
        }else{
            short[] samples = EmptySampleDetector.toShortArray(decodeBuffer.byteArray, decodeBuffer.bufferSize);
            if (samples != null) {
                int emptySamplePos = EmptySampleDetector.findTailEmptyPos(samples, samples.length, audioTrackInfo.channels, emptySampleThreshold, volumeDb);
                if (emptySamplePos >= 0) {
                    emptySamplePos *= 2;
                    startEmptyFrameTime = calcDurationFromBytes(decodeBuffer.bufferSize - emptySamplePos, false);
                    decodeBuffer.bufferSize = emptySamplePos;
                    return true;
                }
            }
        }
        return false;
    }

    public final long calcDurationFromBytes(long byteSize, boolean isFloat){
        // Float callers pass element counts, byte callers pass byte counts (two bytes per sample).
        // At 44100 Hz and 2 channels, 17640 bytes give 17640 / 2 × 1000 / 2 / 44100 = 100 ms, and
        // 8820 floats give the same 100 ms.
        if(byteSize <= 0){
            return 0;
        }

        if(isFloat){
            return byteSize * 1000 / audioTrackInfo.channels / audioTrackInfo.sampleRate;
        }else{
            return byteSize / 2 * 1000 / audioTrackInfo.channels / audioTrackInfo.sampleRate;
        }
    }

    public final boolean detectStartEmptyFrames(int emptySampleThreshold, @NonNull long[] samplePosition) {
        // Strips leading silence in place and reports the dropped count in samplePosition[0].
        // Returns true when sound is found, with the block then starting at it. Returns false when
        // the whole block is silent, reporting its full length so the caller skips it. Byte data
        // is viewed as shorts, so the reported count is the byte offset halved.
        if(outputHandler.isFloatProcess()){
            int pos = EmptySampleDetector.findFloatHeadNotEmptyPos(floatDecodeBuffer.floatArray, floatDecodeBuffer.bufferSize, audioTrackInfo.channels, emptySampleThreshold, volumeDb);
            if(pos >= 0){
                if(pos != 0){
                    samplePosition[0] = pos;

                    float[] arrBuffer = new float[floatDecodeBuffer.bufferSize - pos];
                    System.arraycopy(floatDecodeBuffer.floatArray, pos, arrBuffer, 0, floatDecodeBuffer.bufferSize - pos);
                    System.arraycopy(arrBuffer, 0, floatDecodeBuffer.floatArray, 0, arrBuffer.length);

                    floatDecodeBuffer.bufferSize = arrBuffer.length;

                }
                return true;
            }

            samplePosition[0] = floatDecodeBuffer.bufferSize;


        }else {
            short[] samples = EmptySampleDetector.toShortArray(decodeBuffer.byteArray, decodeBuffer.bufferSize);
            if (samples != null) {
                // 跳过头部的空数据
                int emptySamplePos = EmptySampleDetector.findHeadNotEmptyPos(samples, samples.length, audioTrackInfo.channels, emptySampleThreshold, volumeDb);
                if (emptySamplePos >= 0) {
                    emptySamplePos *= 2;
                    samplePosition[0] = emptySamplePos / 2;
                    byte[] arrBuffer = new byte[decodeBuffer.bufferSize - emptySamplePos];
                    System.arraycopy(decodeBuffer.byteArray, emptySamplePos, arrBuffer, 0, decodeBuffer.bufferSize - emptySamplePos);
                    System.arraycopy(arrBuffer, 0, decodeBuffer.byteArray, 0, arrBuffer.length);
                    decodeBuffer.bufferSize = arrBuffer.length;
                    return true;
                }
                samplePosition[0] = samples.length;
            }
        }
        return false;
    }

    public final void processAudioListeners() {
        // Runs the getAudioListeners(true) group in place on the block after format conversion;
        // the returned flag decides whether the block is still written.
        if (outputHandler.isFloatProcess()) {
            List<IAudioListener> audioListeners = workingPlayer.getAudioListeners(true);
            listenerHandled = AudioUtil.applyFloatAudioListeners(audioListeners, floatDecodeBuffer, floatDecodeBuffer, getDecodePosition(), true, getStuckWatch());
        } else {
            List<IAudioListener> audioListeners = workingPlayer.getAudioListeners(true);
            listenerHandled = AudioUtil.applyAudioListeners(audioListeners, decodeBuffer, decodeBuffer, getDecodePosition(), true, getStuckWatch());
        }
    }

    public final int getDurationMs2() {
        // Duration truncated to int milliseconds; returns 0 without audio info or on an exception,
        // which disables the trimming windows that require a longer track.
        if (audioInfo != null) {
            try {
                return (int) audioInfo.getDuration();
            } catch (Throwable e) {
                Logger.exception(TAG, e);
            }
        }
        return 0;
    }

    public final void preDecodeWhenNextPrepared(CommonPlayer player) {
        // Decodes one block of the next player into a fresh preDecodeBuffer at that player's rate
        // and channel count. Only a positive result sets its size, so an end or error leaves it
        // empty and runPlayerLoop does not use it.
        BaseDecoder decoder = player.getDecoder();
        if (decoder != null) {
            AudioInformation information = player.getCurrentAudioInformation();
            preDecodeBuffer = new BufferInfo();
            preDecodeBuffer.setFormat((int) information.getSampleRate(), information.getChannels());
            preDecodeBuffer.ensureCapacity(bufferSize);
            int decodeResult = decoder.decodeData(bufferSize, preDecodeBuffer.byteArray);
            if (decodeResult > 0) {
                Logger.info(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decode success"));
                preDecodeBuffer.bufferSize = decodeResult;
            } else if (decodeResult < 0) {
                Logger.info(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decode error, preDecodeResult: " + decodeResult));
            } else {
                Logger.info(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decode return end"));
            }
        } else {
            Logger.error(TAG, formatLog(player, "[preDecodeWhenNextPrepared] decoder is null"));
        }
    }

    /**
     * 解码结束或失败时的处理
     *
     * @return 是否切换到下一个播放器
     */
    public final boolean decodeEndOrFailed(int errorCode) {
        // Decides what an empty block means, after masking the error code with the decoder's mask.
        // If exit was requested or nothing was decoded, it exits silently and reports an error.
        // Within DECODE_END_THRESHOLD_MS of the duration it sets state 7 and returns whether the
        // next player is ready. Otherwise it is a failure, reported the same way as the first
        // case.
        Logger.debug(TAG, formatLog(workingPlayer, "decodeEndOrFailed"));
        try {
            if (audioInfo != null && workingPlayer != null && workingPlayer.getDecoder() != null) {
                String info = String.format("current: %d, duration: %d, isExitDecodeLoop: %b, decodeSucc: %b",
                        workingPlayer.getDecoder().getCurrentTime(), audioInfo.getDuration(), exitRequested,
                        hasDecoded);
                Logger.info(TAG, formatLog(workingPlayer, "[decodeEndOrFailed] " + info));
                errorCode &= workingPlayer.getDecoder().getErrorCodeMask();
            }
            if (exitRequested || !hasDecoded) {
                Logger.info(TAG, formatLog(workingPlayer,
                        "\u4e0d\u7559\u75d5\u8ff9\u7684\u9000\u51fa \u65f6\u673a\uff1a\u89e3\u7801\u65f6\u9000\u51fa  step = 4"));
                exitWithoutCallback();
                reportErrorWithCode(workingPlayer, 92, 67, errorCode);
                return false;
            }
            if (getDecodePosition() >= getDurationMs2() - DECODE_END_THRESHOLD_MS) {
                stateRunner.setState(7);
                Logger.info(TAG, formatLog(workingPlayer, "[decodeEndOrFailed] All Decode ended! Exiting."));
                return isNextPlayerReady();
            }
            Logger.error(TAG, formatLog(workingPlayer, "[decodeEndOrFailed] Decode failed! Exiting."));
            exitWithoutCallback();
            reportErrorWithCode(workingPlayer, 92, 67, errorCode);
        } catch (Throwable e) {
            Logger.exception(TAG, e);
        }
        return false;
    }

    public void notifySeekWaiter() {
        // Wakes the decode thread only while it is waiting and the state is playing; a seek made
        // during a pause is executed once the pause ends.
        if (signalControl.isWaiting() && isPlayingState()) {
            Logger.debug(TAG, formatLog(workingPlayer, "lock is Waiting, event: seek, doNotify"));
            signalControl.doNotify();
        }

    }

    public void resumePlay() {
        // Calls transfer with 4 first and 5, 3, 6, 4 after it. When that returns true, listeners
        // are told, and a thread waiting in signalControl, either the first-play wait or the pause
        // wait, is woken.
        PlayerStateRunner runner = stateRunner;

        if (runner.transfer(4, 5, 3, 6, 4)) {
            seamlessListener.onStateChanged(workingPlayer, 4);
            if (signalControl.isWaiting()) {
                Logger.debug(TAG, formatLog(workingPlayer, "lock is Waiting, event: play, doNotify"));
                signalControl.doNotify();
            }
        }
    }

    public final void setState(int state) {
        // Changes the state and notifies listeners for the current working player; the direct
        // stateRunner.setState calls used elsewhere skip this notification.
        stateRunner.setState(state);
        seamlessListener.onStateChanged(workingPlayer, state);
    }

    public int getState() {
        return stateRunner.getState();
    }

    public long getRemainingTime() {
        // Clamped to 0, so a decode position past the reported duration does not give a negative
        // value.
        return Math.max(getDurationMs2() - getDecodePosition(), 0);
    }

    public final void requestExit() {
        // Sets the flag first, then wakes both kinds of wait so the loop sees it: signalControl
        // for the play and pause waits, and the condition for the preparation wait. The state 8
        // set afterwards also makes the posted onPrepared runnable in runPlayerLoop return early.
        exitRequested = true;
        if (signalControl.isWaiting()) {

            Logger.info(TAG, formatLog(workingPlayer, "mSignalControl lock is Waiting, event: release, doNotify"));
            signalControl.doNotify();

        }

        try {
            lock.lock();
            condition.signalAll();
        } finally {
            lock.unlock();
        }

        stateRunner.setState(8);
    }

    public final void exitWithoutCallback() {
        // Only sets the flag; unlike requestExit, it wakes no waiters and leaves the state
        // untouched.
        Logger.info(TAG, formatLog(workingPlayer, "exitNotCallback"));
        exitRequested = true;
    }

    public final String formatLog(CommonPlayer player, String info) {
        // -1 marks log lines with no player.
        int playerId = -1;
        if (null != player) {
            playerId = player.id;
        }
        return "[playerID: " + playerId + "] " + info;
    }

    @Override
    public void prepareIfWorking(CommonPlayer player) {
        // Preparation runs directly on the caller's thread for any player, working or not.
        player.prepareInternal();
    }

    @Override
    public void startIfWorking(CommonPlayer player) {
        // onReadyToPlay is delivered before the working player is started.
        if (workingPlayer != null && workingPlayer == player) {
            callback.onReadyToPlay(NewPlayer.this);
            player.startInternal();
        } else {
            Logger.error(TAG, formatLog(player, "[startIfWorking] player is not working now"));
        }
    }

    @Override
    public void flashBackIfWorking(CommonPlayer player) {
        // Only the working player can request a flashback; handleSeekAction consumes the flag.
        if (workingPlayer != null && workingPlayer == player) {
            // 标记需要回刷
            flashbackPending = true;
        }
    }


    public final boolean createAudioTrackIfNeeded(BaseOutputHandler.CreateType type) {
        // Builds the output when needCreate reports a change, and always for Type_WriteFailed.
        // After a build, bufferSize is taken from the output, decodeBuffer is grown to it, and the
        // per-player silence times are cleared. The stuck-trace watch gets the format in either
        // case. Returns the build result, or true when nothing needed building or there is no
        // track info.
        if (this.audioTrackInfo != null && (outputHandler.needCreate(audioTrackInfo) || type == BaseOutputHandler.CreateType.Type_WriteFailed)) {
            boolean success = outputHandler.create(audioInfo, audioTrackInfo, type);
            bufferSize = outputHandler.getBufferSize();
            decodeBuffer.ensureCapacity(bufferSize);
            this.startEmptyFrameTime = 0;
            this.endEmptyFrameTime = 0;
            notifyFormatChanged(this.audioTrackInfo.sampleRate, this.audioTrackInfo.channels, this.audioTrackInfo.audioEncoding, this.audioTrackInfo.isFloatOutput);
            return success;
        } else if (this.audioTrackInfo != null) {
            notifyFormatChanged(this.audioTrackInfo.sampleRate, this.audioTrackInfo.channels, this.audioTrackInfo.audioEncoding, this.audioTrackInfo.isFloatOutput);
        }
        return true;
    }

    public final void notifyFormatChanged(long sampleRate, int channel, int iAudioEncoding, boolean isFloatOutput) {
        // Forwards the output format to the working player's stuck-trace watch, if it has one.
        PlayStuckTraceWatch stuckWatch = getStuckWatch();
        if (stuckWatch != null) {
            stuckWatch.setAudioTrackFormat(sampleRate, channel, iAudioEncoding, isFloatOutput);
        }
    }

    @Override
    public void run(){
        try {
            runPlayerLoop();
        } catch (Throwable e) {
            Logger.error(TAG, "run exception e = " + e);
            if (!exitRequested) {
                reportError(workingPlayer, 92, 67);
            }
        } finally {
            releaseAudioTrack();
            releaseNextPlayers();
            releaseWorkingPlayer();
            Logger.info(TAG, "run exit, mPlayerID = " + playerId + " Thread name = " + Thread.currentThread().getName());
        }
    }

    @Override
    public void release() {
        // The event loop is released before exit is requested, so pending and later posts are
        // dropped; the decode thread then winds down and releases the players itself.
        Logger.info(TAG, "release mPlayerID = " + playerId);
        releaseEventLoop();
        requestExit();
    }

    public final void releaseEventLoop(){
        // Pending messages are removed and the handler is cleared. The looper is quit safely only
        // when it is neither the main looper nor the shared EventLoopHandler looper.
        Handler handler = eventHandler;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            eventHandler=null;
        }

        final Looper commonLooper= EventLoopHandler.getLooper();
        if(eventLooper!=null&&eventLooper!= Looper.getMainLooper()){
            if(eventLooper!=commonLooper){
                eventLooper.quitSafely();
                eventLooper=null;
            }
        }
    }

    @Override
    public long getEmptyFrameTime() {
        return startEmptyFrameTime + endEmptyFrameTime;
    }

    @Override
    public long getStartSkipPosition() {
        return startSkipPosition;
    }

    public CommonPlayer getWorkingPlayer() {
        return workingPlayer;
    }

    /**
     * Callbacks to the owner. onPrepareNext, shouldCrossFade and shouldAutoMix are invoked on the
     * event loop; onSourceChange and onPlayerSwitched on the decode thread; onReadyToPlay on the
     * thread calling startIfWorking.
     */
    public interface NewPlayerCallback {
        void onPrepareNext(NewPlayer player);

        /**
         * Returning true stops the question from being posted again on later blocks.
         */
        boolean shouldCrossFade(NewPlayer player, CommonPlayer nextPlayer);

        boolean shouldAutoMix(NewPlayer player, CommonPlayer nextPlayer, long time);

        /**
         * switchPending tells whether the new player was reached by a planned switch.
         */
        void onSourceChange(NewPlayer player, CommonPlayer nextPlayer, boolean switchPending, long onSourceChangeTime);

        /**
         * nextPlayer may be null when no player was queued; audioTrackRemainTime is the previous
         * player's audio still queued in the output.
         */
        void onPlayerSwitched(NewPlayer player, CommonPlayer nextPlayer, long removeTime, long audioTrackRemainTime);

        void onReadyToPlay(NewPlayer player);
    }
}
