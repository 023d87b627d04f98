/*
 * Keeps speech recognition running back to back. startConcurrentReco raises the recognizing flag
 * and starts a concurrent recognize on the factory's speech recognizer unless capture is already
 * running. onEnd, called when a recognition finishes, starts the next one while the flag stays
 * set. stopConcurrentReco clears the flag and cancels any running capture, which ends the loop;
 * the other callbacks do nothing beyond a debug log in onStatus.
 */
package com.tencent.ai.tvs.core.recognition;

import com.tencent.ai.tvs.core.capabilities.CapabilityFactory;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.tvsinterface.TvsCallback;
import com.tencent.ai.tvs.util.Logger;

public final class ConcurrentRecoController implements TvsCallback {
    private static final String TAG = "ConcurrentRecoController";
    private ChannelManager channelManager;
    //是否在语音识别
    public Boolean recognizing;

    public CapabilityFactory factory;

    public ConcurrentRecoController(CapabilityFactory kernel, ChannelManager manager) {
        recognizing = false;
        factory = kernel;
        channelManager = manager;
    }

    /**
     * Requires factory.speechRecognizer to be set, which happens only when flag 2 is enabled.
     */
    public void startConcurrentReco() {
        Logger.info(TAG, "startConcurrentRecoIfNeeded() isRecognizing: " + recognizing);
        if (!recognizing) {
            recognizing = true;
        }
        // If capture is still running, raising the flag is enough, because onEnd starts the next
        // recognition when the current one finishes.
        if (factory.speechRecognizer.isCaptureStarted()) {
            return;
        }
        //当前录音已结束
        Logger.info(TAG, "startConcurrentRecoIfNeeded() start record.");
        factory.speechRecognizer.startConcurrentRecognize();
    }

    public void stopConcurrentReco() {
        Logger.info(TAG, "stopConcurrentRecoIfNeeded() isRecognizing: " + recognizing);
        // Does nothing when the flag is already clear. When capture has already ended, only the
        // flag is cleared.
        if (recognizing) {
            recognizing = false;
            if (!factory.speechRecognizer.isCaptureStarted()) {
                return;
            }
            Logger.info(TAG, "stopConcurrentRecoIfNeeded() stop record.");
            factory.speechRecognizer.cancel("VOICE", null);
        }
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onEnd(String dialogId) {
        if (recognizing) {
            Logger.debug(TAG, "onRecognizationFinished() start another concurrent recognize. ");
            startConcurrentReco();
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onStatus(int error, String detailError, String dialogId) {
        Logger.debug(TAG, "onRecognizeError().");
    }

    @Override
    public void onWarning(String dialogId) {

    }

    @Override
    public void onText(String text) {

    }

    @Override
    public void onPair(String dialogId, String error) {

    }

    @Override
    public void onPairFlag(String dialogId, String error, boolean isServerError) {

    }

    @Override
    public void onUrl(String url) {

    }

    @Override
    public void onJson(String json) {

    }

    @Override
    public void onTemplate(String content) {

    }

    @Override
    public void onPayload(String payload) {

    }
}
