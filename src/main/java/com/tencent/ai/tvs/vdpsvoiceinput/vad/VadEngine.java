/*
 * Contract that VadDetector fulfils: set up a model once, then start, feed and check each
 * utterance, read back its pre-roll, and cancel or release.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.vad;

public interface VadEngine {
    int setSilentTimeout(int millis);

    int initModel(String modelPath);

    int start(boolean isBuffer);

    int feed(byte[] audio, int length);

    boolean isSilenceTimeout();

    VadDetector.PreBuffer getPreBuffer();

    void setProcessor(VadDetector.FrameProcessor processor);

    int cancel();

    int release();
}
