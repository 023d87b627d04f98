/*
 * Declares only the nested listener through which the audio pipeline reports audio chunks, speech
 * start, VAD events, VAD results and errors.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.audio;

public interface AudioInput {

    public static interface AudioInputListener {

        void onAudioData(byte[] buffer, int size, int type);

        void onSpeechStart();

        void onVadEvent(int event);

        int onVadResult(int vadMode, int result);

        void onError(int error, String msg);
    }
}
