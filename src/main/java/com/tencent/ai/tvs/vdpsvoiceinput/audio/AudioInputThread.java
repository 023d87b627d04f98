/*
 * Runs a recognition worker thread that reads audio from a shared circular buffer, feeds each read
 * to a main voice-activity detector and, after a wakeup, to a one-shot detector, and forwards
 * speech audio to a listener. Callers call init once, then startRecognition per session;
 * forceStopRecognition or forwardVadResult end a session, and release ends the thread. Speech
 * audio is Speex-encoded and tagged by type: 0 for cached or pre-buffered audio, 1 for the first
 * speech chunk, 2 for later chunks and 3 for the end. Chunks are posted to a separate
 * HandlerThread, so listener audio callbacks run off the worker.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.tvs.vdpsvoiceinput.b.BufferReader;
import com.tencent.ai.tvs.vdpsvoiceinput.b.CircularBuffer;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;
import com.tencent.ai.tvs.vdpsvoiceinput.speex.SpeexEncoder;
import com.tencent.ai.tvs.vdpsvoiceinput.vad.VadDetector;
import com.tencent.ai.tvs.vdpsvoiceinput.vad.VadEngine;
import com.tencent.ai.tvs.vdpsvoiceinput.wakeup.WakeUpResult;

import java.io.File;

public final class AudioInputThread extends Thread implements Handler.Callback, VadDetector.FrameProcessor {

    Handler handler;
    AudioInput.AudioInputListener listener;
    /**
     * Cleared from other threads to end a session; the worker re-checks it after each step, so a
     * stop takes effect within the current read.
     */
    volatile boolean recognizing = false;
    public WakeUpResult wakeupInfo;
    public BufferReader audioBuffer;
    public VadEngine vadEngine;
    /**
     * Fed by checkWakeup only in sessions that begin with cached wakeup audio, and cancelled once
     * that check ends.
     */
    public VadEngine oneShotVad;
    SpeexEncoder speexEncoder;
    /**
     * Set when the main detector first reports speech in a session; until then reads are only
     * checked for silence timeout.
     */
    private boolean hasInput = false;
    /**
     * Set once the end chunk (type 3) has been produced for the session, so it is not produced
     * twice.
     */
    private boolean recognized = false;
    /**
     * Set when the one-shot detector returns a non-negative result.
     */
    private boolean wakeupDone = false;
    /**
     * Lets checkWakeup cancel the one-shot detector exactly once per session.
     */
    private boolean wakeupFinished = false;
    volatile boolean threadAlive = false;
    /**
     * Gates posting in processAudio; set true by startRecognition and false after an end chunk,
     * always under stateLock.
     */
    private volatile boolean capturing = false;
    private boolean started = false;
    /**
     * Type of the last posted chunk; while it is 3, further type 2 and 3 chunks are dropped.
     */
    private int lastState = 0;
    private boolean soundEnabled = false;
    private final Object stateLock = new Object();
    private final Handler messageHandler;
    /**
     * Raw size of wakeup audio still to be sent; zero means nothing cached or already flushed.
     */
    private int pendingSamples = 0;

    /**
     * Starts a dedicated looper thread so that chunks posted in processAudio reach the listener
     * through handleMessage on that thread, in posting order.
     */
    public AudioInputThread() {
        HandlerThread thread = new HandlerThread("audio_input_msg_patch");
        thread.start();
        messageHandler = new Handler(thread.getLooper(), this);
    }

    // Maps the average absolute amplitude to a volume level from 0 to 32.
    private static int computeVolumeLevel(short[] samples, int count) {
        try {
            double sum = 0;
            int index = 0;
            while (index < count) {
                // sqrt(x*x) is |x|, and a squared short fits in an int (at most 2^30). Each term
                // is divided by count, so sum is a running mean. With all samples at
                // 1000, sum is 1000 and the level is 32*970/12737, which gives 2.
                sum += Math.sqrt(samples[index] * samples[index]) / count;
                index++;
            }
            // Means below 30 count as silence and means above 12767 saturate at 32.
            if (sum < 30) {
                return 0;
            }
            else if (sum > 12767) {
                return 32;
            }
            else {
                return (int) (32.0 * (((double) sum - 30.0) / 12737.0));
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Runs on the message thread; the chunk's offset field carries the volume level from
     * processAudio and goes to onVadEvent before the audio. Listener exceptions are swallowed so
     * the looper keeps running.
     */
    private void dispatchChunk(AudioInputThread.AudioChunk chunk) {
        try {
            if (chunk != null && this.listener != null) {
                this.listener.onVadEvent(chunk.offset);
                this.listener.onAudioData(chunk.data, chunk.length, chunk.type);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Audio is encoded only when isEcode is set and a session is capturing; the level is measured
     * on the raw samples before encoding and only for types other than 0, so cached audio always
     * reports level 0.
     */
    private void processAudio(byte[] audioData, int size, int type , boolean isEcode) {
        byte[] encodedData;
        int level = 0;
        if (isEcode && capturing) {
            if (type != 0) {
                level = computeVolumeLevel(toShortArray(audioData, size / 2), size / 2);
            }
            encodedData = speexEncoder.encode(audioData, size);
        } else {
            encodedData = audioData;
        }
        synchronized (this.stateLock) {
            // After an end (lastState 3), continuation and end chunks are dropped until a type 0
            // or 1 chunk opens the next session, which keeps a session from delivering two end
            // markers.
            if (capturing && listener != null && (lastState != 3 || (type != 3 && type != 2))) {
                int length = 0;
                if (encodedData != null) {
                    length = encodedData.length;
                }
                // An end marker is posted even with no data, as a zero-length chunk; other null
                // encoder output is dropped.
                if (encodedData != null || type == 3) {
                    AudioInputThread.AudioChunk chunk = new AudioInputThread.AudioChunk(encodedData, length, level, type);
                    this.messageHandler.obtainMessage(0, chunk).sendToTarget();
                }
                lastState = type;
                // Posting type 3 clears capturing, so later audio is ignored until
                // startRecognition sets it again.
                capturing = (type != 3);
            }
        }

        // Runs for every end request, whether posted or not: the buffer stops taking writes and
        // the encoder is released.
        if (type == 3) {
            audioBuffer.stopWriting();
            speexEncoder.release();
        }
    }

    /**
     * Returns the new canPlay, which decides whether wakeup checking continues on the next read.
     * It stops when the one-shot detector accepts the audio (result >= 0), or when canPlaySound is
     * true, which first calls onSpeechStart. Once canPlay is false, the next call cancels the
     * one-shot detector once and keeps returning false.
     */
    private boolean checkWakeup(byte[] data, int size, int dumpTime, boolean canPlay, boolean canPlaySound) {
        try {
            if (!canPlay || wakeupFinished) {
                if (!wakeupFinished) {
                    wakeupFinished = true;
                    oneShotVad.cancel();
                    VdpsLogger.info("WAKEUP_TIME", "finsh");
                }
                return canPlay;
            }
            int feedResult = oneShotVad.feed(data, size);
            VdpsLogger.info("WAKEUP_TIME", "sVadImpl ret:" + feedResult + ", canPlaySound:" + canPlaySound + ", canPlay:" + canPlay + ", dumpTime:" + dumpTime);
            if (wakeupDone) {
                return canPlay;
            } else if (feedResult >= 0) {
                wakeupDone = true;
                canPlay = false;
            } else {
                if (canPlaySound) {
                    try {
                        if (this.listener != null) {
                            this.listener.onSpeechStart();
                        }
                        VdpsLogger.info("WAKEUP_TIME", "非oneshot模式，播放TIPS,time:" + dumpTime);
                    } catch (Exception e) {
                    }
                    canPlay = false;
                }
            }
        }catch (Exception e){}


        return canPlay;
    }

    /**
     * Combines byte pairs high byte first into signed samples; the low byte is masked so it is not
     * sign-extended. Bytes 0x01, 0x02 give 0x0102, which is 258; bytes 0xFF, 0xFE give -2.
     */
    private static short[] toShortArray(byte[] data, int count) {
        if (data == null) {
            return null;
        } else {
            int offset = data.length / 2;
            short[] shorts = new short[count];
            for (int i = 0; i < offset; ++i) {
                int upper = data[i * 2] << 8;
                shorts[i] = (short) (upper | data[i * 2 + 1] & 255);
            }
            return shorts;
        }
    }


    /**
     * Encodes the raw wakeup audio once and flags it cached, so processAudio later sends it
     * without encoding again (isEcode is !cached). cacheSize becomes the encoded length, while
     * pendingSamples keeps the raw size read at session start.
     */
    private void encodePendingWakeup(){
        if(wakeupInfo !=null && !wakeupInfo.cached ){
            wakeupInfo.audioData = speexEncoder.encode(wakeupInfo.audioData, wakeupInfo.cacheSize);
            wakeupInfo.cacheSize = wakeupInfo.audioData.length;
            wakeupInfo.cached = true;
        }

    }
    private void disableOneShotVad(){
        if (oneShotVad != null) {
            oneShotVad.start(false);
        }
    }
    /**
     * Reports 1 through onVadResult only when soundEnabled is set and the encoder accepts
     * setEncoding (returns 0), otherwise 0, then starts the main detector with the same flag.
     */
    private void notifySoundState() {
        boolean soundReady = soundEnabled;
        int ret=0;
        if (soundReady) {
            if(speexEncoder.setEncoding(soundReady) == 0){
                ret=1;
            }else {
                soundReady = false;
            }
        }
        if (listener != null)
            listener.onVadResult(0, ret);
        vadEngine.start(soundReady);
    }

    private void notifySpeechStart() {
        if (listener != null) {
            listener.onSpeechStart();
        }
    }
    /**
     * Message payload built in processAudio; offset holds the volume level, not a position.
     */
    final class AudioChunk {
        public final byte[] data;
        public final int length;
        public final int offset;
        public final int type;

        public AudioChunk(byte[] data, int length, int offset, int type) {
            this.data = data;
            this.length = length;
            this.offset = offset;
            this.type = type;
        }
    }
    /**
     * Passes mode to the main detector's setSilentTimeout and returns its result, or -1 before
     * init.
     */
    public final int getVadResult(int mode) {
        if (vadEngine != null) {
            return vadEngine.setSilentTimeout(mode);
        }
        return -1;
    }
    /**
     * Loads models from the vad and oneshot subfolders of modelPath, so /m gives /m/vad and
     * /m/oneshot. Only the main detector's result is returned, and -1 before init.
     */
    public final int initVad(String modelPath) {
        int ret=-1;
        if (vadEngine != null) {
            ret= vadEngine.initModel(modelPath + File.separator + "vad");
        }
        if (oneShotVad != null) {
            oneShotVad.initModel(modelPath + File.separator + "oneshot");
        }
        return ret;
    }

    /**
     * Ends the current session from any thread. If speech began but no end was produced, a
     * data-less type 3 marker is sent, which also stops buffer writes and releases the encoder;
     * clearing recognizing then makes the worker drop its current read and park.
     */
    public final void forceStopRecognition() {
        if(!recognizing){
            return;
        }
        VdpsLogger.info("AudioVoiceInputThread", "onRecognition status:m_bRecognizeHaveInput:" + hasInput + ", m_bRecognizedFinsh:" + recognized);
        if (hasInput && !recognized) {
            VdpsLogger.info("AudioVoiceInputThread", "onRecognition status:说话结束了-强制停止");
            recognized = true;
            processAudio(null, 0, 3, false);
        } else {
            VdpsLogger.info("AudioVoiceInputThread", "onRecognition status:停止识别");
        }
        recognizing = false;
    }

    /**
     * Ends any running session before moving the buffer's read position, so the old session does
     * not go on reading from the new position.
     */
    public final void forwardVadResult(int mode, int result) {
        if (recognizing) {
            forceStopRecognition();
        }
        audioBuffer.setReadPosition(mode, result);
    }

    public final void setListener(AudioInput.AudioInputListener listener) {
        this.listener = listener;
    }

    /**
     * Must run once before any other call: builds both detectors and the encoder, wraps the shared
     * buffer in a reader and starts the worker. threadAlive is set before start so the loop is
     * entered.
     */
    public final void init(CircularBuffer audioBuffer, Handler handler) {
        this.handler = handler;
        vadEngine = new VadDetector(true);
        vadEngine.setProcessor(this);
        speexEncoder = new SpeexEncoder();
        oneShotVad = new VadDetector(false);
        this.audioBuffer = new BufferReader(audioBuffer, "AudioVoiceInputThread", 100);
        this.threadAlive = true;
        this.start();
        VdpsLogger.info("AudioVoiceInputThread", "init");
    }

    /**
     * Opens a session. Without a wakeup result the buffer is reset; with one, buffered audio is
     * kept. Clearing started makes the worker run its per-session setup on its next pass.
     */
    public final void startRecognition(WakeUpResult wakeUpResult) {
        // Drops undelivered chunks from the previous session, before a forced end is queued for it.
        messageHandler.removeMessages(0);
        forceStopRecognition();
        if(wakeUpResult == null){
            audioBuffer.reset();
        }
        wakeupInfo = wakeUpResult;
        audioBuffer.startWriting();
        VdpsLogger.info("AudioVoiceInputThread", "onRecognition status:开始识别");
        hasInput = false;
        recognized = false;
        started = false;
        // Set under stateLock so it cannot interleave with the check-and-post block in
        // processAudio.
        synchronized (stateLock) {
            capturing = true;
        }
        recognizing = true;
        // Notifies under the thread's monitor, where the worker re-checks recognizing before
        // waiting, so the wake-up cannot be missed.
        synchronized (this) {
            try {
                this.notifyAll();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public final byte[] process(byte[] buffer, int dataSize) {

        return speexEncoder.encode(buffer, dataSize);
    }

    /**
     * Only signals the worker to leave its loop and returns 0 at once; the worker then releases
     * the detectors, encoder and message looper itself.
     */
    public final int release() {
        VdpsLogger.info("AudioVoiceInputThread", "release");
        threadAlive = false;
        synchronized (this) {
            try {
                this.notifyAll();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public final boolean handleMessage(Message message) {
        AudioInputThread.AudioChunk chunk = (AudioInputThread.AudioChunk) message.obj;
        this.dispatchChunk(chunk);
        return true;
    }

    @Override
    public final void run() {
        super.run();
        VdpsLogger.info("AudioVoiceInputThread", "thread enter");
        this.threadAlive = true;
        int dumpTime=0;
        boolean canPlay=true;
        while (true) {
            while (this.threadAlive) {
                if (this.recognizing) {
                    try {
                        // Per-session setup, run once after startRecognition clears started.
                        // Wakeup checking (canPlay) is enabled only when the session starts with
                        // cached wakeup audio.
                        if (vadEngine != null && !started) {
                            hasInput = false;
                            recognized = false;
                            wakeupDone = false;
                            VdpsLogger.info("AudioVoiceInputThread", "start");
                            notifySoundState();
                            started = true;
                            canPlay = false;
                            pendingSamples = 0;
                            if (wakeupInfo != null) {
                                pendingSamples = wakeupInfo.cacheSize;
                            }
                            if (wakeupInfo != null && pendingSamples > 0) {
                                canPlay = true;
                                wakeupFinished = false;
                                if (oneShotVad != null) {
                                    oneShotVad.start(false);
                                }
                                VdpsLogger.info("AudioVoiceInputThread", "start play");
                            }
                            dumpTime = 0;
                        }
                        // Another thread may clear recognizing at any step; the pass is then
                        // abandoned and the idle branch runs next.
                        if (!recognizing) {
                            continue;
                        }
                        encodePendingWakeup();
                        if (!recognizing) {
                            continue;
                        }
                        byte[] audioChunk = audioBuffer.readBuffer(2048);
                        if (!recognizing) {
                            continue;
                        }
                        if (audioChunk == null || audioChunk.length <= 0) {
                            continue;
                        }
                        // A full 2048-byte read adds 64, so in a wakeup session canPlaySound turns
                        // true after two full reads.
                        dumpTime += audioChunk.length / 32;
                        boolean canPlaySound = canPlay && dumpTime >= 128;
                        if (vadEngine == null) {
                            recognizing = false;
                            VdpsLogger.info("AudioVoiceInputThread", "onRecognition status:VAD NULL");
                            if (listener != null) {
                                listener.onError(-1, "未初始化!");
                            }
                            continue;
                        }
                        int listeningStatus = vadEngine.feed(audioChunk, audioChunk.length);
                        if (!recognizing) {
                            continue;
                        }
                        VdpsLogger.info("AudioVoiceInputThread", "vadFlag:" + listeningStatus + ", dumpTime:" + dumpTime);
                        canPlay = checkWakeup(audioChunk, audioChunk.length, dumpTime, canPlay, canPlaySound);
                        if (!recognizing) {
                            continue;
                        }
                        audioBuffer.enqueueChunk(audioChunk, true);
                        // The first non-negative status marks speech: cached wakeup audio, then
                        // the detector's pre-buffer, then this chunk are sent in that order, so
                        // the listener gets the audio leading up to speech.
                        if (!hasInput) {
                            if (listeningStatus >= 0) {
                                hasInput = true;
                                //缓存音频音频数据写入。
                                if (wakeupInfo != null && pendingSamples > 0) {
                                    processAudio(wakeupInfo.audioData, wakeupInfo.audioData.length, 0, !wakeupInfo.cached);
                                    pendingSamples = 0;
                                }
                                VdpsLogger.info("WAKEUP_TIME", "检测到说话声");
                                VadDetector.PreBuffer preBuffer = null;
                                if (vadEngine != null) {
                                    preBuffer = vadEngine.getPreBuffer();
                                }
                                byte[] prebufData = null;
                                if (preBuffer != null) {
                                    prebufData = preBuffer.data;
                                }
                                if (prebufData != null && prebufData.length > 0) {
                                    // Pre-buffer data flagged fromHistory is sent as is; otherwise
                                    // it is encoded here.
                                    processAudio(prebufData, prebufData.length, 0, !preBuffer.fromHistory);
                                }
                                processAudio(audioChunk, audioChunk.length, 1, true);
                                continue;
                            }
                            // Still waiting for speech: a silence timeout ends the session with
                            // error code 0 instead of an end marker.
                            if (vadEngine != null) {
                                if (vadEngine.isSilenceTimeout()) {
                                    recognizing = false;
                                    vadEngine.cancel();
                                    VdpsLogger.info("AudioVoiceInputThread", "onRecognition status:静音超时");
                                    if (listener != null) {
                                        listener.onError(0, "静音超时");
                                    }
                                }
                            }
                            continue;
                        }
                        // After speech, status 1 ends the session once with a type 3 chunk; any
                        // other status goes out as type 2.
                        if (recognized || listeningStatus != 1) {
                            processAudio(audioChunk, audioChunk.length, 2, true);
                            continue;
                        }
                        recognized = true;
                        recognizing = false;
                        VdpsLogger.info("AudioVoiceInputThread", "onRecognition status:说话结束了");
                        processAudio(audioChunk, audioChunk.length, 3, true);
                        continue;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        VdpsLogger.error("AudioVoiceInputThread", "writeTo Exception", exception);
                    }
                } else {
                    // Idle: a session stopped from outside after speech began but before its end
                    // was sent gets a data-less end marker here.
                    pendingSamples = 0;
                    if (!recognized) {
                        if (vadEngine != null) {
                            vadEngine.cancel();
                        }
                    }
                    if (hasInput && !recognized) {
                        processAudio(null, 0, 3, false);
                        recognized = true;
                    }
                    // The wait runs only while alive and idle, checked under the same monitor that
                    // startRecognition and release notify on.
                    synchronized (this) {
                        try {
                            VdpsLogger.info("AudioVoiceInputThread", "thread enter wait");
                            if (this.threadAlive && !this.recognizing) {
                                this.wait();
                            }
                            VdpsLogger.info("AudioVoiceInputThread", "thread exit wait");
                        } catch (InterruptedException e) {
                            VdpsLogger.error("AudioVoiceInputThread", "InterruptedException Exception", e);
                            e.printStackTrace();
                        }
                        // Wakeup checking stays off until the next session setup re-enables it.
                        canPlay=false;
                    }
                }

            }

            // Reached only after release clears threadAlive; the outer loop never repeats. The
            // detectors, the encoder and the message looper are released on this worker thread.
            audioBuffer = null;
            listener = null;
            vadEngine.release();
            oneShotVad.release();
            speexEncoder.release();
            messageHandler.getLooper().quit();
            VdpsLogger.info("AudioVoiceInputThread", "thread exit");
            return;

        }
    }
}
