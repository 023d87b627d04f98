/*
 * Sends PCM bytes to a BesQPlaySdk device in pull mode. writeData copies bytes into a one-second
 * ring buffer, and the SDK pulls them back out through the listener that play hands to it. Both
 * sides share buffer, readPos, writePos and filledBytes under one ReentrantLock, and each side
 * signals the condition after a change so the other stops waiting. createOutputDevice must run
 * before play or any write, because it sizes the ring and stores the format that the position and
 * latency math use. Pause, stop, release and flush wake a blocked writer, and flush also resets
 * the ring and the position base.
 */
package com.tencent.qqmusic.mediaplayer.qplay

import com.bes.wifi.audio.api.BesQPlaySdk
import com.bes.wifi.audio.api.GyroscopeInfo
import com.bes.wifi.audio.api.MediaInfo
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.BaseOutputHandler
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.CreateAudioTrackInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.mediaplayer.util.AudioDataType
import com.tencent.qqmusic.mediaplayer.util.Logger
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class QPlayWifiAudioHandler(private val mQPlaySdk: BesQPlaySdk) : BaseOutputHandler() {

    companion object {
        private const val TAG = "QPlayWifiAudioHandler"

        /**
         * Read size used when popData gets no positive size; a read is still capped at the bytes
         * buffered.
         */
        private const val DEFAULT_READ_SIZE = 8192

        /**
         * Longest time popData waits on an empty ring before it returns null.
         */
        private const val WAIT_TIMEOUT_MS = 1000L
    }

    /**
     * Set only by createOutputDevice and read by isOutputReady.
     */
    private var outputReady = false

    /**
     * Ring size in bytes, which is one second of audio in the created format; it stays 0 until
     * createOutputDevice runs.
     */
    private var capacity = 0
    @Volatile private var buffer: ByteArray? = null
    /**
     * writePos and readPos wrap modulo capacity. filledBytes counts the bytes between them, which
     * tells a full ring from an empty one when the two positions are equal.
     */
    @Volatile private var writePos = 0
    @Volatile private var readPos = 0
    @Volatile private var filledBytes = 0
    /**
     * Bytes handed to the SDK since the last flush; together with basePositionMs it gives the
     * playback position.
     */
    @Volatile private var bytesRead = 0L
    @Volatile private var basePositionMs = 0L
    /**
     * stopped and released are set once and never cleared; play clears paused.
     */
    @Volatile private var released = false
    @Volatile private var paused = false
    @Volatile private var played = false
    @Volatile private var stopped = false

    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    /**
     * Created on the first play, and the same object is reused when play resumes after a pause.
     */
    private val playEventListener by lazy {
        object : BesQPlaySdk.PlayEventListener {
            /**
             * When popData gives null, because the ring stayed empty or playback was stopped or
             * released, this returns size zero bytes, which is silence. A non-null result can be
             * shorter than size when fewer bytes are buffered.
             */
            override fun a(size: Int): ByteArray {
                val floatArray = popData(size)
                if (floatArray != null) {
                    return floatArray
                }
                val result = ByteArray(size)
                for (i in 0 until size) {
                    result[i] = 0
                }
                return result
            }

            /**
             * These two callbacks do nothing.
             */
            override fun b(info: GyroscopeInfo?) {
            }

            override fun c(value: Int) {
            }
        }
    }

    /**
     * If the ring is empty and playback is live, this waits once, for up to WAIT_TIMEOUT_MS.
     * Whether it is woken by a writer's signal or by the timeout, it then checks filledBytes
     * again.
     */
    private fun popData(readSize: Int = -1): ByteArray? {
        Logger.d(TAG, "pop data readSize = $readSize mSize = $filledBytes")
        var result: ByteArray? = null
        lock.withLock {
            try {
                var success = filledBytes != 0
                if (success.not() && !released && !stopped) {
                    Logger.d(TAG, "pop no data, do wait")
                    condition.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    success = true
                }
                if (success && filledBytes != 0 && !released && !stopped) {
                    // For example, readSize 4096 with 1000 bytes buffered reads 1000, and readSize
                    // -1 with 20000 bytes buffered reads 8192.
                    val finalReadSize = (if (readSize > 0) readSize else DEFAULT_READ_SIZE)
                        .let {
                            if (it > filledBytes) filledBytes else it
                        }
                    result = ByteArray(finalReadSize)
                    val buffer = buffer!!
                    // Wrapped read: with capacity 1000, readPos 900 and 200 bytes, it copies 100
                    // bytes from 900..999 and then 100 bytes from 0..99, and readPos becomes 100.
                    if (readPos + finalReadSize > capacity) {
                        System.arraycopy(buffer, readPos, result, 0, (capacity - readPos))
                        System.arraycopy(buffer, 0, result, capacity - readPos, readPos + finalReadSize - capacity)
                    } else {
                        System.arraycopy(buffer, readPos, result, 0, finalReadSize)
                    }
                    filledBytes -= finalReadSize
                    readPos = (readPos + finalReadSize) % capacity
                    bytesRead += finalReadSize
                }
            } finally {
                Logger.d(TAG, "pop data readSize = $readSize, size = ${result?.size ?: 0}")
                // Wakes a writer in pushBuffer that is waiting for free space.
                condition.signalAll()
            }
        }
        return result
    }

    /**
     * Writes all of info or nothing. While free space is short, it waits with no timeout until
     * popData, flush, pause, stop or release signals. It returns info.size when the bytes were
     * written and 0 otherwise.
     */
    private fun pushBuffer(info: BufferInfo): Int {
        Logger.d(TAG, "push buffer size = ${info.size}")
        var result = 0
        var put: Boolean
        lock.withLock {
            try {
                var hasSpace = true
                while (info.size > capacity - filledBytes) {
                    // A pause ends the wait without writing, so the producer thread is not left
                    // blocked.
                    if (released || paused || stopped) {
                        hasSpace = false
                        break
                    }
                    Logger.d(TAG, "push buffer max, wait")
                    condition.await()
                }
                // paused is not checked again here, so a write that found space is still stored.
                put = hasSpace && !released && !stopped
                if (put) {
                    val buffer = buffer!!
                    // Same two-part wrap-around copy as in popData, starting at writePos.
                    if (writePos + info.size > capacity) {
                        System.arraycopy(info.data, 0, buffer, writePos, capacity - writePos)
                        System.arraycopy(info.data, capacity - writePos, buffer, 0, writePos + info.size - capacity)
                    } else {
                        System.arraycopy(info.data, 0, buffer, writePos, info.size)
                    }
                    writePos = (writePos + info.size) % capacity
                    filledBytes += info.size
                    result = info.size
                }
            } finally {
                // Wakes a reader waiting in popData for data.
                condition.signalAll()
            }
        }
        return result
    }

    override fun createOutputDevice(
        getProgressInfo: AudioInformation?,
        createAudioTrackInfo: CreateAudioTrackInfo?,
        createType: CreateType?
    ): Boolean {
        // For example, 44100 Hz with 2 channels and 2 bytes per sample gives a 176400-byte ring.
        // bufferSize is copied from the track info and does not size the ring.
        if (createAudioTrackInfo != null && createAudioTrackInfo.isValid()) {
            Logger.i(TAG, "[createOutputDevice] createAudioTrackInfo = $createAudioTrackInfo type = $createType,")
            audioTrackInfo = createAudioTrackInfo!!
            bufferSize = audioTrackInfo.bufferSize
            capacity = audioTrackInfo.sampleRate * audioTrackInfo.channelCount * audioTrackInfo.bytesPerSample
            buffer = ByteArray(capacity)
            outputReady = true
            return true
        } else {
            Logger.e(TAG, "createOutputDevice createAudioTrackInfo is invalid!")
            outputReady = false
            return false
        }
    }

    override fun play() {
        Logger.d(TAG, "[play] hasPlayed = $played, hasPaused = $paused")
        // The first call resets the SDK, passes it the format (bits = bytesPerSample * 8, for
        // example 16) and starts the pull. A later call resumes the SDK only when paused.
        if (!played) {
            Logger.i(TAG, "[play] start")
            val audioInfo = MediaInfo(audioTrackInfo.sampleRate, audioTrackInfo.channelCount, audioTrackInfo.bytesPerSample * 8)
            mQPlaySdk.stop()
            mQPlaySdk.doOnPlayerReady(audioInfo)
            mQPlaySdk.play(playEventListener)
            paused = false
            Logger.i(TAG, "[play] end")
        } else if (paused) {
            Logger.i(TAG, "[play] by pause")
            mQPlaySdk.play(playEventListener)
            paused = false
        }
        played = true
    }

    /**
     * stop wakes any blocked reader and writer and stops the SDK. After that, released keeps
     * popData and pushBuffer from moving data.
     */
    override fun release() {
        Logger.i(TAG, "[release] hasRelease = $released")
        stop()
        released = true
    }

    override fun stop() {
        lock.lock()
        Logger.i(TAG, "[stop] mHasStopped = $stopped")
        // Only the first call sets the flag, wakes waiters and stops the SDK. The lock was taken
        // by hand, so each branch unlocks exactly once.
        if (!stopped) {
            stopped = true
            condition.signalAll()
            // the SDK is stopped outside the lock
            lock.unlock()
            mQPlaySdk.stop()
        } else {
            lock.unlock()
        }
        Logger.i(TAG, "[stop] mHasStopped end")
    }

    override fun isRemoteOutput(): Boolean = true

    override fun isPullMode(): Boolean = true

    override fun supportsFloatData(): Boolean = false

    /**
     * The remaining time is capped at 1000 ms and then raised to the configured minimum. For
     * example, 300 ms remaining with a 500 ms minimum sleeps 500 ms. With nothing remaining, it
     * returns at once.
     */
    override fun waitForOutputCompleted() {
        var remainTimeMs = getRemainTimeMs()
        remainTimeMs = minOf(1000L, remainTimeMs)
        var minAudioTrackWaitTimeMs = AudioPlayerConfigure.minAudioTrackWaitTimeMs.toLong()
        Logger.i(TAG, "[waitForOutputCompleted] remainTimeMs: $remainTimeMs, minAudioTrackWaitTimeMs: $minAudioTrackWaitTimeMs")
        if (remainTimeMs > 0) {
            minAudioTrackWaitTimeMs = maxOf(minAudioTrackWaitTimeMs, remainTimeMs)
            Thread.sleep(minAudioTrackWaitTimeMs)
        }
    }

    /**
     * A null info writes nothing; otherwise the call can block inside pushBuffer.
     */
    override fun writeData(info: BufferInfo?): Int = info?.let { pushBuffer(it) } ?: 0

    /**
     * Float data is always refused, in line with supportsFloatData.
     */
    override fun writeFloatData(info: FloatBufferInfo?): Int = 0

    override fun getOutputType(): Int = 113

    override fun getCreateOutputDeviceInfo(
        sampleRate: Int,
        channelCount: Int,
        maxInputSize: Int,
        channelConfig: Int,
        isMultiChannel: Boolean,
        createType: Int,
        audioMinBufSize: Int,
        audioFadeinStart: Int,
        audioFadeinInterval: Int,
        audioFadeinVolumeStart: Int,
        audioFadeinVolumeInterval: Int,
        audioDataType: AudioDataType?
    ): CreateAudioTrackInfo {
        // channelConfig 1 maps to 3, and 3 or more maps to 4. Anything else, including 0 and 2,
        // stays 2.
        var mMappedChannelConfig = 2
        if (channelConfig == 1) {
            mMappedChannelConfig = 3
        } else if (channelConfig >= 3) {
            mMappedChannelConfig = 4
        }
        val createAudioTrackInfo = CreateAudioTrackInfo()
        // Rates are clamped at 192000 Hz. Samples take 2 bytes, or 3 bytes when channelConfig is
        // above 2.
        var hZSampleRate = sampleRate.coerceAtMost(192000)
        var sampleBytes = 2
        if (channelConfig > 2) {
            sampleBytes = 3
        }
        // The buffer holds 1/20 s: 48000 Hz with 2 channels and 2 bytes gives 2400 * 2 * 2 = 9600
        // bytes, unless audioMinBufSize is larger.
        var minBufferSize = hZSampleRate / 20 * channelCount * sampleBytes
        minBufferSize = minBufferSize.coerceAtLeast(audioMinBufSize)
        createAudioTrackInfo.sampleRate = hZSampleRate
        createAudioTrackInfo.bytesPerSample = sampleBytes
        createAudioTrackInfo.channelConfig = mMappedChannelConfig
        createAudioTrackInfo.channelCount = channelCount
        createAudioTrackInfo.bufferSize = minBufferSize
        createAudioTrackInfo.multiChannel = isMultiChannel || channelConfig >= 3
        createAudioTrackInfo.audioDataType = audioDataType
        Logger.i(TAG, "getCreateOutputDeviceInfo createAudioTrackInfo = $createAudioTrackInfo")
        return createAudioTrackInfo
    }

    /**
     * The position is the flush base plus the time of the bytes already pulled, minus the SDK
     * delay, with a negative delay counted as 0. The result is floored at 0. For example, base
     * 10000 ms, 176400 bytes pulled at 176400 bytes per second and a 200 ms delay give 10800. An
     * unset format gives 0.
     */
    override fun getCurrentPositionMs(): Int {
        val bitPerSecond = audioTrackInfo.sampleRate * audioTrackInfo.channelCount * audioTrackInfo.bytesPerSample
        var result = if (bitPerSecond > 0) {
            val delay = mQPlaySdk.getAudioStatusDelayMs().coerceAtLeast(0)
            (basePositionMs + (bytesRead * 1000) / (bitPerSecond) - delay)
        } else {
            0
        }.toInt()
        if (result <= 0) {
            result = 0
        }
        return result
    }

    /**
     * Buffered bytes in ms plus the SDK delay; 1000L keeps the product in Long. For example, 88200
     * bytes at 176400 bytes per second with a 150 ms delay gives 650.
     */
    override fun getRemainTimeMs(): Long {
        val bitPerSecond = audioTrackInfo.sampleRate * audioTrackInfo.channelCount * audioTrackInfo.bytesPerSample
        return if (bitPerSecond > 0) {
            val delay = mQPlaySdk.getAudioStatusDelayMs().coerceAtLeast(0)
            ((filledBytes * 1000L) / (bitPerSecond)) + delay
        } else {
            0L
        }
    }

    override fun getOutputLatencyMs(): Long = getRemainTimeMs()

    /**
     * Under the lock, this drops all buffered audio, restarts the position at positionMs with no
     * bytes counted, and wakes a writer blocked on a full ring.
     */
    override fun flush(positionMs: Long) {
        try {
            lock.lock()
            mQPlaySdk.flush()
            buffer?.let {
                it.fill(0, 0, it.size - 1)
            }

            writePos = 0
            readPos = writePos
            filledBytes = 0
            basePositionMs = positionMs
            bytesRead = 0
            condition.signalAll()
        } finally {
            lock.unlock()
        }
    }

    override fun isOutputReady(): Boolean = outputReady

    override fun isSameOutputInfo(createOutputInfo: CreateAudioTrackInfo): Boolean = audioTrackInfo.isSameFormat(createOutputInfo)

    /**
     * Depends only on paused and released.
     */
    override fun isPlaying(): Boolean = paused.not() && released.not()

    override fun isMultiChannel(): Boolean = audioTrackInfo.multiChannel

    /**
     * Runs the base notification first, then stops this output.
     */
    override fun notifyStop() {
        Logger.i(TAG, "[notifyStop]")
        super.notifyStop()
        stop()
    }

    /**
     * The first pause sets the flag, wakes a writer blocked in pushBuffer so that it returns 0,
     * and pauses the SDK, all under the lock.
     */
    override fun pause() {
        lock.lock()
        Logger.i(TAG, "[pause] mHasPaused = $paused")
        if (!paused) {
            paused = true
            condition.signalAll()
            mQPlaySdk.pause()
        }
        lock.unlock()
    }

    override fun pauseOutput() {
        pause()
    }
}
