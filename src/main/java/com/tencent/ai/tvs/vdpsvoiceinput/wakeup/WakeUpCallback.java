/*
 * Feeds audio chunks to a keyword recognizer and receives its wake-up results.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.wakeup;

public interface WakeUpCallback {

    String acceptVoiceData(byte[] data, int size);

    void onWakeUp(WakeUpResult result);

    void onSpeechEnd(WakeUpResult result);
}
