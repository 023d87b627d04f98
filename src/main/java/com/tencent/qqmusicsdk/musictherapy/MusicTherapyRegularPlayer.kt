/*
 * Plays a list of therapy tracks in rotation, each on a fresh CommonPlayer. Audio listeners add
 * white noise and loudness correction, and the player fades in and out and can stop after an
 * overall play duration. Public control methods queue their work on one single-thread coroutine
 * dispatcher, so player swaps, fades and timers never interleave. Player callbacks drive the
 * cycle: prepared starts a fade-in, completion plays the next item, and an error tears the player
 * down. One countdown helper drives both the 50 ms volume ramps and the 1 s duration ticks that
 * add up to totalPlayTime. Media-button and audio-focus events are intercepted to pause or resume.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Message
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.AudioRecognition
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer
import com.tencent.qqmusic.mediaplayer.CommonPlayer
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusicplayerprocess.audio.supersound.musictherapy.MusicTherapyAudioListenerImpl
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalMediaButtonMessageInterceptor
import com.tencent.qqmusicsdk.player.listener.MediaButtonMessageManager
import com.tencent.qqmusicsdk.player.mediaplayer.AudioPlayerThread
import com.tencent.qqmusicsdk.player.mediaplayer.MediaPlayerFactory
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * 疗愈定时播放
 */
