/*
 * Tracks timing and outcome of the dialog currently in progress and sends a cancel event when a
 * session ends without handled audio. The recording methods fill one shared DialogState under the
 * static lock. recordSpeechToken or recordNewSession starts a dialog, and the later record calls
 * fill in its timestamps and flags. recordSessionResult may create a CancelState and send it
 * through the RequestSender; the CancelListener drops that state when the reply for the same
 * dialog id arrives. The dialog is cleared once a session result exists and either no TTS is
 * expected or a TTS time has been recorded.
 */
package com.tencent.ai.tvs.core.report;

import android.text.TextUtils;

import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.core.listener.EmptyResponseListener;
import com.tencent.ai.tvs.core.report.message.DialogIdMessageBody;
import com.tencent.ai.tvs.core.report.message.TokenMessageBody;
import com.tencent.ai.tvs.semantic.SemanticManager;
import com.tencent.ai.tvs.util.Logger;

public final class DialogReporter {

    private final static String TAG = "dialog_reporter";

    /**
     * Shared by every instance and guards currentDialog in the recording methods;
     * recordSessionResult takes this lock before cancelLock, so code that needs both must take
     * them in the same order to avoid deadlock.
     */
    public static Object lock = new Object();
    /**
     * Guards cancelDialog, which is read and written both from the recording thread and from the
     * CancelListener callback.
     */
    private static Object cancelLock = new Object();
    /**
     * The dialog being measured, or null between dialogs; the record methods silently skip their
     * update while it is null.
     */
    public DialogState currentDialog = null;
    /**
     * Written and read without any lock, unlike currentDialog.
     */
    public LastDialog lastMultiTurn;
    public SemanticManager semanticEngine;
    public RequestSender eventReporter;
    /**
     * The pending cancel report; it stays set until the matching CancelListener callback or
     * clearCancelDialog removes it.
     */
    private CancelState cancelDialog;

    /**
     * Sends only when a cancel is pending, a reporter is set and the dialog id is non-empty;
     * otherwise it only logs the reason. It is reached from recordSessionResult while cancelLock
     * is already held, which works because Java monitors are reentrant.
     */
    private void reportCancel(String reason) {
        Logger.info(TAG, "reportCancelEvent : " + reason);
        synchronized (cancelLock) {
            if (cancelDialog != null && eventReporter != null) {
                String dialogRequestId = cancelDialog.dialogId;
                if (!TextUtils.isEmpty(dialogRequestId)) {
                    DialogIdMessageBody body = new DialogIdMessageBody();
                    body.dialogRequestId = dialogRequestId;
                    body.token = cancelDialog.token;
                    UUIDHeader header = new UUIDHeader("ExceptionReporter", reason);
                    // The listener keeps its own copy of the id, so a late reply clears the
                    // pending cancel only if it still refers to this same dialog.
                    CancelListener listner = new CancelListener(dialogRequestId);
                    Event event = new Event(header, body);
                    eventReporter.sendEventAsync(event, listner);
                }
            }
        }
    }

    public final void setHasTTS() {
        Logger.info(TAG, "setHasTTS");
        synchronized (DialogReporter.lock) {
            if (currentDialog != null)
                currentDialog.hasTTS = true;
        }
    }

    public final void recordSpeechEnd(long stamp) {
        Logger.info(TAG, "recordSpeechEnd : " + stamp);
        synchronized (DialogReporter.lock) {
            if (currentDialog != null)
                currentDialog.speechEndMs = stamp;
        }
    }

    public final void setEventReporter(RequestSender eventReporter) {
        this.eventReporter = eventReporter;
    }

    public final void setSemanticEngine(SemanticManager semanticEngine) {
        this.semanticEngine = semanticEngine;
    }

    /**
     * Sends an ExitMultiTurn event carrying the stored token only when the given id equals the
     * last recorded multi-turn dialog id; any other id, or no recorded turn, sends nothing.
     */
    public final void exitMultiSpeech(String dialogRequestId) {
        Logger.info(TAG, "exitMultiSpeech : " + dialogRequestId + ", last : " + lastMultiTurn);
        if (this.lastMultiTurn != null && TextUtils.equals(this.lastMultiTurn.dialogId, dialogRequestId)) {
            TokenMessageBody body = new TokenMessageBody();
            body.token = this.lastMultiTurn.token;
            UUIDHeader header = new UUIDHeader("ExceptionReporter", "ExitMultiTurn");
            Event event = new Event(header, body);
            eventReporter.sendEventAsync(event, null);
        }
    }

    /**
     * Example: after recordSpeechToken("t") a call with recoType 3 keeps that DialogState and its
     * token and only sets the id, while recoType 1 replaces it with a fresh state that has no
     * token.
     */
    public final void recordNewSession(String tag, int recoType) {

        Logger.info(TAG, "recordNewSession : " + tag + ", recoType : " + recoType);
        synchronized (DialogReporter.lock) {
            // a recognition of type 3 keeps a dialog that already has a token
            if (currentDialog == null ||
                    TextUtils.isEmpty(currentDialog.token)
                    || recoType != 3) {
                currentDialog = new DialogState();
            }

            currentDialog.dialogId = tag;
        }
    }

    /**
     * Reuses the existing LastDialog object, so each call overwrites the previous tag and token
     * rather than keeping a history.
     */
    public final void recordLastMultiSpeech(String tag, String token) {
        Logger.info(TAG, "recordLastMultiSpeech : " + tag + ", " + token);
        if (this.lastMultiTurn == null) {
            this.lastMultiTurn = new LastDialog();
        }
        this.lastMultiTurn.dialogId = tag;
        this.lastMultiTurn.token = token;
    }

