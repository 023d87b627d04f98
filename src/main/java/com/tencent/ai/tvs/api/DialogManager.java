/*
 * Routes dialog work (voice and text recognition, TTS requests, wakeup control, listener
 * registration and stop/cancel) to capabilities taken from a CapabilityFactory. Those are the
 * speech recognizer, speech synthesizer, user interface and a concurrent-recognition controller,
 * alongside a dialog reporter. Each reference is read once in the constructor and checked for null
 * before use, so a missing capability turns the call into a no-op or a sentinel result (null, -1
 * or -9000). Stopping goes through stopRecognize, which cancels the "VOICE" recognition on the
 * recognizer, and stopSpeech, which stops the synthesizer. Voice capture is switched by starting
 * or stopping wakeup on the recognizer.
 */
package com.tencent.ai.tvs.api;

import com.tencent.ai.tvs.capability.speechrecognizer.SpeechRecognizerCapability;
import com.tencent.ai.tvs.capability.speechsynthesizer.SpeechSynthesizerCapability;
import com.tencent.ai.tvs.capability.userinterface.UserInterfaceCapability;
import com.tencent.ai.tvs.core.capabilities.CapabilityFactory;
import com.tencent.ai.tvs.core.recognition.ConcurrentRecoController;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.tvsinterface.AudioDataSink;
import com.tencent.ai.tvs.tvsinterface.AudioSourceControl;
import com.tencent.ai.tvs.tvsinterface.PlaybackController;
import com.tencent.ai.tvs.tvsinterface.SessionConfig;
import com.tencent.ai.tvs.tvsinterface.TextCallback;
import com.tencent.ai.tvs.tvsinterface.TvsCallback;
import com.tencent.ai.tvs.tvsinterface.UIDataCallback;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;

public final class DialogManager {

    private static final String TAG = "DialogManager";

    /**
     * These references are assigned only in the constructor, so later changes to the factory's
     * fields are not seen here.
     */
    private SpeechRecognizerCapability speechRecognizer = null;
    private SpeechSynthesizerCapability speechSynthesizer = null;
    private UserInterfaceCapability userInterface = null;
    private ConcurrentRecoController concurrentRecoController = null;
    // report
    private DialogReporter reporter = null;

    /**
     * capabilityFactory must be non-null because its fields are read directly. Any of its
     * capabilities and dialogReporter may be null, which disables the matching group of methods.
     */
    public DialogManager(CapabilityFactory capabilityFactory,
                            DialogReporter dialogReporter) {
        speechRecognizer = capabilityFactory.speechRecognizer;
        speechSynthesizer = capabilityFactory.speechSynthesizer;
        userInterface = capabilityFactory.userInterface;
        concurrentRecoController = capabilityFactory.concurrentReco;
        reporter = dialogReporter;
    }

    /**
     * Returns status code
     *
     * @param modelPath
     *            language model file path
     * @param enableWakeup
     *            ignored, wakeup is always disabled here
     * @return status code
     */
    public int initWithModelPath(String modelPath, boolean enableWakeup) {
        int ret;
        if (speechRecognizer != null) {
            // Wakeup is stopped with false before the voice input is initialised, whereas
            // disableVoiceCapture stops it with true.
            speechRecognizer.stopWakeup(false);
            ret = speechRecognizer.initVoiceInput(modelPath, false);
            Logger.info("SpeechRecognizerCapability", "init DPPS : " + ret);
        } else {
            // -9000 is the status reported when no recognizer was supplied, without touching any
            // model.
            ret = -9000;
        }
        Logger.info(TAG, "init modelPath : " + modelPath
                + ", enableWakeup : " + false + ", ret : " + ret);
        return ret;
    }

    /**
     * TTS is requested from the recognizer, not the synthesizer, and its result is returned, or
     * null when there is no recognizer; requestTtsText does the same.
     */
    private String requestTtsWithOptions(String text, SessionConfig dialogOptions) {
        Logger.info(TAG, "requestTTS : " + text + ", dialogOptions : " + null);
        if (speechRecognizer != null) {
            return speechRecognizer.requestTTS(text, null);
        }
        return null;
    }

    /**
     * Type 1 starts a manual wakeup, types 4 and 5 are passed unchanged to startRecognize, and any
     * other value is only logged. For example, startManualWakeup always arrives here with 1 and
     * ends in manualWakeup(null, null).
     */
    private void startRecognizeByType(int type, SessionConfig dialogOptions, PlaybackController playback) {
        Logger.info(TAG, "startRecognize : " + type + ", dialogOptions : " + null);
        switch (type) {
            case 1:
                if (speechRecognizer != null) {
                    speechRecognizer.manualWakeup(null, null);
                }
                break;
            case 4:
                if (speechRecognizer != null) {
                    speechRecognizer.startRecognize(4);
                }
                break;
            case 5:
                if (speechRecognizer != null) {
                    speechRecognizer.startRecognize(5);
                }
                break;
            default:
                Logger.error(TAG, "startRecognize unhandled type: " + type);
                break;
        }
    }

