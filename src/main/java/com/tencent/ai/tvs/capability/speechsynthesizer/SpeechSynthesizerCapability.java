/*
 * Plays Speak directives one at a time through a channel controller and reports their lifecycle
 * back as events. handleDirective marks the current dialog report as having TTS, tags the body
 * with its dialog request id and enqueues it unless blocked. The item at the head of speakQueue is
 * the one handed to the channel. Player callbacks drive progress: onStart sends SpeechStarted and
 * notifies text callbacks, while pause, resume and error call finishSpeechItem, which either
 * starts the next item or, once the queue is empty, sends SpeechFinished and calls channel.exit
 * with a flag chosen from the reply.
 */
package com.tencent.ai.tvs.capability.speechsynthesizer;

import android.text.TextUtils;

import com.tencent.ai.tvs.capability.speechsynthesizer.data.SpeechLifecycleMessageBody;
import com.tencent.ai.tvs.capability.speechsynthesizer.data.SpeechMessageBody;
import com.tencent.ai.tvs.capability.speechsynthesizer.data.SpeechSynthesizerStateMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.channel.ChannelObserver;
import com.tencent.ai.tvs.observer.MediaChannelObserver;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.capabilities.Capability.CapabilityHost;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.core.listener.EmptyResponseListener;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.TextCallback;
import com.tencent.ai.tvs.util.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * speakQueue, state and the current ids are read and written without a lock; only the listener
 * list is guarded, by SYNC_LOCK.
 */
public final class SpeechSynthesizerCapability extends Capability {

    /**
     * The constructor and onDeactivate accept null here and then skip listener and observer setup,
     * leaving dialogListener null.
     */
    final ChannelController channel;
    ChannelObserver dialogListener;
    public final List<TextCallback> listeners;
    /**
     * Static, so one lock is shared by every instance of this class.
     */
    public static final Object SYNC_LOCK = new Object();
    /**
     * The head is the item being played; it is removed only by finishSpeechItem, and the whole
     * queue is cleared by onResume and onDeactivate.
     */
    private final LinkedList<SpeechMessageBody> speakQueue = new LinkedList<>();
    /**
     * When true, Speak directives still mark the dialog report and overwrite the control-end
     * flags, but are dropped instead of queued.
     */
    public boolean blocked;
    private SpeechState state = SpeechState.FINISHED;

    /**
     * Updated only by startSpeech, so after a finish it still holds the last played item's token.
     */
    private String currentToken = "";
    private String currentDialogRequestId = null;

    /**
     * While true, startSpeech returns early and leaves the head item queued.
     */
    private boolean mIsTTSPending = false;
    private IMediaPlayerListener playerListener = new EmptyMediaPlayerListener() {
        @Override
        public void onStart(String mediaId) {
            super.onStart(mediaId);
            Logger.info("SpeechSynthesisCapability", "onPlaying");
            state = SpeechState.PLAYING;
            sendSpeechStarted(currentToken);
            recordTtsTime(currentDialogRequestId);
        }

        @Override
        public void onPause(String mediaId) {
            super.onPause(mediaId);
            Logger.info("SpeechSynthesisCapability", "onCompletion");
            // Reports the item as complete, which reaches text callbacks through onTextFlag.
            finishSpeechItem(true);
        }

        @Override
        public void onResume(String mediaId) {
            super.onResume(mediaId);
            Logger.info("SpeechSynthesisCapability", "onStopped");
            // Clearing first makes the poll inside finishSpeechItem leave an empty queue, so
            // speech ends as incomplete instead of moving to the next item.
            speakQueue.clear();
            finishSpeechItem(false);
        }

        @Override
        public void onError(String mediaId, String message, ErrorType errorType) {
            super.onError(mediaId, message, errorType);
            Logger.error("SpeechSynthesisCapability", "onError : " + message + ", " + errorType);
            // Unlike onResume, the queue is kept, so remaining items still play after an error.
            finishSpeechItem(false);
        }
    };
    private boolean reportCustomControlEnd;
    private ErrorListener customControlCallback;

    /**
     * Example: with [A, B] queued, finishing A leaves [B] and startSpeech plays B; finishing B
     * leaves [], so state becomes FINISHED and SpeechFinished carries B's token.
     */
    private void finishSpeechItem(boolean complete) {
        speakQueue.poll();
        Logger.debug("SpeechSynthesisCapability", "finishedSpeechItem speakQueue size :" + this.speakQueue.size() + " mReportCustomControlEnd = " + this.reportCustomControlEnd + " mCustomControlCallback = " + this.customControlCallback);
        if (this.speakQueue.isEmpty()) {
            this.state = SpeechState.FINISHED;
            notifyListeners(currentDialogRequestId, complete);
            sendSpeechFinished(this.currentToken);
            if (reportCustomControlEnd && customControlCallback != null) {
                customControlCallback.onError("SpeechSynthesizer");
            }
        } else {
            startSpeech();
        }

    }