    public final void recordAudioHandled() {

        Logger.info(TAG, "recordAudioHandled");
        synchronized (DialogReporter.lock) {
            if (currentDialog != null)
                currentDialog.audioHandled = true;
        }
    }

    public final void recordASRFinalResultMs(long asrFinalResultMs) {

        Logger.info(TAG, "recordASRFinalResultMs : " + asrFinalResultMs);
        synchronized (DialogReporter.lock) {
            if (currentDialog != null)
                currentDialog.asrFinalMs = asrFinalResultMs;
        }
    }

    /**
     * Always replaces the current dialog, so timings recorded before this call are discarded.
     */
    public final void recordSpeechToken(String token) {
        Logger.info(TAG, "recordSpeechToken : " + token);
        synchronized (DialogReporter.lock) {
            currentDialog = new DialogState();
            currentDialog.token = token;
        }
    }

    /**
     * Clears only when the dialog already has an id and a semantic engine is set; a dialog created
     * by recordSpeechToken but not yet given an id survives. Its callers in this class hold the
     * static lock.
     */
    public void tryClearDialog() {
        if (currentDialog != null && semanticEngine != null) {
            if (!TextUtils.isEmpty(currentDialog.dialogId)) {
                currentDialog = null;
            }
        }
    }

    public final void recordGetResponseMs(long getResponseMs) {
        Logger.info(TAG, "recordGetResponseMs : " + getResponseMs);
        synchronized (DialogReporter.lock) {
            if (currentDialog != null)
                currentDialog.responseMs = getResponseMs;
        }
    }

    /**
     * Example: result "error" with audioHandled false reports a cancel; then, if hasTTS is false,
     * the dialog is cleared at once, but if TTS is expected and ttsMs is still -1 it stays until
     * recordTTSMs.
     */
    public final void recordSessionResult(String sessionResult) {
        Logger.info(TAG, "recordSessionResult : " + sessionResult);
        synchronized (DialogReporter.lock) {
            if (currentDialog != null) {
                currentDialog.sessionResult = sessionResult;
                if (currentDialog.audioHandled == false && !"finish".equals(sessionResult)) {
                    synchronized (cancelLock) {
                        this.cancelDialog = new CancelState();
                        this.cancelDialog.dialogId = currentDialog.dialogId;
                        this.cancelDialog.token = currentDialog.token;
                        reportCancel("Cancel");
                    }
                }

                // A dialog with pending TTS is kept so that recordTTSMs can still store its time;
                // recordTTSMs clears it later.
                if (!currentDialog.hasTTS ||
                        currentDialog.ttsMs > -1L) {
                    tryClearDialog();
                }
            }
        }
    }

    public final CancelState getCancelDialog() {
        synchronized (cancelLock) {
            return cancelDialog;
        }
    }

    public final void recordTTSMs(long TTSMs) {

        Logger.info(TAG, "recordTTSMs : " + TTSMs);

        synchronized (DialogReporter.lock) {
            if (currentDialog != null) {
                currentDialog.ttsMs = TTSMs;
                // A non-empty result means recordSessionResult has already run, so this TTS time
                // was the last thing the dialog was waiting for.
                if (!TextUtils.isEmpty(currentDialog.sessionResult))
                    tryClearDialog();
            }
        }
    }

    public final void clearCancelDialog() {
        synchronized (cancelLock) {
            this.cancelDialog = null;
        }
    }

    public final class LastDialog {
        public String dialogId;
        public String token;

        @Override
        public final String toString() {
            return "dialogId : " + dialogId + ", token : " + token;
        }
    }

    public final class CancelState {

        public String dialogId;
        public String token;

        @Override
        public final String toString() {
            return dialogId + ", token : " + token;
        }
    }

    /**
     * Per-dialog record; the time fields start at -1, meaning the step has not been recorded yet.
     */
    public final class DialogState {

        public String token;
        public String dialogId = null;

        public long speechEndMs = -1L;
        public long asrFinalMs = -1L;
        public long responseMs = -1L;
        public long extraMs = -1L;
        public long ttsMs = -1L;

        public boolean hasTTS = false;
        public boolean audioHandled = false;

        /**
         * Starts empty rather than null so the isEmpty check in recordTTSMs reads it as no result
         * yet.
         */
        public String sessionResult = "";

    }

    /**
     * Reply handler for one cancel event; it is bound to the dialog id it was created with.
     */
    final class CancelListener extends EmptyResponseListener {
        private String dialogId;

        public CancelListener(String dialogId) {
            this.dialogId = dialogId;
        }

        /**
         * Clears the pending cancel only when it still refers to this listener's dialog, so a
         * reply for an older cancel cannot remove a newer one. clearCancelDialog takes cancelLock
         * again, which the reentrant monitor allows.
         */
        @Override
        public final void onError(int statusCode) {

            Logger.info(TAG, "onSucceed : " + this.dialogId + ", statusCode : "
                    + statusCode + ", dialogToCancel : " + cancelDialog);
            synchronized (cancelLock) {
                if (cancelDialog != null
                        && TextUtils.equals(this.dialogId, cancelDialog.dialogId)) {
                    clearCancelDialog();
                }
            }
        }

        @Override
        public final void onErrorMessage(int reason, String message) {

            Logger.error(TAG, "CancelReporterListner  onFailed : " + this.dialogId +
                    ", errorCode : " + reason + ", msg : " + message);
        }
    }
}
