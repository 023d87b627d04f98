/*
 * Adapts AudioInputThread to the AudioInput interface and to wakeup events. The constructor builds
 * and starts the worker over the given circular buffer and registers this object as its listener;
 * every listener callback is then relayed to the listener set by setListener. A wakeup event moves
 * the buffer's read position, a speech-end event starts a recognition session, and stop and
 * release end the session or the worker.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.audio;

import android.os.Handler;

import com.tencent.ai.tvs.vdpsvoiceinput.b.CircularBuffer;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;
import com.tencent.ai.tvs.vdpsvoiceinput.wakeup.WakeUpEventSource;
import com.tencent.ai.tvs.vdpsvoiceinput.wakeup.WakeUpResult;

public final class VoiceInputImpl
        implements AudioInput, AudioInput.AudioInputListener, WakeUpEventSource.Listener {

    public static String TAG = "AudioVoiceInputImpl";
    /**
     * Created on the constructing thread, so that thread needs a Looper; it is only handed to the
     * worker's init.
     */
    private Handler handler = new Handler();
    public AudioInputListener listener;
    private CircularBuffer audioSource;
    public AudioInputThread inputThread;

    /**
     * Builds and starts the worker at once; callers then attach their own listener with
     * setListener.
     */
    public VoiceInputImpl(CircularBuffer dataSource) {
        VdpsLogger.info(TAG, "AudioVoiceInputImpl");
        audioSource = dataSource;
        inputThread = new AudioInputThread();
        inputThread.init(audioSource, handler);
        inputThread.setListener(this);
    }

    public static void prepare() {
    }

    /**
     * A first call releases and drops the worker; the outer listener is cleared only by a call
     * made with no worker left, such as a second call.
     */
    public final void release() {
        VdpsLogger.info(TAG, "release");
        if (inputThread != null) {
            inputThread.release();
            inputThread = null;
        } else {
            listener = null;
        }
    }

    @Override
    public void onAudio(String serviceId, byte[] data, int size, int event) {
    }

    @Override
    public void onWakeUp(WakeUpResult result) {
        if (result == null || inputThread == null) {
            return;
        }
        int readIndex = result.readIndex;
        int bufferSize = result.bufferSize;
        inputThread.forwardVadResult(readIndex, bufferSize);
    }

    @Override
    public void onSpeechEnd(WakeUpResult result) {
        startRecognition(result);
    }

    public final void startRecognition(WakeUpResult result) {
        if (inputThread != null) {
            inputThread.startRecognition(result);
        }
    }


    /**
     * Ends the current session only; the worker stays alive for later sessions.
     */
    public final void stop() {
            if (inputThread == null) {
                return;
            }
            this.inputThread.forceStopRecognition();
        }



    public final int getVadResult(int mode) {
        if (inputThread != null) {
            return inputThread.getVadResult(mode);
        }
        return -1;
    }
    public final int initAudioInput(String modelPath) {
        VdpsLogger.info(TAG, "initAudioInput");
        if (inputThread != null) {
            return inputThread.initVad(modelPath);
        }
        return -1;
    }

    public final void setListener(AudioInputListener listener) {
        this.listener = listener;
    }
    /**
     * The outer listener's return value is discarded; 0 is always returned.
     */
    @Override
    public final int onVadResult(int vadMode, int vadResult) {
        if (listener != null) {
           listener.onVadResult(vadMode, vadResult);

        }
        return 0;
    }
    @Override
    public void onVadEvent(int event){
        if (listener != null) {
            listener.onVadEvent(event);

        }
    }
    @Override
    public void onSpeechStart(){
        if (listener != null) {
            listener.onSpeechStart();

        }
    }
    @Override
    public void onAudioData(byte[] data, int size, int index){
        if (listener != null) {
            listener.onAudioData(data, size, index);

        }
    }
    @Override
    public void onError(int error, String msg){
        if (listener != null) {
            listener.onError(error, msg);

        }
    }

}
