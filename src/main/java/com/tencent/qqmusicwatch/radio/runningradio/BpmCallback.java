/*
 * Receiver of averaged BPM values and start and stop notifications.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

public interface BpmCallback {
    void onBpmUpdate(long bpm); //获取平均的 bpm

    void onStart() throws Throwable;

    void onStop() throws Throwable;
}
