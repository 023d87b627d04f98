/*
 * Tracks a server-driven custom control session: a Report directive stores its token and registers
 * this object as a callback on the host's primary capability, which is cast to
 * SpeechRecognizerCapability. Through that callback, onBegin and onEnd record whether recognition
 * is running. onFirstDirectiveStarted sends a Started event with the stored token, and
 * onLastDirectiveFinished sends a Finished event; it holds that event back while recognition runs
 * and lets onEnd send it once recognition stops. Around the Finished event, the host's secondary
 * capability, cast to SpeechSynthesizerCapability, has its dialog channel marked active and then
 * updated from the send result.
 */
package com.tencent.ai.tvs.capability.customcontrol;

import com.tencent.ai.tvs.capability.customcontrol.data.CustomControlMessageBody;
import com.tencent.ai.tvs.capability.speechrecognizer.SpeechRecognizerCapability;
import com.tencent.ai.tvs.capability.speechsynthesizer.SpeechSynthesizerCapability;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.capabilities.Capability.CapabilityHost;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.core.listener.EmptyResponseListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.TvsCallback;
import com.tencent.ai.tvs.util.Logger;

public final class CustomControlCapability extends Capability implements TvsCallback {
    private static final String NAMESPACE = "TvsCustomControl";

    private static final String NAME_REPORT = "Report";
    private static final String NAME_STARTED = "Started";
    private static final String NAME_FINISHED = "Finished";

    private static final String TAG = "CustomControlCapability";

    /**
     * Token from the latest Report directive; null until one arrives, and sent as-is in both
     * Started and Finished events.
     */
    private String mToken;
    private boolean mIsRecording;
    /**
     * Set when the Finished report is requested during recognition, so onEnd knows to send it;
     * cleared whenever the report actually runs.
     */
    private boolean mNeedReportEndLater;

    public CustomControlCapability(RequestSender requestSender, CapabilityHost capabilityHost) {
        super(NAMESPACE, requestSender, capabilityHost);
        Logger.info(TAG, "CustomControlCapability ");
    }

    @Override
    public void handleDirective(Directive directive, boolean inCustomControl, ErrorListener directiveExecution) throws TVSDirectiveException {
        String directiveName = directive.header.name;
        Logger.info(TAG, "handleDirective : " + directiveName + " rawMessage = " + directive.pendingId);

        switch (directiveName) {
            case NAME_REPORT:
                handleReport(directive.body);
                break;
            default:
                throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION, "custom control can not handle the directive");
        }
    }

    @Override
    public CapabilityContext getContext() {
        return null;
    }

    @Override
    public void onBegin() {
        Logger.info(TAG, "onRecognizationStart");
        mIsRecording = true;
    }

    @Override
    public void onText(String text) {

    }

    @Override
    public void onUrl(String url) {

    }

    @Override
    public void onJson(String json) {

    }

    @Override
    public void onPayload(String payload) {

    }

    @Override
    public void onEnd(String result) {
        Logger.info(TAG, "onRecognizationFinished mNeedReportEndLater = " + mNeedReportEndLater);
        mIsRecording = false;
        if (mNeedReportEndLater) {
            onLastDirectiveFinished();
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onWarning(String warning) {
        Logger.info(TAG, "onRecognizeCancel");
    }

    @Override
    public void onStatus(int status, String action, String resultText) {
        Logger.info(TAG, "onRecognizeError");
    }

    @Override
    public void onTemplate(String template) {

    }

    @Override
    public void onPair(String key, String param) {

    }

    @Override
    public void onPairFlag(String key, String param, boolean bool) {

    }

    @Override
    public void onDeactivate() {

    }

    public void onFirstDirectiveStarted() {
        Logger.info(TAG, "onFirstDirectiveStarted mToken = " + mToken);
        // When no channel is configured the Started event is skipped silently.
        if (mChannelConfig != null) {
            UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_STARTED);
            CustomControlMessageBody messageBody = new CustomControlMessageBody();
            messageBody.token = mToken;
            mChannelConfig.sendEventAndWait(new Event(uuidHeader, messageBody), null);
        }
    }

    public void onLastDirectiveFinished() {
        Logger.info(TAG, "onLastDirectiveFinished mToken = " + mToken + " mIsRecording = " + mIsRecording);
        // Defer the report until the ongoing recognition ends
        if (mIsRecording) {
            mNeedReportEndLater = true;
            return;
        }
        // Cleared before the channel check, so a pending report is dropped rather than kept for
        // later if no channel exists.
        mNeedReportEndLater = false;
        if (mChannelConfig != null) {
            SpeechSynthesizerCapability speechSynthesized = (SpeechSynthesizerCapability) mHost.getSecondaryCapability();
            // Marked active before sending so the dialog channel is open while the Finished reply
            // is pending; the listener below then settles the final value.
            speechSynthesized.setDialogChannelActive(true);
            CustomControlMessageBody messageBody = new CustomControlMessageBody();
            messageBody.token = mToken;
            UUIDHeader uuidHeader = new UUIDHeader(NAMESPACE, NAME_FINISHED);
            Event event = new Event(uuidHeader, messageBody);
            mChannelConfig.sendEventAndWait(event, new EmptyResponseListener() {
                @Override
                public void onError(int errorCode) {
                    Logger.info(TAG, "sendEvent onSucceed statusCode : " + errorCode);
                    // The code passed here is treated as a status: 200 keeps the dialog channel
                    // active, while any other value, such as 500, turns it off.
                    speechSynthesized.setDialogChannelActive(errorCode == 200);
                }

                @Override
                public void onErrorMessage(int errorCode, String errorMessage) {
                    Logger.info(TAG, "sendEvent onFailed errorCode : " + errorCode + " errorMessage = " + errorMessage);
                    // A failed send always leaves the dialog channel inactive.
                    speechSynthesized.setDialogChannelActive(false);
                }
            });
        }
    }

    private void handleReport(MessageBody payload) {
        // Bodies of any other type are ignored, leaving the previous token and callback
        // registration unchanged.
        if (payload instanceof CustomControlMessageBody) {
            CustomControlMessageBody messageBody = (CustomControlMessageBody) payload;
            Logger.info(TAG, "handleReport mToken : " + messageBody.token);
            mToken = messageBody.token;
            SpeechRecognizerCapability speechRecognizer = (SpeechRecognizerCapability) mHost.getPrimaryCapability();
            // Registration here routes recognition callbacks to this object, and those callbacks
            // are what feed mIsRecording.
            speechRecognizer.addTvsCallback(this);
        }
    }
}
