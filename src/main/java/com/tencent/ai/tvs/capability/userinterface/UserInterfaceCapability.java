/*
 * Handles TvsUserInterface directives and passes their payloads to three listener lists: UI data
 * listeners for Show, ASR listeners for ASRShow, and show listeners for CollectShow, UncollectShow
 * and PlayModeShow. handleDirective dispatches on the header name. Show and ASRShow consult the
 * host's primary capability, cast to SpeechRecognizerCapability, to decide whether to pass data on
 * or to finish a dialog. Each list has its own static lock, held across iteration as well as
 * across add, remove and clear. The class also builds the ShowState context and sends Selected
 * events.
 */
package com.tencent.ai.tvs.capability.userinterface;

import android.text.TextUtils;

import com.tencent.ai.tvs.capability.speechrecognizer.SpeechRecognizerCapability;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.capability.userinterface.data.ASRTextMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.PlayModeMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.ShowStateMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.UIDataMessageBody;
import com.tencent.ai.tvs.capability.userinterface.data.UIDataV2MessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.IdMessageBody;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.core.listener.ResponseListener;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.SpeechCallback;
import com.tencent.ai.tvs.tvsinterface.TvsCallback;
import com.tencent.ai.tvs.tvsinterface.UIDataCallback;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInterfaceCapability extends Capability {
    /**
     * Static, so every instance shares this lock. It guards add, remove, clear and iteration of
     * messageListeners as one unit, which the synchronizedList wrapper alone does not do for
     * iteration.
     */
    public static final Object messageListenersLock = new Object();
    public List<UIDataCallback> messageListeners;

    public static final Object asrListenersLock = new Object();
    public final List<TvsCallback> asrListeners;

    public static final Object showListenersLock = new Object();
    public List<SpeechCallback> showListeners;

    public UserInterfaceCapability(RequestSender requestSender, CapabilityHost host) {
        super("TvsUserInterface", requestSender, host);

        synchronized (messageListenersLock) {
            messageListeners = Collections.synchronizedList(new ArrayList<>());
        }

        synchronized (asrListenersLock) {
            asrListeners = Collections.synchronizedList(new ArrayList<>());
        }

        synchronized (showListenersLock) {
            showListeners = Collections.synchronizedList(new ArrayList<>());
        }
    }

    @Override
    public final CapabilityContext getContext() {
        // Rebuilt on every call with the fixed flag true and the current SdkConfig.apiVersion, so
        // a change to apiVersion shows up in the next context.
        Header header = new Header("TvsUserInterface", "ShowState");

        ShowStateMessageBody body = new ShowStateMessageBody(true, SdkConfig.apiVersion);

        return new CapabilityContext(header, body);
    }

    @Override
    public final void handleDirective(Directive directive, boolean needActiveDialog, ErrorListener errorListener) throws TVSDirectiveException, JSONException {
        DialogHeader header = directive.header;

        String name = header.name;
        Logger.debug("UserInterfaceCapability", "handleDirective name : " + name);

        // Names are matched exactly. CollectShow and UncollectShow share one handler that differs
        // only in the boolean passed on.
        if (name.equals("Show")) {
            handleShow(directive, header, needActiveDialog);
            return;
        } else if (name.equals("ASRShow")) {
            handleAsrText(directive.body, header);
            return;
        } else if (name.equals("CollectShow")) {
            handleCollectShow(true, directive.body);
            return;
        } else if (name.equals("UncollectShow")) {
            handleCollectShow(false, directive.body);
            return;
        } else if (name.equals("PlayModeShow")) {
            handlePlayModeShow(directive.body);
            return;
        }

        // Thrown only for names outside the five above. A known name whose body has the wrong type
        // is ignored by its handler instead.
        throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                "UserInterface cannot handle the directive");
    }

    public final void sendSelected(MessageBody body, ResponseListener listener) {
        // Uses the same TvsUserInterface namespace as the context header, with the event name
        // Selected; the body goes out as given.
        UUIDHeader messageHeader = new UUIDHeader("TvsUserInterface", "Selected");
        Event event = new Event(messageHeader, body);
        mChannelConfig.sendEventAndWait(event, listener);
    }

    private void handleShow(Directive directive, DialogHeader dialogHeader, boolean needActiveDialog) throws JSONException {
        MessageBody body = directive.body;
        // A body that is not the V2 type, including null, ends processing without any callback.
        if (!(body instanceof UIDataV2MessageBody)) {
            return;
        }
        UIDataV2MessageBody v2MessageBody = (UIDataV2MessageBody) body;
        SpeechRecognizerCapability speechRecognizer =
                (SpeechRecognizerCapability) this.mHost.getPrimaryCapability();

        boolean shouldCallback = true;
        UIDataMessageBody finalMessageBody = null;
        // A plain V2 body is copied into a UIDataMessageBody so listeners always receive that
        // type. Its baseInfo and jsonSemantic stay null, and this path always reaches the
        // listeners.
        if (!(body instanceof UIDataMessageBody)) {
            UIDataMessageBody messageBody = new UIDataMessageBody();
            messageBody.copyFrom(v2MessageBody);
            finalMessageBody = messageBody;
        } else {
            finalMessageBody = (UIDataMessageBody) body;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(((UIDataMessageBody)body).jsonSemantic.data);
                // optBoolean gives false when session_complete is absent.
                boolean sessionComplete = jsonObject.optBoolean("session_complete");
                // While a dialog session is running, the UI data is not passed on to the listeners
                if (null != speechRecognizer.dialogRequestId && speechRecognizer.isRecognizing) {
                    if (sessionComplete) {
                        shouldCallback = false;
                        jsonObject = new JSONObject(directive.pendingId);
                        String payloadText = jsonObject.optString("payload");

                        speechRecognizer.onDialogResult(true, payloadText);
                    } else {
                        shouldCallback = false;
                    }
                }

                // Runs whether or not a dialog was active, but only after both parses above have
                // succeeded.
                if (sessionComplete) {
                    speechRecognizer.sessionTimer.cancel();
                }
            } catch (JSONException e) {
                // Reached when either jsonSemantic.data or pendingId fails to parse. The body is
                // dropped and the session timer is not cancelled.
                shouldCallback = false;
                Logger.error("UserInterfaceCapability",
                        "parse UIDataMessageBody error : " + e.getMessage());
            }
        }

        if (shouldCallback) {
            String dialogRequestId = dialogHeader.dialogRequestId;
            TextUtils.isEmpty(dialogRequestId);

            synchronized (messageListenersLock) {
                // Callbacks run on the calling thread while the static lock is held. A listener
                // that adds or removes a message listener from inside onUIData therefore changes
                // the list mid-iteration, which ArrayList's iterator rejects with
                // ConcurrentModificationException.
                for (UIDataCallback listener : messageListeners) {
                    listener.onUIData(dialogRequestId, finalMessageBody);
                }
            }
        }
    }

    private void handlePlayModeShow(MessageBody body) {
        if (!(body instanceof PlayModeMessageBody)) {
            return;
        }

        PlayModeMessageBody messageBody = (PlayModeMessageBody)body;
        Logger.debug("UserInterfaceCapability", "handlePlayModeShowChanged mode : " + messageBody.mode);
        synchronized (showListenersLock) {
            for (SpeechCallback listener : showListeners) {
                listener.onResult(messageBody.mode);
            }
        }
    }

    private void handleAsrText(MessageBody body, DialogHeader dialogHeader) {
        if (!(body instanceof ASRTextMessageBody)) {
            return;
        }

        ASRTextMessageBody asrTextMessageBody = (ASRTextMessageBody)body;
        SpeechRecognizerCapability speechRecognizer =
                (SpeechRecognizerCapability) this.mHost.getPrimaryCapability();
        // While capture is running, only final text is forwarded; interim text is forwarded only
        // when capture is not running. Example: capture started with isFinal false gives no
        // callback, while isFinal true always notifies.
        final boolean isSpeaking = speechRecognizer.isCaptureStarted();
        final boolean isFinal = asrTextMessageBody.data.isFinal;

        if (!isSpeaking || isFinal) {
            synchronized (asrListenersLock) {
                for (TvsCallback listener : asrListeners) {
                    listener.onPairFlag(dialogHeader.dialogRequestId,
                            asrTextMessageBody.data.text,
                            asrTextMessageBody.data.isFinal);
                }
            }
        }

        // The final-result time is written under DialogReporter.lock and only when a dialog is
        // being tracked, so a final text outside a dialog records nothing.
        if (isFinal) {
            DialogReporter reporter = this.mHost.getReporter();
            if (reporter != null) {
                long currentTime = System.currentTimeMillis();
                Logger.info("dialog_reporter", "recordASRFinalResultMs : " + currentTime);
                synchronized (DialogReporter.lock) {
                    if (null != reporter.currentDialog) {
                        reporter.currentDialog.asrFinalMs = currentTime;
                    }
                }
            }
        }
    }

    private void handleCollectShow(boolean isCollect, MessageBody body) {
        // Collect and uncollect both need an IdMessageBody; isCollect tells listeners which of the
        // two arrived.
        if (!(body instanceof IdMessageBody)) {
            return;
        }

        IdMessageBody idMessageBody = (IdMessageBody)body;
        synchronized (showListenersLock) {
            for (SpeechCallback listener : showListeners) {
                listener.onFinal(isCollect, idMessageBody.id);
            }
        }
    }

    public final void addMessageListener(UIDataCallback listener) {
        synchronized (messageListenersLock) {
            // contains uses equals, so a listener equal to one already registered is ignored
            // rather than notified twice.
            if (!messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }
    }

    public final void addShowListener(SpeechCallback listener) {
        synchronized (showListenersLock) {
            if (!showListeners.contains(listener)) {
                showListeners.add(listener);
            }
        }
    }

    public final void addAsrListener(TvsCallback listener) {
        synchronized (asrListenersLock) {
            if (!asrListeners.contains(listener)) {
                asrListeners.add(listener);
            }
        }
    }

    public final void removeMessageListener(UIDataCallback listener) {
        synchronized (messageListenersLock) {
            // Removing an absent listener does nothing. Since adds reject duplicates, at most one
            // equal entry exists to remove.
            if (messageListeners.contains(listener)) {
                messageListeners.remove(listener);
            }
        }
    }

    public final void removeShowListener(SpeechCallback listener) {
        synchronized (showListenersLock) {
            showListeners.remove(listener);
        }
    }

    public final void removeAsrListener(TvsCallback listener) {
        synchronized (asrListenersLock) {
            asrListeners.remove(listener);
        }
    }

    @Override
    public final void onDeactivate() {
        // Only message and ASR listeners are cleared here; show listeners stay registered across
        // deactivation.
        synchronized (messageListenersLock) {
            if (null != messageListeners) {
                messageListeners.clear();
            }
        }

        synchronized (asrListenersLock) {
            asrListeners.clear();
        }
    }
}
