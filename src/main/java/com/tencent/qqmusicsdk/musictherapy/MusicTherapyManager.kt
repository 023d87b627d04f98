/*
 * Runs music-therapy playback as one process-wide object that holds at most one generated-PCM
 * player or one regular player at a time. Each public command is queued through launch onto one
 * dedicated thread, so start, stop, pause and updates run one after another in call order. Each
 * start takes a new id from playerIdCounter. Player callbacks pass through playStateChanged and
 * playParamChanged, which drop any id that is not the newest before updating playState and
 * notifying listeners; a playing state also pauses the main music playlist.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.annotation.SuppressLint
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.pcmplayer.GeneratePCMPlayer
import com.tencent.qqmusicsdk.player.pcmplayer.GeneratePCMPlayerListener
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object MusicTherapyManager : CoroutineScope {
    /**
     * Both callbacks run on the manager thread, in the order the updates were queued, and only for
     * the newest player id.
     */
    interface MusicTherapyStateListener {
        fun onPlayParamChanged(playerId: Int, param: Bundle)

        fun onPlayStateChanged(playerId: Int, state: Int, code: Int)
    }

    const val TAG = "MusicTherapyManager"

    const val PLAY_ID_KEY = "KEY_PLAY_ID"

    const val PLAY_REAL_KEY = "KEY_PLAY_REAL"

    const val PLAY_FROM_KEY = "KEY_PLAY_FROM"

    const val PLAY_MODE_KEY = "KEY_PLAY_MODE"

    const val MODE_SINGLE = 1

    const val MODE_LOOP = 2

    const val PAUSE_FROM_DEFAULT = 1

    const val STATE_IDLE = 0

    const val PARAM_KEY = "KEY_MUSIC_THERAPY_PARAM"

    const val PLAY_SCENE_KEY = "KEY_PLAY_SCENE"

    const val PLAY_DURATION_KEY = "KEY_PLAY_DURATION"

    const val PLAY_DAY_TIME_KEY = "KEY_PLAY_DAY_TIME"

    const val GENERATOR_CONFIG_KEY = "KEY_GENERATOR_CONFIG "

    const val PLAY_TIME_KEY = "KEY_PLAY_TIME"

    const val IN_MUSIC_THERAPY_MODE_KEY = "KEY_IS_IN_MUSIC_THERAPY_MODE"

    const val PLAY_STATE_KEY = "KEY_PLAY_STATE"

    const val SONG_LIST_KEY = "KEY_SONG_LIST"

    const val STATE_INIT = 1

    const val STATE_START = 2

    const val STATE_RESUME = 3

    const val STATE_PAUSE = 5

    const val STATE_PLAY = 4

    const val STATE_BUFFER = 6

    const val STATE_STOP = 7

    const val STATE_ERROR = 9

    const val STATE_COMPLETE = 10

    const val STATE_RELEASE = 11

    const val WHITE_NOISE_LIST_KEY = "KEY_WHITE_NOISE_LIST"

    const val REGULAR_VOLUME_LIST_KEY = "KEY_REGULAR_VOLUME_LIST"

    const val REGULAR_VOLUME_INDEX_KEY = "KEY_REGULAR_VOLUME_INDEX"

    const val REGULAR_VOLUME_PERCENT_KEY = "KEY_REGULAR_VOLUME_PERCENT"

    /**
     * Logs any throwable a queued block throws; the scope holds a SupervisorJob, so one failed
     * block does not cancel the blocks queued after it.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        SDKLog.error(TAG, "launchPlay failed", throwable)
    }

    // 所有操作在同一个单线程上串行执行
    private val managerScope: CoroutineScope =
        this + Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "music-therapy-manager") }
            .asCoroutineDispatcher()

    /**
     * managerScope adds its single-thread dispatcher to this context once, when the object is
     * built, so it keeps the SupervisorJob and handler read at that time; each later read of this
     * property returns a new SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * Copy-on-write, so the notify loops iterate a snapshot even if release clears the list from
     * another thread meanwhile.
     */
    private val stateListeners = CopyOnWriteArrayList<MusicTherapyStateListener>()

    /**
     * Assigned only in playStateChanged on the manager thread; volatile so isPlayingState and
     * isPausedState see the latest value from any thread.
     */
    @Volatile
    var playState: Int = 0
        private set

    /**
     * playFrom, playMode, playScene and playDuration come from the start bundle; releasePlayer
     * resets playMode to MODE_LOOP and playDuration to 0 but leaves playFrom and playScene as they
     * were.
     */
    var playFrom: String = ""
        private set

    var playMode: Int = MODE_LOOP
        private set

    var playScene: Int = 0
        private set

    var playDuration: Long = 0L
        private set

    @SuppressLint("StaticFieldLeak")
    private var pcmPlayer: GeneratePCMPlayer? = null

    /**
     * Each start path releases both players before creating its own, so at most one of pcmPlayer
     * and regularPlayer is set after a start.
     */
    private var regularPlayer: MusicTherapyRegularPlayer? = null
    private var pcmGenerator: MusicTherapyPCMGenerator? = null

    const val PLAYER_ID_KEY = "MUSIC_THERAPY_PLAYER_ID"

    const val PLAY_STATE_EXTRA = "MUSIC_THERAPY_PLAY_STATE"

    const val PLAY_CODE_EXTRA = "MUSIC_THERAPY_PLAY_CODE"

    /**
     * Atomic so isMusicTherapyMode can be read from any thread.
     */
    private val musicTherapyMode = AtomicBoolean(false)

    /**
     * Id of the newest player, 0 until the first start. Example: after two starts it is 2, so a
     * late callback with id 1 from the first player is logged and dropped.
     */
    private val playerIdCounter = AtomicInteger(0)

    /**
     * Prefers the regular player's total play time, then the pcm player's elapsed time, and is 0
     * when neither exists.
     */
    val playbackPosition: Long
        get() = regularPlayer?.getTotalPlayTime() ?: pcmPlayer?.elapsedPlayTime ?: 0L

    val isMusicTherapyMode: Boolean
        get() {
            return musicTherapyMode.get()
        }

    val isPlayingState: Boolean
        get() = playState == STATE_PLAY

    val isPausedState: Boolean
        get() = playState == STATE_PAUSE

    /**
     * Blocks run one at a time in submission order; a block launched from inside another runs only
     * after the current one returns.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return managerScope.launch { block() }
    }

    /**
     * Logs and writes only on an actual change; passing the current value does nothing.
     */
    fun setMusicTherapyMode(value: Boolean) {
        if (musicTherapyMode.get() != value) {
            SDKLog.info(TAG, "musicTherapyModeChanged musicTherapyMode = $value")
            musicTherapyMode.set(value)
        }
    }

    /**
     * stop only queues the release, while the listeners are cleared at once, so they do not
     * receive the state that releasePlayer later reports.
     */
    fun release() {
        stop()
        stateListeners.clear()
    }

    /**
     * from == 3 first unregisters the regular player's control listeners and the pcm player's
     * interceptors; any other value, including the default 1, only pauses. Both players are asked,
     * so whichever exists pauses.
     */
    fun pause(from: Int = 1) {
        launch {
            SDKLog.info(TAG, "pause from = $from")
            if (from == 3) {
                regularPlayer?.unregisterControlListeners()
                pcmPlayer?.unregisterInterceptors()
            }
            regularPlayer?.pause()
            pcmPlayer?.postPause(from)
        }
    }

    /**
     * 播放状态切换时回调 用于处理播放冲突
     *
     * @param state 播放状态
     */
    fun pauseMusicPlayerIfNeed(state: Int) {
        // 音乐播放冲突逻辑
        try {
            // The first check looks at the therapy state passed in, the second at the main music
            // player's own state; the playlist is paused only when both count as playing.
            val playing = PlayStateHelper.isPlayingForUI(state)
            if (playing && PlayStateHelper.isPlayingForUI()) {
                val ret =
                    PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).pause(true)
                SDKLog.info(TAG, "pauseMusicPlayerIfNeed state = $state, ret = $ret")
            }
        } catch (e: Throwable) {
            // A failure here is logged and swallowed, so it does not escape into the queued
            // playStateChanged block.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/musictherapy/MusicTherapyManager",
                "pauseMusicPlayerIfNeed"
            )
            SDKLog.error(TAG, "pauseMusicPlayerIfNeed error", e)
        }
    }

    /**
     * Same id filter as playStateChanged, but no field changes and the music player is not
     * touched.
     */
    fun playParamChanged(playerID: Int, param: Bundle) {
        launch {
            val curPlayId = playerIdCounter.get()
            if (playerID != curPlayId) {
                SDKLog.warn(
                    TAG,
                    "playParamChanged error playId not equal playerID = $playerID, curPlayId = $curPlayId"
                )
                return@launch
            }
            SDKLog.info(
                TAG,
                "playParamChanged playerID = $playerID, param = $param, mStateListeners.size = ${stateListeners.size}"
            )
            for (listener in stateListeners) {
                listener.onPlayParamChanged(playerID, param)
            }
        }
    }

    /**
     * The id is compared when the queued block runs, not at the call, so a start queued earlier
     * has already raised the counter and makes an older update stale.
     */
    fun playStateChanged(playerID: Int, state: Int, code: Int) {
        launch {
            val curPlayId = playerIdCounter.get()
            if (playerID != curPlayId) {
                SDKLog.warn(
                    TAG,
                    "playStateChanged error playId not equal playerID = $playerID, curPlayId = $curPlayId"
                )
                return@launch
            }
            SDKLog.info(
                TAG,
                "playStateChanged playerID = $playerID lastState = $playState new State = $state code = $code"
            )
            // Stored before the listeners run, so a listener reading playState or isPlayingState
            // sees the new value.
            playState = state
            for (listener in stateListeners) {
                listener.onPlayStateChanged(playerID, playState, code)
            }
            pauseMusicPlayerIfNeed(state)
        }
    }

    /**
     * Runs on the caller's thread; stop calls it from a queued block. It turns therapy mode off
     * and drops both players and the generator.
     */
    fun releasePlayer() {
        SDKLog.info(TAG, "releasePlayer enter")
        setMusicTherapyMode(false)
        playMode = MODE_LOOP
        playDuration = 0L
        // Read before the field is cleared, because the final report below uses this id; it is 0
        // when there is no pcm player.
        val sessionId = pcmPlayer?.sessionId ?: 0
        pcmPlayer?.fadeOutRelease()
        pcmPlayer = null
        pcmGenerator = null
        regularPlayer?.stop()
        regularPlayer = null
        // Skipped when playState already holds this value, so a second release reports nothing;
        // the report is queued and runs after this method returns.
        if (playState != 8) {
            playStateChanged(sessionId, 8, 0)
        }
    }

    /**
     * 移除播放状态监听
     */
    fun removeStateListener(stateListener: MusicTherapyStateListener) {
        // Queued like every other list change, so a remove issued after an add takes effect after
        // it.
        launch {
            stateListeners.remove(stateListener)
        }
    }

    /**
     * 恢复播放
     */
    fun resume() {
        launch {
            SDKLog.info(TAG, "resume enter")
            pcmPlayer?.postPlay()
            regularPlayer?.resume()
        }
    }

    /**
     * 设置音量
     */
    fun setVolume(index: Int, volume: Float) {
        launch {
            // Only the regular player takes per-index volumes; with no regular player the call is
            // only logged.
            regularPlayer?.setVolume(index, volume) ?: SDKLog.info(TAG, "setVolume error")
        }
    }

    /**
     * 启动播放
     */
    fun start(params: Bundle) {
        launch {
            // Taken first, so callbacks still in flight from the previous player fail the id check
            // in playStateChanged.
            val value = playerIdCounter.incrementAndGet()
            // The field is cleared before release, so callbacks the old player fires while
            // releasing fail the player == pcmPlayer check in the listener below.
            pcmPlayer?.run {
                pcmPlayer = null
                release()
            }
            regularPlayer?.run {
                stop()
                regularPlayer = null
            }
            // Only true turns therapy mode on; false or a missing key leaves the current mode
            // unchanged.
            if (params.getBoolean(PLAY_REAL_KEY, false)) {
                setMusicTherapyMode(true)
            }
            // Missing keys fall back to an empty source, MODE_LOOP, scene 0, duration 0, an empty
            // generator config and day time 0.
            playFrom = params.getString(PLAY_FROM_KEY, "")
            playMode = params.getInt(PLAY_MODE_KEY, MODE_LOOP)
            playScene = params.getInt(PLAY_SCENE_KEY, 0)
            playDuration = params.getLong(PLAY_DURATION_KEY, 0L)
            val startConfig = params.getString(GENERATOR_CONFIG_KEY, "")
            val dayTime = params.getFloat(PLAY_DAY_TIME_KEY, 0F)
            SDKLog.info(
                TAG,
                "start playId = $value mPlayMode = $playMode, mPlayScene = $playScene, mPlayDuration = $playDuration, startConfig = $startConfig"
            )
            val context = UtilContext.getApp()
            pcmPlayer = GeneratePCMPlayer(value, context)
            // Each callback first checks that the player is still the current one, then reports
            // under the player's sessionId, which playStateChanged matches against the counter.
            pcmPlayer?.setListener(object : GeneratePCMPlayerListener {
                override fun onPrepared(player: GeneratePCMPlayer) {
                    if (player == pcmPlayer) {
                        playStateChanged(player.sessionId, STATE_START, 0)
                    }
                }

                override fun onStarted(player: GeneratePCMPlayer) {
                    if (player == pcmPlayer) {
                        playStateChanged(player.sessionId, STATE_PLAY, 0)
                    }
                }

                override fun onPaused(player: GeneratePCMPlayer) {
                    if (player == pcmPlayer) {
                        playStateChanged(player.sessionId, STATE_PAUSE, 0)
                    }
                }

                override fun onMetadata(player: GeneratePCMPlayer, param: Bundle) {
                    if (player == pcmPlayer) {
                        playParamChanged(player.sessionId, param)
                    }
                }

                override fun onError(player: GeneratePCMPlayer, code: Int) {
                    if (player == pcmPlayer) {
                        playStateChanged(player.sessionId, STATE_ERROR, code)
                    }
                }

                override fun onCompletion(player: GeneratePCMPlayer) {
                    if (player == pcmPlayer) {
                        playStateChanged(player.sessionId, STATE_STOP, 0)
                    }
                }

                override fun onDestroyed(player: GeneratePCMPlayer) {
                    if (player == pcmPlayer) {
                        playStateChanged(player.sessionId, 8, 0)
                    }
                }
            })
            // Reports STATE_IDLE for the new session before playback; it reaches listeners only if
            // the sessionId equals the counter value.
            playStateChanged(pcmPlayer?.sessionId ?: 0, 0, 0)
            pcmPlayer?.setPlayDuration(playDuration)
            pcmPlayer?.setFadeOutTime(1000L)
            val prefix = MusicTherapyResManager.getResDirPrefix()
            pcmGenerator =
                MusicTherapyPCMGenerator(prefix, playMode, playScene, dayTime, startConfig)
            // Play is posted only after the generator is attached to the player.
            pcmGenerator?.let {
                pcmPlayer?.setPCMGenerator(it)
                pcmPlayer?.postPlay()
            }
        }
    }

    /**
     * 启动播放器
     */
    fun startRegular(bundle: Bundle) {
        launch {
            // New id first, as in start, so reports from the replaced player are dropped.
            val playerId = playerIdCounter.incrementAndGet()
            SDKLog.info(TAG, "startRegular playerId = $playerId")
            pcmPlayer?.run {
                pcmPlayer = null
                release()
            }
            regularPlayer?.run {
                stop()
                regularPlayer = null
            }
            // Bundle.getLong without a default returns 0 for a missing key.
            val playDuration = bundle.getLong(PLAY_DURATION_KEY)
            val songList = bundle.getStringArrayList(SONG_LIST_KEY)
            val songs = mutableListOf<RegularPlayInfo>()
            // Each entry is a JSON string; entries for which GsonHelper returns null are skipped,
            // so songs can be shorter than songList.
            songList?.forEach { json ->
                GsonHelper.fromJsonString(json, RegularPlayInfo::class.java)?.let {
                    songs.add(it)
                }
            }
            // Missing white-noise and volume lists become empty.
            val whiteNoiseList = bundle.getStringArrayList(WHITE_NOISE_LIST_KEY) ?: arrayListOf()
            val volumes = bundle.getFloatArray(REGULAR_VOLUME_LIST_KEY) ?: FloatArray(0)
            if (songs.isEmpty() || whiteNoiseList.isEmpty()) {
                SDKLog.info(TAG, "startRegular empty")
                playStateChanged(playerId, STATE_ERROR, 0)
            }
            regularPlayer = MusicTherapyRegularPlayer(
                playerId,
                songs,
                whiteNoiseList,
                volumes,
                playDuration
            )
            // Each callback passes the player's own id through, so reports after a newer start are
            // filtered in playStateChanged and playParamChanged; unlike the pcm listener, none
            // compares against the regularPlayer field.
            regularPlayer?.setPlayListener(object : MusicTherapyRegularPlayerListener {
                override fun onPlayProgress(playerId: Int, progress: Int) {
                    playStateChanged(playerId, STATE_ERROR, progress)
                }

                override fun onPlayStart(playerId: Int) {
                    playStateChanged(playerId, STATE_STOP, 0)
                }

                override fun onPlayPause(playerId: Int) {
                    playStateChanged(playerId, STATE_PAUSE, 0)
                }

                override fun onPlayStop(playerId: Int) {
                    playStateChanged(playerId, 8, 0)
                }

                override fun onPlayExtra(playerId: Int, param: Bundle) {
                    playParamChanged(playerId, param)
                }

                override fun onPlayError(playerId: Int) {
                    playStateChanged(playerId, STATE_START, 0)
                }

                // The regular player reports its start here, and its end through onPlayStart.
                override fun onPlayComplete(playerId: Int) {
                    playStateChanged(playerId, STATE_PLAY, 0)
                }
            })
            SDKLog.info(TAG, "startRegular play")
            regularPlayer?.play()
        }
    }

    /**
     * 停止播放器
     */
    fun stop() {
        // Queued, so a stop issued after start runs after it and releases the player that start
        // created.
        launch {
            SDKLog.info(TAG, "stop enter")
            releasePlayer()
        }
    }

    /**
     * 更新播放参数
     */
    fun updateParameters(params: Bundle) {
        launch {
            // Applied only when the key is present and differs from the current player's duration,
            // taken from the regular player, then the pcm player, else 0. Example: current 600,
            // bundle 600 changes nothing; bundle 0 sets both the field and the player to 0.
            if (params.containsKey(PLAY_DURATION_KEY)) {
                val playDuration = params.getLong(PLAY_DURATION_KEY, 0L)
                val currentDuration = regularPlayer?.getPlayDuration() ?: pcmPlayer?.playDuration ?: 0L
                if (currentDuration != playDuration) {
                    this@MusicTherapyManager.playDuration = playDuration
                    regularPlayer?.updatePlayDuration(playDuration) ?: pcmPlayer?.setPlayDuration(
                        playDuration
                    )
                }
            }
            // With a regular player only the volume list is used; run then yields Unit, not null,
            // so the branch after ?: runs only when there is no regular player, and then only the
            // generator config is used.
            regularPlayer?.run {
                if (params.containsKey(REGULAR_VOLUME_LIST_KEY)) {
                    val volumes =
                        params.getFloatArray(REGULAR_VOLUME_LIST_KEY) ?: return@launch
                    updateVolumes(volumes)
                }
            } ?: pcmPlayer?.run {
                if (params.containsKey(GENERATOR_CONFIG_KEY)) {
                    val startConfig = params.getString(GENERATOR_CONFIG_KEY, "")
                    updateGeneratorConfig(startConfig)
                }
            }
        }
    }

    /**
     * 添加播放状态监听
     */
    fun addStateListener(stateListener: MusicTherapyStateListener) {
        launch {
            // The contains check keeps a listener from being added twice, so each listener is
            // notified once per update.
            if (!stateListeners.contains(stateListener)) {
                stateListeners.add(stateListener)
            }
        }
    }
}
