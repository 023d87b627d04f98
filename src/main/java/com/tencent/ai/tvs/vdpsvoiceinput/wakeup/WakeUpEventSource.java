/*
 * Declares the listener through which clients receive wake-up, speech-end and captured keyword
 * audio events.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.wakeup;

public interface WakeUpEventSource {
    interface Listener {
        /**
         * 唤醒
         */
        void onWakeUp(WakeUpResult wakeUpResult);

        /**
         * 唤醒完成
         */
        void onSpeechEnd(WakeUpResult wakeUpResult);

        /**
         * 音频数据
         */
        void onAudio(String keyword, byte[] data, int beginTime, int endTime);

    }
}
