/*
 * Wires a wake-up manager and an audio input to one shared CircularBuffer of 160000 bytes, and
 * fans their events out to registered callbacks. Audio pushed through writeAudio lands in that
 * buffer, and the buffer's readers are told how many bytes arrived. The wake-up manager reports to
 * both this object and the audio input, and the audio input reports back here as its listener.
 * Speech, keyword and audio results go to VoiceInputCallback entries; errors, VAD results, state
 * changes and raw audio go to VoiceInputEventListener entries. The expected order is initInput,
 * then start, then stop and finally release, after which the object is not usable.
 */
package com.tencent.ai.tvs.voiceinput;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ai.tvs.vdpsvoiceinput.VoiceInput;
import com.tencent.ai.tvs.vdpsvoiceinput.audio.AudioInput;
import com.tencent.ai.tvs.vdpsvoiceinput.audio.AudioInputThread;
import com.tencent.ai.tvs.vdpsvoiceinput.b.BufferReader;
import com.tencent.ai.tvs.vdpsvoiceinput.b.CircularBuffer;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;
import com.tencent.ai.tvs.vdpsvoiceinput.vad.VadNative;
import com.tencent.ai.tvs.vdpsvoiceinput.wakeup.WakeUpEventSource;
import com.tencent.ai.tvs.vdpsvoiceinput.wakeup.WakeUpManager;
import com.tencent.ai.tvs.vdpsvoiceinput.wakeup.WakeUpNative;
import com.tencent.ai.tvs.vdpsvoiceinput.wakeup.WakeUpResult;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 实现VDPS分层处理逻辑
 */
public final class VoiceInputImpl implements VoiceInput, AudioInput.AudioInputListener, WakeUpEventSource.Listener {

    /**
     * 唤醒事件来源
     */
    private WakeUpManager wakeUpEngine;
    /**
     * 音频输入，用来进行语音识别
     */
    private com.tencent.ai.tvs.vdpsvoiceinput.audio.VoiceInputImpl audioInput;

    /**
     * Copy-on-write lists let callbacks be added or removed while events are being delivered; each
     * loop walks a snapshot, so this cannot throw ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<VoiceInputEventListener> callbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VoiceInputCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * 静态实例对象
     */
    private static volatile VoiceInputImpl instance;

    /**
     * Gates writeAudio: start sets it only while wakeUpEngine exists, and stop and release clear
     * it; getStatus reports it as 1 or 0.
     */
    private boolean started = false;
    /**
     * Capacity is in bytes; writeAudio drops any single chunk longer than this.
     */
    private CircularBuffer audioBuffer = new CircularBuffer(160000);

    /**
     * Last code passed to onError; nothing resets it.
     */
    private int errorCode;

    /**
     * Last event passed to onVadEvent, returned by getState.
     */
    private int state;

    public VoiceInputImpl() {
        VdpsLogger.info("DingDangVDPS", "VDPSImpl");

        // Both engines read the same buffer, so each sees every byte that writeAudio accepts.
        wakeUpEngine = new WakeUpManager(audioBuffer);
        audioInput = new com.tencent.ai.tvs.vdpsvoiceinput.audio.VoiceInputImpl(audioBuffer);

        wakeUpEngine.addListener(this);
        // Routes the audio input's AudioInputListener events (speech, audio, VAD, errors) to this
        // object.
        audioInput.listener = this;
        wakeUpEngine.addListener(audioInput);
    }

    @Override
    public int initInput(Context ctx, String modelPath) {
        VdpsLogger.info("DingDangVDPS", "init");
        // An empty modelPath is rejected only when native VAD or native wake-up is present;
        // otherwise initialisation carries on with it.
        if (TextUtils.isEmpty(modelPath)) {
            if (VadNative.isAvailable() || WakeUpNative.isEnabled()) {
                VdpsLogger.warning("DingDangVDPS", "modelPath is Null");
                return -1;
            }
        }
        // A wake-up failure is only logged; the path in the message is built for logging, and
        // initWakeUp receives modelPath itself.
        int ret = wakeUpEngine.initWakeUp(modelPath);
        if (ret != 0) {
            String path = modelPath + File.separator + "keywords_model";
            VdpsLogger.warning("DingDangVDPS","init wakeup failed, ret:" + ret + ", modelPath:" + path);
        }

        VdpsLogger.info(com.tencent.ai.tvs.vdpsvoiceinput.audio.VoiceInputImpl.TAG, "initAudioInput");
        // Reset so the result reflects VAD init alone: it stays -1 when there is no input thread
        // or no VAD engine, and the one-shot VAD result is ignored.
        ret = -1;
        if (audioInput.inputThread != null) {
            AudioInputThread processor = audioInput.inputThread;
            if (processor.vadEngine != null) {
                ret = processor.vadEngine.initModel(modelPath + File.separator + "vad");
            }
            if (processor.oneShotVad != null) {
                processor.oneShotVad.initModel(modelPath + File.separator + "oneshot");
            }
        }
        if (ret != 0) {
            String vadPath = modelPath + File.separator + "vad";
            VdpsLogger.warning("DingDangVDPS", "init audio_input failed, ret:" + ret + ", modelpath:" + vadPath);
        }
        return ret;
    }