    /**
     * Only the item that makes the size 1 starts playback; items added while one plays wait for
     * finishSpeechItem to reach them.
     */
    private void enqueue(SpeechMessageBody speechEntity) {
        speakQueue.add(speechEntity);
        if (speakQueue.size() == 1) {
            startSpeech();
        }
    }

    private void sendSpeechFinished(String token) {
        SpeechLifecycleMessageBody lifecycleMessageBody = new SpeechLifecycleMessageBody(token);
        Event event = new Event(new UUIDHeader("SpeechSynthesizer", "SpeechFinished"), lifecycleMessageBody);
        // The second argument to channel.exit depends on the reply: status 204 passes false, any
        // other status through onError passes true, and onErrorMessage passes false.
        mChannelConfig.sendEventAsync(event, new EmptyResponseListener() {
            @Override
            public void onError(int statusCode) {
                Logger.info("SpeechSynthesisCapability", "onSucceed statusCode = " + statusCode);
                if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    channel.exit(dialogListener, false);
                } else {
                    channel.exit(dialogListener, true);
                }
            }

            @Override
            public void onErrorMessage(int statusCode, String response) {
                channel.exit(dialogListener, false);
            }
        });
    }

    private void sendSpeechStarted(String token) {
        SpeechLifecycleMessageBody lifecycleMessageBody = new SpeechLifecycleMessageBody(token);
        Event event = new Event(new UUIDHeader("SpeechSynthesizer", "SpeechStarted"), lifecycleMessageBody);
        // Unlike sendSpeechFinished, no reply is handled here.
        mChannelConfig.sendEvent(event);
    }

    /**
     * contentId is the dialog request id, and complete is false when speech was stopped or failed.
     */
    private void notifyListeners(String contentId, boolean complete) {
        synchronized (SYNC_LOCK) {
            for (TextCallback listener : listeners) {
                listener.onTextFlag(contentId, complete);
            }
        }
    }

    /**
     * After notifying text callbacks, stamps the current time as ttsMs on the reporter's current
     * dialog under DialogReporter.lock, and asks the reporter to clear the dialog only when that
     * dialog already has a non-empty token.
     */
    private void recordTtsTime(String contentId) {
        synchronized (SYNC_LOCK) {
            for (TextCallback listener : listeners) {
                listener.onText(contentId);
            }
        }

        DialogReporter reporter = mHost.getReporter();
        if (reporter != null) {
            long currentTime = System.currentTimeMillis();
            Logger.info("dialog_reporter", "recordTTSMs : " + currentTime);
            synchronized (DialogReporter.lock) {
                if (reporter.currentDialog != null) {
                    reporter.currentDialog.ttsMs = currentTime;
                    if (!TextUtils.isEmpty(reporter.currentDialog.token)) {
                        reporter.tryClearDialog();
                    }
                }
            }
        }
    }

    public SpeechSynthesizerCapability(ChannelController channel,
                                       RequestSender sender, CapabilityHost host) {
        super("SpeechSynthesizer", sender, host);
        this.channel = channel;
        if (channel != null) {
            channel.addListener(playerListener);
            // The observer keeps the dialog whose token equals the current dialog request id,
            // ignores foregrounding, and on reset reissues setUrl for the current token if there
            // is one.
            dialogListener = new MediaChannelObserver(channel, true) {
                @Override
                public final boolean shouldRetain(String token) {
                    Logger.info("SpeechSynthesisCapability", "skipDialogForceBackground " + token + ", current : " + currentDialogRequestId);
                    if (TextUtils.equals(token, currentDialogRequestId)) {
                        return true;
                    }
                    return super.shouldRetain(token);
                }

                @Override
                public final void onForeground(String token) {
                }

                @Override
                public final void onReset() {
                    if (!TextUtils.isEmpty(currentToken)) {
                        channel.setUrl(currentToken);
                    }
                }
            };
        }
        // Assigned once; the synchronized list is also guarded by SYNC_LOCK for compound checks
        // and iteration.
        synchronized (SYNC_LOCK) {
            listeners = Collections.synchronizedList(new ArrayList<>());
        }
    }

    private void notifyCustomControlEnd() {
        if (reportCustomControlEnd && customControlCallback != null) {
            customControlCallback.onError("SpeechSynthesizer");
        }
    }

    /**
     * Reports the current token, the channel's playback position and the state name, PLAYING or
     * FINISHED.
     */
    @Override
    public CapabilityContext getContext() {
        Header header = new Header("SpeechSynthesizer", "SpeechState");
        SpeechSynthesizerStateMessageBody body = new SpeechSynthesizerStateMessageBody(currentToken,
                channel.getPosition(), state.name());
        return new CapabilityContext(header, body);
    }

    @Override
    public void handleDirective(Directive directive, boolean reportCustomControlEnd, ErrorListener customControlCallback) throws TVSDirectiveException {
        // Only Speak is handled; any other name throws UNSUPPORTED_OPERATION.
        final String directiveName = directive.header.name;
        Logger.debug("SpeechSynthesisCapability", "rawMessage:" + directive.pendingId);
        Logger.debug("SpeechSynthesisCapability", "directiveName:" + directiveName + " needReportEnd = " + reportCustomControlEnd + " customControlCallback: " + customControlCallback);
        if (directiveName.equals("Speak")) {
            // Each Speak overwrites these, so the values from the latest directive apply when the
            // queue finally drains.
            this.reportCustomControlEnd = reportCustomControlEnd;
            this.customControlCallback = customControlCallback;
            DialogReporter reporter = mHost.getReporter();
            if (reporter != null) {
                Logger.info("dialog_reporter", "setHasTTS");
                synchronized (DialogReporter.lock) {
                    if (reporter.currentDialog != null) {
                        reporter.currentDialog.hasTTS = true;
                    }
                }
            }
            SpeechMessageBody speechMessageBody = (SpeechMessageBody) directive.body;
            // This id is what currentDialogRequestId, stop and shouldRetain compare against.
            speechMessageBody.contentId = directive.header.dialogRequestId;
            syncListeners();
            if (blocked) {
                Logger.debug("SpeechSynthesisCapability", "handleDirective block is true, skip.");
                return;
            } else {
                enqueue(speechMessageBody);
                return;
            }

        } else {
            throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "VoiceOutput cannot handle the directive");
        }
    }

    /**
     * The contains check under the lock keeps one entry per listener.
     */
    public void addListener(TextCallback listener) {
        synchronized (SYNC_LOCK) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 根据contentId来判断，是否相同会话
     * contentId为空，直接停止播放。
     */
    public void stop(String contentId) {
        Logger.info("SpeechSynthesisCapability", "stop ：" + contentId + ", current : " + currentDialogRequestId);
        // Example: with the current id "d1", stop("d2") returns without action, while stop("d1")
        // or an empty id reaches setUrl.
        if (!TextUtils.isEmpty(contentId) && !TextUtils.equals(contentId, currentDialogRequestId)) {
            return;
        }
        channel.setUrl(currentToken);
    }

    /**
     * Does nothing when no channel was given.
     */
    public void setDialogChannelActive(boolean active) {
        Logger.info("SpeechSynthesisCapability", "setDialogChannelActive active: " + active);
        if (channel != null) {
            channel.exit(dialogListener, active);
        }
    }

    public void removeListener(TextCallback listener) {
        synchronized (SYNC_LOCK) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * The player listener is removed first so no further callbacks arrive; the state is forced to
     * FINISHED without sending SpeechFinished or notifying callbacks, and currentToken is left
     * unchanged.
     */
    @Override
    public void onDeactivate() {
        if (channel != null) {
            channel.removeListener(playerListener);
            channel.exit(dialogListener, false);
        }
        boolean isPlaying = state == SpeechState.PLAYING;
        if (isPlaying) {
            state = SpeechState.FINISHED;
        }
        speakQueue.clear();
        synchronized (SYNC_LOCK) {
            listeners.clear();
        }
    }

    private boolean isPlaying() {
        return state == SpeechState.PLAYING;
    }

    /**
     * The head item is not removed here; it stays queued until finishSpeechItem polls it. Playback
     * starts only if the channel is active, but channel.exit is called with true either way.
     */
    private void startSpeech() {
        Logger.info("SpeechSynthesisCapability", "startSpeech, queue size : " + speakQueue.size());
        if (mIsTTSPending) {
            Logger.warn("SpeechSynthesisCapability", "startSpeech mIsTTSPending is true, return.");
            return;
        }

        if (speakQueue.size() > 0) {
            SpeechMessageBody messageBody = speakQueue.getFirst();
            if (messageBody != null) {
                currentToken = messageBody.token;
                currentDialogRequestId = messageBody.contentId;
                channel.setSource(new IMediaPlayer.MediaSource(messageBody.token, messageBody.audioContent));
                if (channel.isActive()) {
                    channel.play(currentToken);
                }
                channel.exit(dialogListener, true);
            }
        }
    }

    // Walks the listeners under the lock without acting on them.
    private void syncListeners() {
        synchronized (SYNC_LOCK) {
            for (TextCallback callback : listeners) {

            }
        }
    }

    /**
     * PLAYING is set only by the player's onStart, and FINISHED by a drained queue or by
     * onDeactivate.
     */
    enum SpeechState {
        PLAYING, FINISHED
    }
}