    /**
     * add a voice listener
     *
     * @param listener
     *            voice listener
     */
    private void addRecognizeListener(AudioDataSink listener) {
        if (speechRecognizer != null) {
            speechRecognizer.addAudioSink(listener);
        }
    }

    /**
     * The tag is handed to the recognizer's cancelByTag unchanged; nothing is cancelled when there
     * is no recognizer.
     */
    private void cancelRecognizeByTag(String tag) {
        Logger.info(TAG, "cancelRecognizeByTag : " + tag);
        if (speechRecognizer != null) {
            speechRecognizer.cancelByTag(tag);
        }
    }

    /**
     * This and the other WithOptions methods call the recognizer's start* variants with null extra
     * arguments, while the plain startTextRecognize, startSessionRecognize and
     * startSemanticRecognize use the send* variants.
     */
    private void startTextRecognizeWithOptions(String text, SessionConfig dialogOptions,
                              PlaybackController playback) {
        Logger.info(TAG, "startTextRecognize : " + text + ", dialogOptions : " + null);
        if (speechRecognizer != null) {
            speechRecognizer.startTextRecognize(text, null, null);
        }
    }

    /**
     * set wakeup sensitivity mode
     *
     * @param mode
     *            kws mode
     * @return result, -1 when no engine is available
     */
    private int setKwsMode(int mode) {
        Logger.info(TAG, "setKwsMode : " + mode);
        // Both the recognizer and its voiceInput must be present; otherwise -1 is returned without
        // calling setVadMode.
        if (speechRecognizer != null && speechRecognizer.voiceInput != null) {
            return speechRecognizer.setVadMode(mode);
        }
        return -1;
    }

    /**
     * remove a voice listener
     *
     * @param listener
     *            voice listener
     */
    private void removeRecognizeListener(AudioDataSink listener) {
        if (speechRecognizer != null) {
            speechRecognizer.removeAudioSink(listener);
        }
    }

    /**
     * start text recognize
     *
     * @param text
     *            the text param
     */
    private void startTextRecognize(String text) {
        Logger.info(TAG, "startTextRecognize : " + text + ", dialogOptions : " + null);
        if (speechRecognizer != null) {
            speechRecognizer.sendTextRecognize(text);
        }
    }

    private void startSessionRecognizeWithOptions(String text, SessionConfig dialogOptions,
                                 PlaybackController playback) {
        Logger.info(TAG, "startSessionRecognize : " + text + ", dialogOptions : " + null);
        if (speechRecognizer != null) {
            speechRecognizer.startSessionRecognize(text, null, null);
        }
    }

    /**
     * disable voice recognizer capture audio data
     *
     */
    private void disableVoiceCapture() {
        // Wakeup is stopped first, then the current voice recognition is cancelled through
        // stopRecognizing with no message id. Both steps are skipped when there is no recognizer.
        Logger.info(TAG, "disableVoiceCapture");
        if (speechRecognizer != null) {
            speechRecognizer.stopWakeup(true);
            stopRecognizing();
        }
    }

    /**
     * start session recognize
     *
     * @param text
     *            the text param
     */
    private void startSessionRecognize(String text) {
        Logger.info(TAG, "startSessionRecognize : " + text + ", dialogOptions : " + null);
        if (speechRecognizer != null) {
            speechRecognizer.sendSessionRecognize(text);
        }
    }

    private void startSemanticRecognizeWithOptions(String text, SessionConfig dialogOptions,
                                  PlaybackController playback) {
        Logger.info(TAG, "startSemanticRecognize : " + text + ", dialogOptions : " + null);
        if (speechRecognizer != null) {
            speechRecognizer.startSemanticRecognize(text, null, null);
        }
    }

    /**
     * The state string goes to the recognizer's setStrategy as given.
     */
    private void setStrategy(String state) {
        Logger.info(TAG, "setStrategy : " + state);
        if (speechRecognizer != null) {
            speechRecognizer.setStrategy(state);
        }
    }

    /**
     * Returns message id of the tts request
     *
     * @param text
     *            text
     * @return message id
     */
    private String requestTtsText(String text) {
        Logger.info(TAG, "requestTTS : " + text + ", dialogOptions : " + null);
        String msgId = null;
        if (speechRecognizer != null) {
            msgId = speechRecognizer.requestTTS(text, null);
        }
        return msgId;
    }

    private void startSemanticRecognize(String text) {
        Logger.info(TAG, "startSemanticRecognize : " + text + ", dialogOptions : " + null);
        if (speechRecognizer != null) {
            speechRecognizer.sendSemanticRecognize(text);
        }
    }

    /**
     * Only the reporter is told; no recognition or speech is stopped here, which is why
     * stopDialogAndExit stops those first.
     */
    private void exitMultiSpeech(String msgId) {
        Logger.info(TAG, "exitMultiSpeech : " + msgId);
        if (reporter != null) {
            reporter.exitMultiSpeech(msgId);
        }
    }

