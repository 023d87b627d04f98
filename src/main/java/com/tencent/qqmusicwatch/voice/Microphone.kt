/*
 * Reads the microphone on a thread of its own and passes each block it reads to every registered
 * sink. start creates the reader thread only when none is running. stop clears the reader field,
 * which the read loop checks on every pass, and then waits for the thread to end.
 */
package com.tencent.qqmusicwatch.voice

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.tencent.ai.tvs.tvsinterface.AudioDataSink
import com.tencent.ai.tvs.tvsinterface.AudioSourceControl
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The voice assistant's audio source (the manifest's RECORD_AUDIO): while recognition records, the
 * watch's microphone is read as 16 kHz mono 16-bit PCM and each block goes to the sinks.
 */
class Microphone : AudioSourceControl {
    /**
     * Sinks may be added or removed while the reader iterates, and addIfAbsent keeps any sink from
     * getting a block twice.
     */
    private val sinks = CopyOnWriteArrayList<AudioDataSink>()
    /**
     * Volatile, so the read loop sees the null that stop writes from another thread.
     */
    @Volatile private var reader: Thread? = null

    override fun addAudioSink(dataSink: AudioDataSink) { sinks.addIfAbsent(dataSink) }
    override fun removeAudioSink(dataSink: AudioDataSink) { sinks.remove(dataSink) }

    override fun start() {
        if (reader != null) return
        reader = Thread({ record() }, "voice_microphone").apply { start() }
    }

    override fun stop() {
        val previous = reader
        reader = null
        // Called from the reader itself, for example by a sink, stop must not join, or the thread
        // would wait on itself.
        if (previous != null && previous !== Thread.currentThread()) previous.join()
    }

    private fun record() {
        // The buffer is never smaller than the 2048-byte block that is read on each pass.
        val size = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT).coerceAtLeast(2048)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        try {
            record.startRecording()
            val block = ByteArray(2048)
            while (reader === Thread.currentThread()) {
                val n = record.read(block, 0, block.size)
                // A read of 0 bytes or an error code ends the loop, and finally then releases the
                // recorder.
                if (n <= 0) break
                // Each sink gets its own copy cut to n bytes, because block is overwritten by the
                // next read.
                sinks.forEach { it.writeAudio(block.copyOf(n), n) }
            }
        } finally {
            record.stop()
            record.release()
        }
    }
}
