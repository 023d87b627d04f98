/*
 * Declares the public contract of a voice input component: it is initialized with an Android
 * Context and a model path, receives audio through writeAudio, is started, stopped and queried for
 * readiness, recording, status, state and error code, and reports to a registered
 * VoiceInputCallback (results, data, end) and VoiceInputEventListener (VAD results, errors, audio,
 * state changes), each of which can also be removed.
 */
package com.tencent.ai.tvs.vdpsvoiceinput;

import android.content.Context;

public interface VoiceInput {



    public int initInput(Context context,String modelPath);

    public int release();

    public void writeAudio(byte[] buffer);

    public int getVadResult(int vadResult);

    public int start();

    public int stop();

    public boolean isReady();

    public boolean isRecording();

    public int getStatus();

    public int setVadMode(int vadMode);

    public int getState();

    public void setCallback(VoiceInputCallback mCallbackImpl);

    public void setEventListener(VoiceInputEventListener mEventListenerImpl);

    public void removeCallback(VoiceInputCallback mCallbackImpl);

    public void removeEventListener(VoiceInputEventListener mEventListenerImpl);

    public interface VoiceInputCallback
    {
        void onResult(String channelId, int begin, int size, int flag);

        void onEnd();

        void onResultData(String channelId, byte[] data);

    }

    public interface VoiceInputEventListener
    {
        int onVadResult(int vadMode, int type);

        void onError(int error, String msg);

        void onAudioData(byte[] data, int size, int type);

        void onStateChanged(int state);

    }
    public int getErrorCode();

}
