package com.tencent.ai.tvs.tvsinterface;

/**
 * Opens and closes the audio device and feeds captured audio to the AudioDataSink instances
 * registered on it.
 */
public interface AudioSourceControl {
    /**
     * This method is used to request for the audio device to be opened by the audio source provider
     */
    void start();

    /**
     * For registering an AudioDataSink to receive audio data
     *
     * @param dataSink - class implementating the AudioDataSink interface for receiving events
     */
    void addAudioSink(AudioDataSink dataSink);

    /**
     * This method is used to request for the audio device to be closed by the audio source provider
     */
    void stop();

    /**
     * For unregistering an AudioDataSink
     *
     * @param dataSink - class implementating the AudioDataSink interface for receiving events
     */
    void removeAudioSink(AudioDataSink dataSink);
}
