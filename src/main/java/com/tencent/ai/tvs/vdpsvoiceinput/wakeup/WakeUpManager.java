/*
 * Owns one native wake-up instance and the decode thread that feeds it. initWakeUp creates the
 * handle from the keywords_model file under the model directory and starts it. It then launches a
 * WakeUpDecodeThread with this object as callback and the vad subdirectory as its VAD model. The
 * thread calls acceptVoiceData, which forwards audio to the native instance under nativeLock, and
 * reports results through onWakeUp and onSpeechEnd, which fan out to listeners according to
 * resultMode. initWakeUp, startWakeUp, stopWakeUp and releaseWakeUp do nothing when the native
 * libraries did not load.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.wakeup;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.tvs.vdpsvoiceinput.b.CircularBuffer;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class WakeUpManager implements WakeUpEventSource, WakeUpCallback {

    private static final String defaultModelPath =
            Environment.getExternalStorageDirectory() + File.separator + "cass"
            + File.separator + "keywords_model";

    public CircularBuffer audioCache;

    /**
     * Kept so a thread started after releaseWakeUp has nulled audioCache still gets the
     * constructor's buffer.
     */
    private final CircularBuffer initialAudioCache;

    public WakeUpNative nativeWakeUp;

    public volatile WakeUpDecodeThread decodeThread;

    /**
     * Synchronized list; each notify method iterates over a copy, so listeners may add or remove
     * themselves during a callback.
     */
    private List<WakeUpEventSource.Listener> listeners;

    /**
     * The decode thread posts onSpeechEnd here, so speech-end events reach listeners on the main
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Serializes native calls, so releaseWakeUp cannot delete the handle while acceptVoiceData is
     * using it.
     */
    public final Object nativeLock = new Object();

    /**
     * When 1, wake-up events are suppressed and speech end is delivered as onAudio; any other
     * value delivers onWakeUp and onSpeechEnd.
     */
    private int resultMode = 0;

    public volatile long nativeHandle;

    public WakeUpManager(CircularBuffer audioCache) {
        this.audioCache = audioCache;
        this.initialAudioCache = audioCache;
        nativeWakeUp = new WakeUpNative();
        listeners = Collections.synchronizedList(new LinkedList<Listener>());

    }

    private void startDecodeThread(String modelPath) {
        if (audioCache == null) {
            audioCache = initialAudioCache;
        }
        decodeThread = new WakeUpDecodeThread(audioCache, mainHandler);
        decodeThread.setVadModelPath(modelPath + File.separator + "vad");
        decodeThread.setCallback(this);
        decodeThread.start();
    }

    /**
     * Returns 0 when the libraries are missing, -1 when wakeupCreate returned 0, else 0. The
     * decode thread starts in both enabled cases, but startWakeUp will not run it while the handle
     * is 0.
     */
    public final int initWakeUp(String modelPath) {
        if (!WakeUpNative.isEnabled()) {
            return 0;
        }
        synchronized (nativeLock) {
            nativeHandle =
                    nativeWakeUp.wakeupCreate(modelPath + File.separator + "keywords_model");
            VdpsLogger.info("WakeUpImpl", "wakeUpInitialRet:" + nativeHandle);
            nativeWakeUp.wakeupStart(nativeHandle);
        }
        startDecodeThread(modelPath);
        if (nativeHandle == 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public final String acceptVoiceData(byte[] bytes, int size) {
        synchronized (nativeLock) {
            // An empty string parses to resultCode 0, so a thread still running after release
            // never reports a wake-up.
            return ((nativeHandle != 0) ? nativeWakeUp.wakeupAcceptVoiceData(
                    nativeHandle, bytes, size) : "");
        }
    }

    public final void startWakeUp() {
        if (!WakeUpNative.isEnabled()) {
            return;
        }
        if ((decodeThread != null) && decodeThread.isStarted()) {
            VdpsLogger.info("WakeUpImpl", "wakeup wakeUpDecodeThread "
                    + " is Started !");
            return;
        }

        if ((decodeThread != null) && (nativeHandle != 0)) {
            VdpsLogger.info("WakeUpImpl", "startWakeUp"
                    + " start native wakeup recognize");
            decodeThread.startWakeUp();
        } else {
            VdpsLogger.info("WakeUpImpl", "wakeup wakeUpInitialRet failed,"
                    + " not startWakeUp ");
        }
    }

    public final void addListener(WakeUpEventSource.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public final void onWakeUp(WakeUpResult result) {
        if (resultMode != 1) {
            notifyWakeUp(result);
        }
    }

    /**
     * 停止唤醒识别
     */
    public final void stopWakeUp() {
        if (!WakeUpNative.isEnabled()) {
            return;
        }

        if (decodeThread != null) {
            VdpsLogger.info("WakeUpImpl", "stop native wakeup recognize");
            decodeThread.stopWakeUp();
        }
        // Drops speech-end posts still queued on this manager's Handler so no onSpeechEnd arrives
        // after stopping.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public final void removeListener(WakeUpEventSource.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void onSpeechEnd(WakeUpResult result) {
        if (resultMode == 1) {
            notifyAudio(result);
        } else {
            notifyEnd(result);
        }
    }

    private void notifyEnd(WakeUpResult result) {
        for (WakeUpEventSource.Listener listener
                : new ArrayList<WakeUpEventSource.Listener>(listeners)) {
            if (listener != null) {
                listener.onSpeechEnd(result);
            }
        }
    }

    private void notifyAudio(WakeUpResult result) {
        for (WakeUpEventSource.Listener listener
                : new ArrayList<WakeUpEventSource.Listener>(listeners)) {
            // Listeners get onAudio only when cached audio was captured; the times are narrowed to
            // int.
            if ((listener != null) && (null != result)
                && (result.audioData != null)
                && (result.audioData.length > 0)) {
                listener.onAudio(result.keyword, result.audioData,
                        (int) result.beginTime, (int) result.endTime);
            }
        }
    }

    private void notifyWakeUp(WakeUpResult result) {
        for (WakeUpEventSource.Listener listener
                : new ArrayList<WakeUpEventSource.Listener>(listeners)) {
            if (listener != null) {
                listener.onWakeUp(result);
            }
        }
    }

    /**
     * 释放所有资源（销毁后要启动唤醒识别则需要重新initWakeUp初始化后才能使用）
     */
    public final void releaseWakeUp() {
        if (!WakeUpNative.isEnabled()) {
            return;
        }
        // Under nativeLock, so any acceptVoiceData in progress finishes first; the thread is only
        // signalled, not joined, and later sees a zero handle.
        synchronized (nativeLock) {
            if (decodeThread != null) {
                decodeThread.release();
                decodeThread = null;
            }
            if (nativeHandle != 0) {
                VdpsLogger.info("WakeUpImpl", "releaseWakeUp"
                        + " release wakeup module");
                nativeWakeUp.wakeupCancel(nativeHandle);
                nativeWakeUp.wakeupDelete(nativeHandle);
                nativeHandle = 0;
                audioCache = null;
            }
        }
    }

}
