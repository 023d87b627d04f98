package com.tencent.ai.tvs.tvsinterface;

/**
 * This interface is for the app to conform to in order to receive audio events.
 * An AudioDataSink can be registered and unregistered with the AudioSourceControl
 * in order to receive events for writeAudio, onRecordStart/Resume/Stop/Pause
 */
public interface AudioDataSink {

    /**
     * This method is for the AudioDataSink to receive audio bytes
     *
     * @param bytes - audio bytes
     * @param length - number of bytes
     */
    void writeAudio(byte[] bytes, int length);

    /**
     * Recording lifecycle notifications from the AudioSourceControl that this sink is registered
     * with.
     */
    void onRecordStart();

    void onRecordStop();

    void onRecordPause();

    void onRecordResume();
}