    public void enableVoiceCapture() {
        Logger.info(TAG, "enableVoiceCapture");
        if (speechRecognizer != null) {
            // Wakeup is restarted before the concurrency check, so capture is back on even when a
            // recognition gets cancelled below.
            speechRecognizer.startWakeup();

            // While concurrent recognition is running, the pending "VOICE" recognition is
            // cancelled with a null message id.
            if (concurrentRecoController != null &&
                    concurrentRecoController.isRecognizing()) {
                speechRecognizer.cancel("VOICE", null);
            }
        }
    }

    public void startManualWakeup(int type) {
        // always starts as type 1, the given type is not used
        Logger.info(TAG, "startRecognize : " + 1);
        startRecognizeByType(1, null, null);
    }

    /**
     * With no controller this reports false rather than failing.
     */
    private boolean isConcurrentRecognizing() {
        return concurrentRecoController != null ? concurrentRecoController.isRecognizing() : false;
    }

    /**
     * The recorder is only handed on to the recognizer; without one the call has no effect and the
     * recorder is not kept here.
     */
    public void setOuterAudioRecorder(AudioSourceControl recorder) {
        if (speechRecognizer != null) {
            speechRecognizer.setOuterAudioRecorder(recorder);
        }
    }

    /**
     * add synthesizer listen
     *
     * @param listener
     *            synthesizer listen
     */
    public void addSynthesizerListener(
            final TextCallback listener) {
        if (speechSynthesizer != null) {
            speechSynthesizer.addListener(listener);
        }
    }

    /**
     * add speech listener
     *
     * @param listener
     *            voice listener
     */
    public void addSpeechListener(final TvsCallback listener) {
        // The same listener is registered both as a recognizer callback and as an ASR listener on
        // the user interface. It should therefore be removed through removeSpeechListener, which
        // detaches it from both.
        if (speechRecognizer != null) {
            speechRecognizer.addTvsCallback(listener);
        }

        if (userInterface != null) {
            userInterface.addAsrListener(listener);
        }
    }

    /**
     * A null message id cancels the "VOICE" recognition without naming a particular message.
     */
    public void stopRecognizing() {
        stopRecognize(null);
    }

    public void addUserInterfaceListener(
            final UIDataCallback listener) {
        if (userInterface != null) {
            userInterface.addMessageListener(listener);
        }
    }

    public void removeSynthesizerListener(
            final TextCallback listener) {
        if (speechSynthesizer != null) {
            speechSynthesizer.removeListener(listener);
        }
    }

    public void removeUserInterfaceListener(
            final UIDataCallback listener) {
        if (userInterface != null) {
            userInterface.removeMessageListener(listener);
        }
    }

    /**
     * remove speech listener
     *
     * @param listener
     *            voice listener
     */
    public void removeSpeechListener(final TvsCallback listener) {
        if (speechRecognizer != null) {
            speechRecognizer.removeTvsCallback(listener);
        }
        if (userInterface != null) {
            userInterface.removeAsrListener(listener);
        }
    }

    /**
     * clear all history records
     *
     */
    private void clearAllRecords() {
        Logger.info(TAG, "clearAllRecords");
        if (speechRecognizer != null) {
            // clearInputRecord is static, but it runs only when this instance was given a recognizer.
            SpeechRecognizerCapability.clearInputRecord();
        }
    }

    private void stopConcurrentReco() {
        if (concurrentRecoController != null) {
            concurrentRecoController.stopConcurrentReco();
        }
    }

    /**
     * Stops concurrent recognition whenever a controller exists, without checking isRecognizing
     * first, exactly as stopConcurrentReco does.
     */
    private void stopConcurrentRecoIfNeeded() {
        if (concurrentRecoController != null) {
            concurrentRecoController.stopConcurrentReco();
        }
    }

    /**
     * Recognition is cancelled, then speech is stopped, then the reporter leaves multi-speech, all
     * with the same msgId. stopDialog does only the first two, with null.
     */
    private void stopDialogAndExit(String msgId) {
        Logger.info(TAG, "stopDialog : " + msgId);
        stopRecognize(msgId);
        stopSpeech(msgId);
        exitMultiSpeech(msgId);
    }

    private void stopDialog() {
        Logger.info(TAG, "stopDialog");
        stopRecognize(null);
        stopSpeech(null);
    }

    /**
     * Cancellation always targets the "VOICE" recognition. msgId is null when called from
     * stopRecognizing or stopDialog.
     */
    private void stopRecognize(String msgId) {
        Logger.info(TAG, "stopRecognize : " + msgId);
        if (speechRecognizer != null) {
            speechRecognizer.cancel("VOICE", msgId);
        }
    }

    private void stopSpeech() {
        stopSpeech(null);
    }

    /**
     * A null msgId is passed by stopSpeech() and stopDialog.
     */
    private void stopSpeech(String msgId) {
        Logger.info(TAG, "stopSpeech : " + msgId);
        if (speechSynthesizer != null) {
            speechSynthesizer.stop(msgId);
        }
    }
}