    @Override
    public int start() {
        VdpsLogger.info("DingDangVDPS", "start");
        int ret = 0;

        // Always returns 0. With native wake-up there are three cases: decoding is already
        // running, a thread and a non-zero native handle exist so decoding starts, or neither
        // holds and only a log is written. Recording is marked started in every case, so audio is
        // accepted even if wake-up did not start.
        if (wakeUpEngine != null) {
            if (WakeUpNative.isEnabled()) {
                if (wakeUpEngine.decodeThread != null && wakeUpEngine.decodeThread.isStarted()) {
                    VdpsLogger.info("WakeUpImpl", "wakeup wakeUpDecodeThread  is Started !");
                } else if (wakeUpEngine.decodeThread != null && wakeUpEngine.nativeHandle != 0L) {
                    VdpsLogger.info("WakeUpImpl", "startWakeUp start native wakeup recognize");
                    wakeUpEngine.decodeThread.startWakeUp();
                } else {
                    VdpsLogger.info("WakeUpImpl", "wakeup wakeUpInitialRet failed, not startWakeUp ");
                }
            }
            started = true;
        }

        return ret;
    }

    /**
     * Ignores its argument, and like the public overload passes null to the audio input.
     */
    private int startRecognition(WakeUpResult wakeUpResult) {
        if (audioInput != null) {
            audioInput.startRecognition(null);
        }
        return 0;
    }

    public int startRecognition() {
        if (audioInput != null) {
            audioInput.startRecognition(null);
        }
        return 0;
    }

    /**
     * Stops only recognition; wake-up decoding and the started flag are left as they are.
     */
    public int stopRecognition() {
        VdpsLogger.info("DingDangVDPS", "stopRecognition");
        if (audioInput != null) {
            audioInput.stop();
        }
        return 0;
    }

    @Override
    public int stop() {
        VdpsLogger.info("DingDangVDPS", "stop");
        if (wakeUpEngine != null && WakeUpNative.isEnabled()) {
            if (wakeUpEngine.decodeThread != null) {
                VdpsLogger.info("WakeUpImpl", "stop native wakeup recognize");
                wakeUpEngine.decodeThread.stopWakeUp();
                VdpsLogger.info("WakeUpDecodeThread", "stopWakeUp");
            }
            // Drops every pending message and callback on the manager's handler, so no queued
            // wake-up work runs after the stop.
            wakeUpEngine.mainHandler.removeCallbacksAndMessages(null);
        }
        if (audioInput != null) {
            audioInput.stop();
        }
        if (audioBuffer != null) {
            // The write lock keeps a concurrent writeAudio from moving writeIndex during the
            // rewind; readers are reset afterwards so they start again from the rewound position.
            audioBuffer.lock.writeLock().lock();
            audioBuffer.writeIndex = 0;
            audioBuffer.lock.writeLock().unlock();
            for (BufferReader listener : audioBuffer.readers) {
                listener.reset();
            }
        }

        started = false;
        return 0;
    }

    @Override
    public int release() {
        VdpsLogger.info("DingDangVDPS", "release");
        // Cleared first so writeAudio stops accepting data before the buffer is set to null below.
        started = false;
        if (wakeUpEngine != null) {
            // Listeners are detached before native teardown, so no more wake-up events reach this
            // object or the audio input.
            wakeUpEngine.removeListener(audioInput);
            wakeUpEngine.removeListener(this);
            if (WakeUpNative.isEnabled()) {
                // Under nativeLock the handle is cancelled, deleted and set to 0; start treats a 0
                // handle as not initialised.
                synchronized (wakeUpEngine.nativeLock) {
                    if (wakeUpEngine.nativeHandle != 0L) {
                        VdpsLogger.info("WakeUpImpl", "releaseWakeUp release wakeup module");
                        wakeUpEngine.decodeThread.release();
                        wakeUpEngine.nativeWakeUp.wakeupCancel(wakeUpEngine.nativeHandle);
                        wakeUpEngine.nativeWakeUp.wakeupDelete(wakeUpEngine.nativeHandle);
                        wakeUpEngine.nativeHandle = 0L;
                        wakeUpEngine.audioCache = null;
                    }
                }
            }
            wakeUpEngine = null;
        }
        if (audioInput != null) {
            VdpsLogger.info(com.tencent.ai.tvs.vdpsvoiceinput.audio.VoiceInputImpl.TAG, "release");
            if (audioInput.inputThread != null) {
                audioInput.inputThread.release();
                audioInput.inputThread = null;
            } else {
                audioInput.listener = null;
            }
        }
        listeners.clear();
        callbacks.clear();
        // With wakeUpEngine and audioBuffer now null, a later start leaves started false, so
        // writeAudio ignores all further data.
        audioBuffer = null;
        instance = null;
        return 0;
    }