class MusicTherapyRegularPlayer(
    private val playerId: Int,
    private val regularPlayInfoList: List<RegularPlayInfo>,
    private val whiteNoiseList: ArrayList<String>,
    private val volumeArray: FloatArray,
    private var playDuration: Long = 0,
    private val playWithoutWhiteNoise: Boolean = false
) : PlayerListenerCallback,
    CoroutineScope, IQQMusicInternalAudioFocusInterceptor,
    IQQMusicInternalMediaButtonMessageInterceptor {
    companion object {
        private const val TAG = "MusicTherapyRegularPlayer"
    }

    /**
     * Logs uncaught failures from every coroutine launched through scope, not only from play.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, ex ->
        SDKLog.e(TAG, "launchPlay failed playerId = $playerId", ex)
    }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, so a crashed fade
     * does not kill the duration countdown.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    // 所有播放操作都在单独的单线程中串行执行
    private val scope: CoroutineScope = this +
        Executors.newSingleThreadExecutor { Thread(it, "music-therapy-regular-player") }.asCoroutineDispatcher()

    /**
     * Every state change goes through here so it runs in order on the single dispatcher thread.
     * The returned Job lets callers such as startFadeOut cancel the work.
     */
    private fun launchPlay(block: suspend CoroutineScope.() ->
    Unit): Job {
        return scope.launch { block() }
    }

    /**
     * The player for the current item. Each play replaces it, and stopInternal sets it to null.
     */
    private var commonPlayer: CommonPlayer? = null

    /**
     * Counts up forever. It is reduced modulo the list size when an item is picked.
     */
    private var currentIndex = 0

    /**
     * Milliseconds played toward playDuration. The 1 s countdown ticks add to it, and
     * updatePlayDuration resets it to zero.
     */
    private var totalPlayTime = 0L

    /**
     * The item now playing. The loudness, codec and file-delete checks read it.
     */
    private var playInfo = RegularPlayInfo("", 0.0, 0.0)

    private var listener: MusicTherapyRegularPlayerListener? = null

    /**
     * When true, play only clears the flag instead of building a new player, and startFadeIn skips
     * starting.
     */
    private var paused = false

    private var loudnessInsurer: LoudnessInsurer? = null

    private var audioListener: MusicTherapyAudioListenerImpl? = null

    /**
     * The 1 s play-duration timer. State 5 and stopInternal cancel it.
     */
    private var countDownJob: Job? = null

    /**
     * These jobs are kept so a new ramp, or a stop, can cancel the previous one before it keeps
     * changing the volume.
     */
    private var fadeInJob: Job? = null
    private var volumeFadeJob: Job? = null
    private var fadeOutJob: Job? = null

    // 拖动播放进度缓存，大于0时getCurrTime优先使用
    @Volatile
    private var seekPosition = -1

    /**
     * Queued on the player thread, so it takes effect only after any earlier queued play or fade
     * step.
     */
    fun pause() {
        launchPlay {
            paused = true
            commonPlayer?.pause()
        }
    }

    fun resume() {
        launchPlay {
            paused = false
            commonPlayer?.start()
        }
    }

    fun setPlayListener(musicTherapyRegularPlayerListener: MusicTherapyRegularPlayerListener) {
        this.listener = musicTherapyRegularPlayerListener
    }

    /**
     * Restarts the duration budget from zero with the new limit, then re-arms the countdown.
     * checkPlayDuration launches again, so it runs after this block on the same thread.
     */
    fun updatePlayDuration(duration: Long) {
        launchPlay {
            totalPlayTime = 0
            playDuration = duration
            SDKLog.i(TAG, "updatePlayDuration playDuration = $duration")
            checkPlayDuration()
            listener?.let { listener ->
                val data = Bundle()
                data.putLong("KEY_PLAY_DURATION", playDuration)
                listener.onPlayExtra(playerId, data)
            }
        }
    }

    fun getPlayDuration(): Long {
        return playDuration
    }

    fun getTotalPlayTime(): Long {
        return totalPlayTime
    }

    fun getVolumeArray(): FloatArray {
        return volumeArray
    }

    /**
     * When paused is set, this only clears the flag and returns without creating or starting a
     * player.
     */
    fun play() {
        launchPlay {
            if (paused) {
                paused = false
                return@launchPlay
            }
            // Drops any cached seek target so getCurrTime reports the new track's real position.
            seekPosition = -1
            registerControlListeners()
            // The previous player is stopped and released before a new one is built, so two
            // players never run at once.
            commonPlayer?.apply {
                stop()
                release()
            }
            // The list must be non-empty: the modulo divides by its size. With 3 items and
            // currentIndex 4, item 1 plays.
            val playInfo = regularPlayInfoList.get(currentIndex % regularPlayInfoList.size)
            // The field is set before the player is built, because shouldUseMediaCodec and
            // applyAudioListener read it.
            this@MusicTherapyRegularPlayer.playInfo = playInfo
            currentIndex++
            val player = CommonPlayer(
                this@MusicTherapyRegularPlayer,
                null,
                shouldUseMediaCodec(playInfo),
                object : QMThreadExecutor {
                    // Each decode task gets its own new thread, named with the current time in
                    // milliseconds.
                    override fun execute(
                        runnable: Runnable,
                        handler: Thread.UncaughtExceptionHandler?
                    ) {
                        val threadName = "regular-player-${System.currentTimeMillis()}"
                        val thread =
                            AudioPlayerThread(runnable, threadName)
                        thread.uncaughtExceptionHandler = handler
                        SDKLog.i(TAG, "Thread($threadName) will start")
                        thread.start()
                    }
                })
            SDKLog.i(TAG, "play mPlayInfo url or path = $playInfo")
            // Any "http" prefix, including https, is parsed as a Uri with the app context;
            // anything else is treated as a file path.
            if (playInfo.playUrl.startsWith("http")) {
                player.setDataSource(UtilContext.getContext(), Uri.parse(playInfo.playUrl))
            } else {
                player.setDataSource(playInfo.playUrl)
            }
            applyAudioListener(player)
            // Starts silent. The fade-in that onPrepared triggers raises the volume to 1 in 0.1
            // steps.
            player.setVolume(0f, 0f)
            // prepare only runs while audio focus is held.
            if (requestAudioFocus()) {
                player.prepare()
            } else {
                stopInternal("requestAudioFocus error")
                SDKLog.e(TAG, "play error because requestAudioFocus fail")
            }
            commonPlayer = player
        }
    }

    private fun registerControlListeners() {
        MediaButtonMessageManager.addInterceptor(this)
        AudioFocusListener.getInstance(UtilContext.getContext()).activateMediaButtonListener()
    }

    fun unregisterControlListeners() {
        MediaButtonMessageManager.removeInterceptor(this)
        AudioFocusListener.getInstance(UtilContext.getContext()).unregisterMediaListener()
    }

    /**
     * Registers this as the focus interceptor before asking for focus, so focus-change callbacks
     * reach onFocusChange.
     */
    private fun requestAudioFocus(): Boolean {
        AudioFocusListener.getInstance(UtilContext.getContext()).addInterceptor(this)
        return AudioFocusListener.getInstance(UtilContext.getContext()).requestAudioFocus()
    }

    /**
     * A pending seek target above 0 is shown until the seek completes, so the progress does not
     * jump back. A seek to 0 falls through to the player's real position. With no player the
     * result is 0.
     */
    fun getCurrTime(): Long {
        return commonPlayer?.let {
            if (seekPosition > 0) {
                MLog.i(TAG, "[getCurrTime] use seek position: $seekPosition")
                return@let seekPosition.toLong()
            }
            return@let it.getCurrentPosition()
        } ?: 0
    }

    /**
     * Exceptions from the player are logged and turned into 0, the same value as having no player.
     */
    fun getDuration(): Int {
        return try {
            commonPlayer?.getDuration() ?: 0
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/musictherapy/MusicTherapyRegularPlayer", "getDuration")
            SDKLog.e(TAG, "getDuration error", e)
            0
        }
    }

    fun getAudioState(): Int {
        return commonPlayer?.getPlayerState() ?: 0
    }

    override fun onStateChanged(player: BaseMediaPlayer?, state: Int) {
        SDKLog.i(TAG, "onStateChanged state = $state")
        // Only states 4 and 5 are handled; other states are just logged.
        when (state) {
            4 -> {
                listener?.onPlayComplete(playerId)
                checkPlayDuration()
                // No delay is passed here, so the fade-out starts 500 ms before the current track
                // ends.
                startFadeOut("onStateChanged:$state")
            }

            5 -> {
                // Cancelling the volume ramp, the pending fade-out and the duration timer freezes
                // totalPlayTime while playback is halted.
                volumeFadeJob?.cancel()
                fadeOutJob?.cancel()
                countDownJob?.cancel()
                listener?.onPlayPause(playerId)
            }
        }
    }

    /**
     * 检测一次播放时长是否合理，如果合理则开启定时，超过一次播放时长后进行淡出，默认情况为一直播放
     */
    private fun checkPlayDuration() {
        launchPlay {
            // Without white noise there is no duration limit, and tracks advance through
            // onCompletion.
            if (playWithoutWhiteNoise) {
                SDKLog.i(TAG, "checkPlayDuration ignore = $playWithoutWhiteNoise")
                return@launchPlay
            }
            SDKLog.i(TAG, "checkPlayDuration mPlayDuration = $playDuration")
            var playEndDuration = playDuration
            // Example: playDuration 1,800,000 and totalPlayTime 600,000 leave 1,200,000 ms, so the
            // countdown runs 1200 ticks of 1 s.
            if (playEndDuration > 0) {
                // 播放到设置的播放时长
                playEndDuration -= totalPlayTime
                if (playEndDuration <= 0) {
                    // The budget is already used up, so the player is torn down at once without a
                    // fade.
                    stopInternal("checkPlayDuration")
                    return@launchPlay
                }
            }

            val countDownDuration = if (playEndDuration > 0) {
                playEndDuration / 1000
            } else {
                // A playDuration of 0 or less means effectively endless play. The countdown then
                // ticks without ever reaching zero in practice.
                Long.MAX_VALUE
            }
            SDKLog.i(
                TAG,
                "checkPlayDuration mTotalPlayTime = $totalPlayTime, playEndDuration = $playEndDuration, countDownDuration = $countDownDuration"
            )
            countDownJob?.cancel()
            // The countdown emits from its total down to 0, and each emission adds 1000 to
            // totalPlayTime. On the last emission it fades out with no delay and then stops.
            countDownJob = countDownJob(countDownDuration, 1000L, onTick = {
                totalPlayTime += 1000
            }, onFinish = {
                startFadeOut("checkPlayDuration", 0L, true)
                listener?.onPlayStart(playerId)
            })
        }
    }

    /**
     * Media-button messages 6 and 5 toggle playback based on the player's current UI state. Other
     * message codes do nothing.
     */
    override fun intercept(message: Message): Boolean {
        commonPlayer?.let {
            val audioState = it.getPlayerState()
            SDKLog.i(TAG, "intercept mediaButton message = $message, audioState = $audioState")
            when (message.what) {
                6, 5 -> {
                    if (PlayStateHelper.isPlayingForUI(audioState)) {
                        SDKLog.i(TAG, "intercept pause call")
                        pause()
                    } else if (PlayStateHelper.isPausedForUI(audioState)) {
                        SDKLog.i(TAG, "intercept resume call")
                        resume()
                    } else {
                        SDKLog.i(TAG, "intercept ignore state")
                    }
                }

                else -> {
                }
            }
        } ?: run {
            // With no player the message is left for other handlers.
            SDKLog.w(TAG, "intercept ignore because mCommonPlayer is null")
            return false
        }
        // Returns true whenever there is a player, so the message is consumed here.
        return true
    }

    /**
     * Each of the three listed negative values pauses playback. Any other value is ignored, and
     * true is returned in every case.
     */
    override fun onFocusChange(focusChange: Int): Boolean {
        SDKLog.i(TAG, "onFocusChange focusChange = $focusChange")
        when (focusChange) {
            -3,
            -2,
            -1,
            -> {
                pause()
            }
        }
        return true
    }

    /**
     * In the no-white-noise mode the player gets neither the loudness nor the white-noise
     * listener.
     */
    private fun applyAudioListener(player: CommonPlayer) {
        if (playWithoutWhiteNoise) {
            SDKLog.w(TAG, "applyAudioListener ignore because playWithoutWhiteNoise")
            return
        }
        applyLoudnessInsurer(player)
        applyMusicTherapyAudioListener(player)
    }

    private fun applyLoudnessInsurer(player: CommonPlayer) {
        // Correction is skipped only when both gain and peak are 0 or less. One positive value is
        // enough to apply it.
        if (playInfo.volumeGain <= 0.0 && playInfo.volumePeak <= 0.0) {
            SDKLog.e(TAG, "applyLoudnessInsurer peak and gain is zero")
            return
        }
        val loudnessInsurer = LoudnessInsurer()
        LoudnessInsurerManager.doLoudnessInsurer(
            loudnessInsurer,
            playInfo.volumePeak,
            playInfo.volumeGain,
            128
        )
        player.addAudioListener(loudnessInsurer)
        this.loudnessInsurer = loudnessInsurer
    }

    private fun applyMusicTherapyAudioListener(player: CommonPlayer) {
        if (whiteNoiseList.isEmpty()) {
            SDKLog.e(TAG, "applyMusicTherapyAudioListener whiteNoiseList is Empty")
            return
        }
        // The paths are joined with a trailing separator, so ["a", "b"] becomes "a;b;".
        var whiteNoisePath = ""
        for (it in whiteNoiseList) {
            whiteNoisePath += (it + ";")
        }
        SDKLog.i(TAG, "initAudioListener whiteNoisePath = $whiteNoisePath")
        // This listener holds volumeArray, one volume per white-noise entry, and setVolume later
        // updates it by index.
        val audioListener = MusicTherapyAudioListenerImpl(whiteNoisePath, volumeArray)
        player.addAudioListener(audioListener)
        this.audioListener = audioListener
    }

    /**
     * Both listeners are removed from the current player before stopInternal releases it. The
     * fields keep their references.
     */
    private fun removeAudioListeners() {
        SDKLog.i(
            TAG,
            "removeAudioListener mMusicTherapyAudioListenerImpl = $audioListener, mLoudnessInsurer = $loudnessInsurer"
        )
        audioListener?.let {
            commonPlayer?.removeAudioListener(it)
        }
        loudnessInsurer?.let {
            commonPlayer?.removeAudioListener(it)
        }
    }

    /**
     * The target is cached before seekTo, so getCurrTime reports it until onSeekComplete clears
     * it.
     */
    fun seek(position: Int) {
        launchPlay {
            try {
                seekPosition = position
                commonPlayer?.seekTo(position)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/musictherapy/MusicTherapyRegularPlayer\$seek\$1", "invokeSuspend")
                SDKLog.e(TAG, "seek position = $position", e)
            }
        }
    }

    /**
     * Fades out at once and then stops. The flag is set to paused, so a later play call only
     * clears it.
     */
    fun stop() {
        launchPlay {
            paused = true
            unregisterControlListeners()
            startFadeOut("stop", 0L, true)
            listener?.onPlayStop(playerId)
        }
    }

    /**
     * Abandons audio focus, releases the player and cancels the fade-in, the volume ramp and the
     * duration timer. It runs as its own queued step, after whatever is already queued.
     */
    private fun stopInternal(from: String) {
        launchPlay {
            SDKLog.i(TAG, "stopInternal from = $from")
            removeAudioListeners()
            addAudioFocusListener()
            commonPlayer?.apply {
                stop()
                release()
            }
            commonPlayer = null
            fadeInJob?.cancel()
            volumeFadeJob?.cancel()
            countDownJob?.cancel()
        }
    }

    /**
     * The volume goes from 0.1 to 1.0 over ten ticks 50 ms apart. The eleventh tick stays at 1, so
     * the ramp takes about 550 ms. start is called right after the ramp is launched, and the first
     * tick comes once the current block gives up the thread.
     */
    private fun startFadeIn() {
        launchPlay {
            if (paused) {
                paused = true
                return@launchPlay
            }
            var volume = 0f
            fadeInJob?.cancel()
            fadeInJob = countDownJob(onTick = {
                volume = (volume + 0.1f).coerceAtMost(1f)
                volume = roundVolume(volume)
                SDKLog.i(TAG, "startFadeIn volume = $volume")
                commonPlayer?.setVolume(volume, volume)
            })
            commonPlayer?.start()
        }
    }

    /**
     * [delayMillis] > 0 为有效值 <=0 无效值
     * [needStop] 是否需要停止播放
     */
    private fun startFadeOut(from: String, delayMillis: Long? = null, needStop: Boolean = false) {
        // A new fade-out replaces any pending one, so only the latest request decides when the
        // volume falls.
        fadeOutJob?.cancel()
        fadeOutJob = launchPlay {
            SDKLog.i(TAG, "startFadeOut from = $from")
            commonPlayer?.let {
                // 未指定延迟时，在播放结束前0.5秒开始淡出
                val delayTimeMillis = delayMillis ?: run {
                    val playTime = it.getCurrentPosition()
                    val duration = it.getDuration()
                    SDKLog.i(TAG, "startFadeOut playTime = $playTime, duration = $duration")
                    // Example: duration 180000 and position 60000 give a wait of 119500 ms before
                    // the ramp starts.
                    duration - playTime - 500
                }
                SDKLog.i(
                    TAG,
                    "startFadeOut delayTimeMillis = $delayTimeMillis, delay = $delayMillis, needStop = $needStop"
                )
                // A zero or negative delay, such as the 0 passed by stop, starts the ramp at once.
                if (delayTimeMillis > 0) {
                    delay(delayTimeMillis)
                }
                var volume = 1f
                volumeFadeJob?.cancel()
                // Each tick lowers the volume by 0.1 from 1. The volume is only applied while it
                // is above 0, so the quietest level set is 0.1, and onFinish runs on the last of
                // the 11 ticks.
                volumeFadeJob = countDownJob(onTick = {
                    volume = if (volume < 0) {
                        0f
                    } else {
                        (volume - 0.1f)
                    }
                    volume = roundVolume(volume)
                    SDKLog.i(TAG, "startFadeOut volume = $volume")
                    if (volume > 0.0f) {
                        commonPlayer?.setVolume(
                            volume,
                            volume
                        )
                    }
                }, onFinish = {
                    if (needStop) {
                        stopInternal("startFadeOut")
                    }
                })
            }
        }
    }

    /**
     * Despite its name, this removes the focus interceptor and abandons audio focus.
     */
    private fun addAudioFocusListener() {
        AudioFocusListener.getInstance(UtilContext.getContext()).removeInterceptor(this)
        AudioFocusListener.getInstance(UtilContext.getContext())
            .abandonAudioFocus(UtilContext.getContext())
    }

    /**
     * Emits totalCount, totalCount-1, down to 0, which is totalCount+1 values, waiting intervalMs
     * after each. onStart fires on the first value and onFinish on the 0. The defaults give 11
     * ticks 50 ms apart. The flow is collected in scope, so the callbacks run on the player
     * thread.
     */
    private fun countDownJob(
        totalCount: Long = 10,
        intervalMs: Long = 50L,
        onTick: ((t: Long) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
    ): Job {
        return flow {
            var count = totalCount
            while (count >= 0) {
                emit(count)
                delay(intervalMs)
                count--
            }
        }.onEach {
            if (it == totalCount) {
                onStart?.invoke()
            }
            onTick?.invoke(it)
            if (it == 0L) {
                onFinish?.invoke()
            }
        }.launchIn(scope)
    }

    @SuppressLint("DefaultLocale")
    private fun roundVolume(volume: Float): Float {
        // Locale.ROOT makes the decimal separator a dot, so toFloatOrNull can parse the text. If
        // parsing fails, the unrounded value is returned.
        return String.format(Locale.ROOT, "%.2f", volume).toFloatOrNull() ?: volume
    }

    /**
     * Only the last index notifies the listener, so a bulk update sends one onPlayExtra with the
     * full array.
     */
    fun updateVolumes(updateVolumeArray: FloatArray) {
        updateVolumeArray.forEachIndexed { index, volume ->
            setVolume(index, volume, index == updateVolumeArray.size - 1)
        }
    }

    /**
     * Runs on the caller's thread, not through launchPlay. The array stores the rounded value, but
     * the white-noise listener gets the raw one. A bad index is caught and returns false. Without
     * a white-noise listener the result is false.
     */
    fun setVolume(index: Int, volume: Float, notifyPlayerListener: Boolean = true): Boolean {
        try {
            volumeArray[index] = roundVolume(volume)
            val result = audioListener?.setVolume(index, volume) ?: false
            if (result && notifyPlayerListener) {
                listener?.let { listener ->
                    val data = Bundle()
                    data.putFloatArray("KEY_REGULAR_VOLUME_LIST", volumeArray)
                    listener.onPlayExtra(playerId, data)
                } ?: run {
                    SDKLog.i(
                        TAG,
                        "setVolume index = $index, volume = $volume, mMusicTherapyRegularPlayerListener == null"
                    )
                }
            } else {
                SDKLog.i(TAG, "setVolume index = $index, volume = $volume, result = $result")
            }
            return result
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/musictherapy/MusicTherapyRegularPlayer", "setVolume")
            SDKLog.e(TAG, "setVolume", e)
            return false
        }
    }

    /**
     * Network sources always decode with MediaCodec. For local files, the factory's preference for
     * the recognized audio type decides.
     */
    private fun shouldUseMediaCodec(info: RegularPlayInfo): Boolean {
        return if (playInfo.playUrl.startsWith("http")) {
            true
        } else {
            MediaPlayerFactory.isPreferMediaCodecDecode(AudioRecognition.recognizeAudioType(info.playUrl))
        }
    }

    /**
     * 错误码为91时删除当前播放的文件
     */
    private fun deleteFileIfNeed(errorCode: Int) {
        // Only error code 91 deletes the current local file. Every other code is just logged.
        if (errorCode != 91) {
            SDKLog.e(TAG, "deleteFileIfNeed errorCode = $errorCode")
            return
        }
        if (playInfo.playUrl.isEmpty()) {
            SDKLog.e(TAG, "deleteFileIfNeed mPlayingPath isEmpty")
            return
        }
        // Uses the current item's playUrl as a file path. A network URL will normally not exist as
        // a file, so nothing is deleted.
        val file = QFile(playInfo.playUrl)
        val exists = file.exists()
        SDKLog.i(TAG, "deleteFileIfNeed exists = $exists, mPlayInfo = $playInfo")
        if (exists) {
            SDKLog.i(TAG, "deleteFileIfNeed result = ${file.delete()}")
        }
    }

    override fun onError(player: BaseMediaPlayer?, what: Int, extra: Int, code: Int) {
        SDKLog.i(TAG, "onError what = $what, extra = $extra, code = $code")
        listener?.onPlayProgress(playerId, what)
        deleteFileIfNeed(what)
        // The player is released on the player thread. The seek cache is cleared right away on
        // this callback's thread.
        stopInternal("onError")
        seekPosition = -1
    }

    override fun onSeekComplete(player: BaseMediaPlayer?, position: Int) {
        SDKLog.i(TAG, "onSeekComplete")
        // The cache is cleared through the queue so it is ordered after the seek call that set it.
        launchPlay {
            seekPosition = -1
        }
        // Re-arms the fade-out against the new position, since the old 500 ms-before-end timing is
        // no longer right.
        startFadeOut("onSeekComplete:$position")
    }

    override fun onBufferingUpdate(player: BaseMediaPlayer?, percent: Int) {
        SDKLog.i(TAG, "onBufferingUpdate")
    }

    override fun onStarted(player: BaseMediaPlayer?) {
        SDKLog.i(TAG, "onStarted")
        listener?.onPlayComplete(playerId)
        seekPosition = -1
    }

    override fun onPrepared(player: BaseMediaPlayer?) {
        SDKLog.i(TAG, "onPrepared")
        listener?.onPlayError(playerId)
        // The volume was left at 0 in play. This ramps it up and starts playback.
        startFadeIn()
    }

    override fun onCompletion(player: BaseMediaPlayer?) {
        SDKLog.i(TAG, "onCompletion")
        seekPosition = -1

        // Without white noise, completion only notifies the listener. Otherwise play builds a
        // player for the next item in the list.
        if (playWithoutWhiteNoise) {
            SDKLog.i(TAG, "onCompletion ignore with playWithoutWhiteNoise")
            listener?.onPlayStart(playerId)
        } else {
            play()
        }
    }
}
