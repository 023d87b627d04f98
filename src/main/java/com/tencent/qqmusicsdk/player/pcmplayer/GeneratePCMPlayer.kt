/*
 * Plays PCM audio pulled from a pluggable generator on a dedicated audio-priority HandlerThread.
 * The public posting methods send numbered messages that handleMessage dispatches to the matching
 * Internal method on that thread. While playing, message 5 loops: it reads a buffer from the
 * generator, writes it to the PCMPlayer, derives elapsed time from written frames, applies the
 * end-of-duration fade and re-posts itself until the duration ends or a read or write fails. Audio
 * focus, media-button interception and a partial wake lock are taken on play and dropped on pause
 * or release. release and fadeOutRelease block the caller on a lock condition until the playback
 * thread signals teardown or a timeout passes.
 */
package com.tencent.qqmusicsdk.player.pcmplayer

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.Process
import androidx.annotation.RequiresApi
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalMediaButtonMessageInterceptor
import com.tencent.qqmusicsdk.player.listener.MediaButtonMessageManager
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs

/**
 * Acts as the Handler.Callback for its own playback looper, and as the audio-focus and
 * media-button interceptor that turns those events back into play and pause messages.
 */
class GeneratePCMPlayer(val sessionId: Int, private val context: Context) : Handler.Callback,
    IQQMusicInternalAudioFocusInterceptor, IQQMusicInternalMediaButtonMessageInterceptor {
    companion object {
        const val TAG = "GeneratePCMPlayer"
        /**
         * Only code 0 is named; the others are literals: 1 duration, 2 generator config, 3 play, 4
         * pause, 5 write loop, 6 release, 7 fade-out time, 8 fade-out release, 9 fade-out poll.
         */
        const val MSG_SET_GENERATOR = 0
    }

    /**
     * Set to true only by releaseInternal while holding lock; the blocking release calls read it
     * afterwards to report whether teardown finished within their wait.
     */
    private var released = false

    private var pcmGenerator: IPCMGenerator? = null
    private var pcmPlayer: PCMPlayer? = null
    /**
     * Started in init and quit in releaseInternal, so an instance cannot play again after release.
     */
    private val playbackThread = HandlerThread("GeneratePCMPPlayer:Playback", Process.THREAD_PRIORITY_AUDIO)
    private val playbackLooper: Looper
    private val handler: Handler
    private val lock = ReentrantLock()
    private val releasedCondition = lock.newCondition()

    /**
     * Playback limit in milliseconds, counted from playTimeBase; zero or less means playback is
     * unlimited and no end fade is applied.
     */
    var playDuration = 0L
        private set
    /**
     * Milliseconds of audio written so far, recomputed by checkPlayTime from the player's written
     * frame count.
     */
    private var playTime = 0L
    private var playTimeBase = 0L
    private var fadeOutTime = 0L
    /**
     * Element count, not bytes, taken from the player; only the one array that matches the
     * encoding is allocated and the other two stay null.
     */
    private var bufferSize = 0
    private var byteBuffer: ByteArray? = null
    private var shortBuffer: ShortArray? = null
    private var floatBuffer: FloatArray? = null
    private var listener: GeneratePCMPlayerListener? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Last volume passed to the player; both fade paths skip setVolume unless the new value
     * differs from it by more than 0.05.
     */
    private var volume = 1.0f

    /**
     * Nonzero while a fade-out release is running, which also makes checkFadeOut return early so
     * the two fades do not both set the volume.
     */
    private var fadeOutReleaseStartTimeStamp = 0L
    private var fadeOutReleaseFadeOutTime = 0L

    init {
        playbackThread.start()
        // The thread must be started first, because its looper exists only after it runs.
        playbackLooper = playbackThread.looper
        handler = Handler(playbackLooper, this)
        createWakeLock()
    }

    private fun abandonAudioFocus() {
        // The interceptor is removed before focus is abandoned, so this player stops receiving
        // focus callbacks.
        AudioFocusListener.getInstance(context).removeInterceptor(this)
        AudioFocusListener.getInstance(context).abandonAudioFocus(context)
    }

    private fun registerInterceptors() {
        MediaButtonMessageManager.addInterceptor(this)
        AudioFocusListener.getInstance(context).activateMediaButtonListener()
    }

    private fun requestAudioFocus(): Boolean {
        AudioFocusListener.getInstance(context).addInterceptor(this)
        return AudioFocusListener.getInstance(context).requestAudioFocus()
    }

    fun unregisterInterceptors() {
        MediaButtonMessageManager.removeInterceptor(this)
        AudioFocusListener.getInstance(context).unregisterMediaListener()
    }

    fun setPCMGenerator(pcmGenerator: IPCMGenerator) {
        // The swap itself runs on the playback thread, so it cannot interleave with a doSomeWork
        // write.
        handler.obtainMessage(MSG_SET_GENERATOR, pcmGenerator).sendToTarget()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setGeneratorInternal(pcmGenerator: IPCMGenerator) {
        SDKLog.i(TAG, "setPCMGeneratorInternal pcmGenerator = $pcmGenerator")

        // 释放原来的 generator
        this.pcmGenerator?.release()
        this.pcmGenerator = null
        pcmGenerator.reset()

        val newSampleRate = pcmGenerator.sampleRate
        val newChannelCount = pcmGenerator.channelCount
        val newEncodingFormat = pcmGenerator.encodingFormat

        // 指向新 generator 之后, pcm 数据格式跟前一个不同则重建 mediaPlayer
        if (pcmPlayer == null ||
            pcmPlayer?.sampleRate != newSampleRate ||
            pcmPlayer?.channelCount != newChannelCount ||
            pcmPlayer?.encoding != newEncodingFormat) {
            // The old player is destroyed before the new one is built, and the buffers are cleared
            // so a stale array of the wrong type cannot be used.
            pcmPlayer?.destroy()
            pcmPlayer = null

            byteBuffer = null
            shortBuffer = null
            floatBuffer = null

            val player = PCMPlayer(newSampleRate, newChannelCount, newEncodingFormat)
            if (player.isInitialized) {
                SDKLog.i(
                    TAG,
                    "setPCMGeneratorInternal " +
                        "newSampleRate = $newSampleRate " +
                        "newChannelCount = $newChannelCount " +
                        "newEncodingFormat = $newEncodingFormat"
                )
                bufferSize = player.bufferSize
                when (player.encoding) {
                    AudioFormat.ENCODING_PCM_16BIT -> shortBuffer = ShortArray(bufferSize)
                    AudioFormat.ENCODING_PCM_FLOAT -> floatBuffer = FloatArray(bufferSize)
                    else -> byteBuffer = ByteArray(bufferSize)
                }
                // The generator is stored only after the player is known to be usable, so
                // doSomeWork never pairs it with a failed player.
                this.pcmGenerator = pcmGenerator
                pcmPlayer = player
                listener?.onPrepared(this)
            } else {
                SDKLog.i(TAG, "setPCMGeneratorInternal player init failed")
                pcmGenerator.release()
                listener?.onError(this, 2)
            }
        } else {
            // The format is unchanged, so the existing player and buffers carry on with the new
            // generator.
            this.pcmGenerator = pcmGenerator
        }
    }

    fun postPlay() {
        handler.sendEmptyMessage(3)
    }

    fun postPause(from: Int) {
        handler.obtainMessage(4, from).sendToTarget()
    }

    fun setListener(listener: GeneratePCMPlayerListener?) {
        this.listener = listener
    }

    /**
     * 设置播放时长
     */
    fun setPlayDuration(playDuration: Long) {
        handler.obtainMessage(1, playDuration).sendToTarget()
    }

    fun setPlayDurationInternal(playDuration: Long) {
        SDKLog.i(TAG, "setPlayDurationInternal playDuration = $playDuration")
        this.playDuration = playDuration
        // Restarts the elapsed count at the current position. For example, setting 30000 when
        // playTime is 60000 ends playback once playTime exceeds 90000.
        playTimeBase = playTime
        listener?.onMetadata(
            this,
            Bundle().apply {
                putLong("KEY_PLAY_DURATION", this@GeneratePCMPlayer.playDuration)
            }
        )
    }

    /**
     * 为底层 PCMGenerator 设置配置
     */
    fun updateGeneratorConfig(config: String) {
        handler.obtainMessage(2, config).sendToTarget()
    }

    fun updateGeneratorConfigInternal(config: String) {
        SDKLog.i(TAG, "updateGeneratorConfigInternal config = $config mPCMGenerator = $pcmGenerator")
        // Metadata is emitted only when open returns true, so with no generator nothing is
        // reported.
        if (pcmGenerator?.open(config) == true) {
            listener?.onMetadata(
                this,
                Bundle().apply {
                    putString("KEY_GENERATOR_CONFIG ", config)
                }
            )
        }
    }

    val elapsedPlayTime: Long
        get() = playTime - playTimeBase

    fun playInternal() {
        // Focus is requested on every call, even when playback is already running.
        val requestAudioFocusRet = requestAudioFocus()
        // A null player gives a null isPlaying, which is not false, so nothing starts without a
        // prepared player.
        if (pcmPlayer?.isPlaying == false && requestAudioFocusRet) {
            SDKLog.i(TAG, "playInternal isPlaying true")
            pcmPlayer?.play()
            listener?.onStarted(this)
            // Starts the write loop in doSomeWork, which then keeps re-posting itself.
            handler.obtainMessage(5).sendToTarget()
            acquireWakeLock()
            registerInterceptors()
        } else {
            SDKLog.i(TAG, "playInternal isPlaying false requestAudioFocusRet = $requestAudioFocusRet")
        }
    }

    fun pauseInternal(from: Int) {
        if (pcmPlayer?.isPlaying == true) {
            SDKLog.i(TAG, "pauseInternal isPlaying true, from = $from")
            pcmPlayer?.pause()
            listener?.onPaused(this)
            // Removing the queued message 5 is what stops the write loop; the player itself is
            // paused just above.
            handler.removeMessages(5)
            abandonAudioFocus()
            releaseWakeLock()
        } else {
            SDKLog.i(TAG, "pauseInternal isPlaying true, from = $from")
        }
    }

    fun fadeOutReleaseInternal(fadeOutTime: Long) {
        SDKLog.i(TAG, "startFadeOutReleaseInternal fadeOutTime = $fadeOutTime")
        // Fades only while actually playing and with a positive length; otherwise it releases at
        // once. The write loop keeps feeding PCM during the fade.
        if (pcmPlayer?.isPlaying == true &&
            fadeOutTime > 0
        ) {
            fadeOutReleaseFadeOutTime = fadeOutTime
            fadeOutReleaseStartTimeStamp = System.currentTimeMillis()
            // The write loop 5 keeps running, so PCM is still written while fading; the fade poll
            // 9 runs alongside it until release.
            handler.removeMessages(9)
            handler.sendEmptyMessage(9)
        } else {
            fadeOutReleaseFadeOutTime = 0
            fadeOutReleaseStartTimeStamp = 0
            releaseInternal()
        }
    }

    fun releaseInternal() {
        SDKLog.i(TAG, "releaseInternal mReleased = $released")
        // Pending writes and fade polls are dropped first so none of them runs against the
        // destroyed player.
        handler.removeCallbacksAndMessages(null)
        pcmPlayer?.destroy()
        pcmPlayer = null
        abandonAudioFocus()
        unregisterInterceptors()
        releaseWakeLock()
        pcmGenerator?.release()
        pcmGenerator = null
        listener?.onDestroyed(this)
        // quit discards anything still queued, and later posts to the handler are not processed.
        playbackThread.quit()
        // 调用方在持有对象锁的情况下等待 releasedCondition，这里只使用 lock 通知
        try {
            lock.lock()
            released = true
            releasedCondition.signal()
        } finally {
            lock.unlock()
        }
    }

    @Synchronized
    fun fadeOutRelease(time: Long = 500L): Boolean {
        SDKLog.i(TAG, "fadeOutRelease enter, fadeOutTime = $time")
        if (!released && playbackThread.isAlive) {
            handler.obtainMessage(8, time).sendToTarget()
            try {
                lock.lock()
                releasedCondition.await(time + 500, TimeUnit.MILLISECONDS)
            } finally {
                lock.unlock()
            }
            SDKLog.i(TAG, "fadeOutRelease exit")
            return released
        } else {
            SDKLog.i(TAG, "fadeOutRelease already released")
            return true
        }
    }

    /**
     * Release the player and its resources. The player can no longer be used.
     */
    @Synchronized
    fun release(): Boolean {
        SDKLog.i(TAG, "release enter")
        if (!released && playbackThread.isAlive) {
            handler.sendEmptyMessage(6)
            try {
                lock.lock()
                releasedCondition.await(1000L, TimeUnit.MILLISECONDS)
            } finally {
                lock.unlock()
            }
            SDKLog.i(TAG, "release exit")
            return released
        } else {
            SDKLog.i(TAG, "release already released")
            return true
        }
    }

    fun setFadeOutTime(fadeOutTime: Long) {
        // Sets the length of the fade applied at the end of a limited play duration.
        handler.obtainMessage(7, fadeOutTime).sendToTarget()
    }

    fun setFadeOutTimeInternal(fadeOutTime: Long) {
        SDKLog.i(TAG, "setFadeOutTimeInternal fadeOutTime = $fadeOutTime")
        this.fadeOutTime = fadeOutTime
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun handleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                0 -> {
                    setGeneratorInternal(msg.obj as IPCMGenerator)
                }

                1 -> {
                    setPlayDurationInternal(msg.obj as Long)
                }

                2 -> {
                    updateGeneratorConfigInternal(msg.obj as String)
                }

                3 -> {
                    playInternal()
                }
                4 -> {
                    pauseInternal(msg.obj as Int)
                }
                5 -> {
                    doSomeWork()
                }
                6 -> {
                    releaseInternal()
                }
                7 -> {
                    setFadeOutTimeInternal(msg.obj as Long)
                }
                8 -> {
                    fadeOutReleaseInternal(msg.obj as Long)
                }
                9 -> {
                    checkFadeOutReleaseInternal()
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/pcmplayer/GeneratePCMPlayer", "handleMessage")
            SDKLog.i(TAG, "handleMessage msg.what = ${msg.what} e = $e")
            listener?.onError(this, 1)
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun checkFadeOutReleaseInternal() {
        if (fadeOutReleaseStartTimeStamp <= 0 || fadeOutReleaseFadeOutTime <= 0) {
            releaseInternal()
            return
        }
        val hasFadeOutTime = System.currentTimeMillis() - fadeOutReleaseStartTimeStamp
        SDKLog.d(
            TAG,
            "checkFadeOutRelease " +
                "hasFadeOutTime = $hasFadeOutTime " +
                "mFadeOutReleaseStartTimeStamp = $fadeOutReleaseStartTimeStamp " +
                "mFadeOutReleaseFadeOutTime = $fadeOutReleaseFadeOutTime"
        )
        if (hasFadeOutTime >= fadeOutReleaseFadeOutTime) {
            releaseInternal()
            return
        }

        // On the first poll the elapsed time can be zero, so the volume is left unchanged until
        // time has passed.
        if (hasFadeOutTime > 0) {
            val curVolume = (fadeOutReleaseFadeOutTime - hasFadeOutTime) * 1.0f / fadeOutReleaseFadeOutTime
            if (abs(volume - curVolume) > 0.05) {
                SDKLog.i(TAG, "checkFadeOut fade out release curVolume = $curVolume")
                pcmPlayer?.setVolume(curVolume)
                volume = curVolume
            }
        }
        handler.sendEmptyMessageDelayed(9, 50)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun checkFadeOut() {
        if (playDuration <= 0) { // 没有设置播放时长，说明是无限播放
            return
        }
        if (fadeOutTime <= 0) {
            return
        }
        if (fadeOutReleaseStartTimeStamp > 0) {
            return
        }
        val hasFadeOutTime = (playDuration - (playTime - playTimeBase)) * 1.0f
        val curVolume = (hasFadeOutTime / fadeOutTime).coerceAtMost(1.0f).coerceAtLeast(0.0f)
        if (abs(volume - curVolume) > 0.05) {
            SDKLog.i(TAG, "checkFadeOut fade out release curVolume = $curVolume")
            pcmPlayer?.setVolume(curVolume)
            volume = curVolume
        }
    }

    /**
     * Converts written frames to milliseconds. For example, 441000 frames at 44100 Hz gives 10000
     * ms. A jump of more than 30 s is only logged and still accepted. It returns false and fires
     * onCompletion once elapsed time exceeds a positive playDuration.
     */
    fun checkPlayTime(): Boolean {
        val sampleRate = (pcmPlayer?.sampleRate ?: 0).toLong()
        if (sampleRate > 0) {
            // Counts frames handed to the player, not frames already heard, so this time can run
            // ahead of the audible position by up to the buffered amount.
            val playTime: Long = (pcmPlayer?.writtenFrames ?: 0L) * 1000 / sampleRate
            if (abs(playTime - this@GeneratePCMPlayer.playTime) > 30 * 1000L) { // 数据跳变大于30s，可能有问题
                SDKLog.i(
                    TAG,
                    "checkPlayTime mPlayTime = ${this@GeneratePCMPlayer.playTime} playTime = $playTime"
                )
            }
            this@GeneratePCMPlayer.playTime = playTime
        }
        if (playDuration > 0 &&
            playTime - playTimeBase > playDuration
        ) {
            listener?.onCompletion(this@GeneratePCMPlayer)
            return false
        }
        return true
    }

    /**
     * 持续写入 pcm 数据
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun doSomeWork() {
        var readSize = 0
        var writeSize = -1
        when (pcmPlayer?.encoding) {
            AudioFormat.ENCODING_PCM_16BIT -> {
                shortBuffer?.also { shortBuffer ->
                    readSize = pcmGenerator?.readShorts(shortBuffer, 0, bufferSize) ?: 0
                    pcmPlayer?.also { player -> writeSize = player.writeShorts(shortBuffer, 0, readSize) }
                }
            }
            AudioFormat.ENCODING_PCM_FLOAT -> {
                floatBuffer?.also { floatBuffer ->
                    readSize = pcmGenerator?.readFloats(floatBuffer, 0, bufferSize) ?: 0
                    pcmPlayer?.also { player -> writeSize = player.writeFloats(floatBuffer, 0, readSize) }
                }
            }
            else -> {
                byteBuffer?.also { byteBuffer ->
                    readSize = pcmGenerator?.readBytes(byteBuffer, 0, bufferSize) ?: 0
                    pcmPlayer?.let { player -> writeSize = player.writeBytes(byteBuffer, 0, readSize) }
                }
            }
        }
        when {
            readSize <= 0 -> {
                listener?.onError(this@GeneratePCMPlayer, 3)
                SDKLog.i(TAG, "doSomeWork readSize < 0, readSize = $readSize")
            }
            writeSize < 0 -> {
                listener?.onError(this@GeneratePCMPlayer, 4)
                SDKLog.i(TAG, "doSomeWork writeSize < 0, writeSize = $writeSize")
            }
            else -> {
                if (checkPlayTime()) {
                    checkFadeOut()
                    handler.sendEmptyMessage(5)
                } else {
                    // On completion only the loop stops; the player is not paused here.
                    handler.removeMessages(5)
                }
            }
        }
    }

    /**
     * Media-button messages 5 and 6 toggle between play and pause, with pause source 1. Every
     * message is reported as handled.
     */
    override fun intercept(message: Message): Boolean {
        SDKLog.i(TAG, "intercept mediaButton message = $message")
        when (message.what) {
            6,
            5 -> {
                if (pcmPlayer?.isPlaying == true) {
                    pause(1)
                } else {
                    play()
                }
            }
        }
        return true
    }

    fun play() {
        handler.sendEmptyMessage(3)
    }
    fun pause(from: Int) {
        handler.obtainMessage(4, from).sendToTarget()
    }

    /**
     * Creates a partial wake lock tagged with the package name and TAG. If the power service is
     * unavailable, wakeLock stays null and acquire and release do nothing.
     */
    fun createWakeLock() {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager?)?.also { powerManager ->
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                context.packageName + ":" + TAG
            )
        }
    }

    fun releaseWakeLock() {
        // Releases only a held lock, and a failed release is logged rather than thrown.
        wakeLock?.also {
            if (it.isHeld) {
                try {
                    it.release()
                    SDKLog.i(TAG, "releaseWakeLock")
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/pcmplayer/GeneratePCMPlayer", "releaseWakeLock")
                    SDKLog.e(TAG, "releaseWakeLock failed, e = $e")
                }
            }
        }
    }

    fun acquireWakeLock() {
        wakeLock?.also {
            if (!it.isHeld) {
                try {
                    // The lock has a 10 second timeout, after which the system releases it even
                    // while playback continues.
                    it.acquire(10 * 1000L)
                    SDKLog.i(TAG, "acquireWakeLock")
                } catch (e: SecurityException) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/pcmplayer/GeneratePCMPlayer", "acquireWakeLock")
                    SDKLog.e(TAG, "acquireWakeLock failed, e = $e")
                }
            }
        }
    }

    /**
     * Every kind of focus loss, including duckable loss, pauses with source 2. Gaining focus back
     * does not resume playback.
     */
    override fun onFocusChange(focusChange: Int): Boolean {
        SDKLog.i(TAG, "onFocusChange focusChange = $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS -> {
                pause(2)
            }
        }
        return true
    }
}