    @Override
    public int setVadMode(int vadmode) {
        // The mode value is passed to the VAD engine as its silence timeout; -1 means there is no
        // thread or engine to configure.
        int ret = -1;
        if (audioInput != null && audioInput.inputThread != null) {
            AudioInputThread processor = audioInput.inputThread;
            if (processor.vadEngine != null) {
                ret = processor.vadEngine.setSilentTimeout(vadmode);
            }
        }
        return ret;
    }

    /**
     * A recording starts (SpeechRecognizerCapability.startRecord) with its silence timeout, -1 for
     * none: written audio is taken again and the audio input recognises it.
     */
    @Override
    public int getVadResult(int silentTimeout) {
        if (audioInput == null) {
            return -1;
        }
        // The timeout is applied before start sets started, and only then does recognition begin;
        // the result comes from startRecognition, which returns 0.
        audioInput.getVadResult(silentTimeout);
        start();
        return startRecognition();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getStatus() {
        return started ? 1 : 0;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isReady() {
        // Always true, whatever the initialisation result.
        return true;
    }

    @Override
    public boolean isRecording() {
        return started;
    }

    @Override
    public void setEventListener(VoiceInputEventListener listener) {
        // Adds rather than replaces, so registering the same listener twice delivers each event
        // twice; remove takes out one occurrence.
        callbacks.add(listener);
    }

    @Override
    public void setCallback(VoiceInputCallback callback) {
        listeners.add(callback);
    }

    @Override
    public void removeEventListener(VoiceInputEventListener listener) {
        callbacks.remove(listener);
    }

    @Override
    public void removeCallback(VoiceInputCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void onWakeUp(WakeUpResult result) {
    }

    @Override
    public void onSpeechStart() {
        for (VoiceInputCallback listener : listeners) {
            listener.onEnd();
        }
    }

    @Override
    public void onSpeechEnd(WakeUpResult result) {
        for (VoiceInputCallback listener: listeners) {
            // Begin and end times are cast to int, and the last argument is always 0.
            listener.onResult(result.keyword, (int)result.beginTime, (int)result.endTime, 0);
        }
    }

    @Override
    public void onAudio(String sessionId, byte[] data, int offset, int length) {
        for (VoiceInputCallback listener: listeners) {
            listener.onResultData(sessionId, data);
        }
    }

    @Override
    public void onError(int ret, String vadPath) {
        // Stored before notifying, so getErrorCode called inside a callback already returns this
        // code.
        errorCode = ret;
        for (VoiceInputEventListener listener: callbacks) {
            listener.onError(ret, vadPath);
        }
    }

    @Override
    public int onVadResult(int location, int mode) {
        // Listener results are not collected; this always returns 0.
        for (VoiceInputEventListener listener: callbacks) {
            listener.onVadResult(location, mode);
        }
        return 0;
    }

    @Override
    public void onVadEvent(int event) {
        // Stored before notifying, so getState called inside onStateChanged returns the new event.
        state = event;
        for (VoiceInputEventListener listener: callbacks) {
            listener.onStateChanged(event);
        }
    }

    @Override
    public void onAudioData(byte[] data, int offset, int length) {
        for (VoiceInputEventListener listener: callbacks) {
            listener.onAudioData(data, offset, length);
        }
    }

    @Override
    public void writeAudio(byte[] data) {
        // Ignored unless started; null, empty or longer-than-capacity chunks are dropped whole.
        if (started) {
            // Local copy, because release may set audioBuffer to null while this runs.
            CircularBuffer buffer = audioBuffer;
            if (buffer != null && data != null && data.length > 0 && data.length <= buffer.capacity) {
                buffer.lock.writeLock().lock();
                // 只写入偶数个字节，写满后从头覆盖
                int length = data.length & ~1;
                // Example: with capacity 160000, writeIndex 159998 and a 5-byte chunk, length is
                // 4; two bytes go to 159998 and 159999, then wrapped is set, two bytes go to 0 and
                // 1, and writeIndex ends at 2.
                for (int i = 0; i < length; i++) {
                    if (buffer.writeIndex < buffer.capacity) {
                        buffer.data[buffer.writeIndex] = data[i];
                    } else {
                        buffer.wrapped = true;
                        buffer.writeIndex = 0;
                        buffer.data[buffer.writeIndex] = data[i];
                    }
                    buffer.writeIndex++;
                }
                // A running count across wraps, kept as long so it can grow past the int range.
                buffer.totalWritten += (long) length;
                buffer.lock.writeLock().unlock();
                // Readers are told the even byte count only after the lock is released.
                for (BufferReader listener : buffer.readers) {
                    listener.onBytesWritten(length);
                }
            }
        }
    }
}
