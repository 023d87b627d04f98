/*
 * Runs one speech-recognition dialog at a time. A dialog can be a voice turn started by wake word,
 * tap or expect-speech, or a text, semantic, session or text-to-speech request. prepareStart
 * cancels any running dialog and issues a new id into dialogRequestId. For voice, onAudioData
 * opens a streamed Recognize request on the first chunk, writes later chunks into it, and closes
 * it when a type 3 chunk arrives. Responses and failures come back through RecognizeListener,
 * onGetResponse, onAllDirectiveHandled and finishWithError; each checks the id with
 * sessionIdHolder, resets state through clear and notifies the registered TvsCallback listeners.
 * An ExpectSpeech directive stores a token, and fireRecognitionFinished later uses it to start the
 * next voice turn.
 */
package com.tencent.ai.tvs.capability.speechrecognizer;

import android.text.TextUtils;

import com.tencent.ai.tvs.capability.speechrecognizer.data.RecognizerMessageBody;
import com.tencent.ai.tvs.capability.speechrecognizer.data.RecognizerStartedMessageBody;
import com.tencent.ai.tvs.capability.speechrecognizer.data.RecognizerState;
import com.tencent.ai.tvs.capability.speechrecognizer.data.SemanticRecognizeMessageBody;
import com.tencent.ai.tvs.capability.speechrecognizer.data.SessionRecognizeMessageBody;
import com.tencent.ai.tvs.capability.speechrecognizer.data.TextRecognizeMessageBody;
import com.tencent.ai.tvs.capability.speechrecognizer.data.TextToSpeechMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.SessionIdHolder;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.ChannelObserver;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.SinkRequestBody;
import com.tencent.ai.tvs.core.listener.EmptyResponseListener;
import com.tencent.ai.tvs.core.processor.DirectiveDispatcher;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.tvsinterface.AudioDataSink;
import com.tencent.ai.tvs.tvsinterface.AudioFormat;
import com.tencent.ai.tvs.tvsinterface.AudioSourceControl;
import com.tencent.ai.tvs.tvsinterface.ControlCallback;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.PlaybackController;
import com.tencent.ai.tvs.tvsinterface.SessionConfig;
import com.tencent.ai.tvs.tvsinterface.TvsCallback;
import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.vdpsvoiceinput.VoiceInput;
import com.tencent.ai.tvs.vdpsvoiceinput.impl.VoiceInputProxy;
import com.tencent.ai.tvs.vdpsvoiceinput.record.RecordFileHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okio.BufferedSink;

public final class SpeechRecognizerCapability extends Capability

  implements ChannelObserver, AudioDataSink, VoiceInput.VoiceInputEventListener, VoiceInput.VoiceInputCallback
{
  /**
   * Guards iteration and changes of tvsCallbacks. Because it is static, every instance of this
   * class shares the same monitor.
   */
  public static final Object callbackLock = new Object();
  
  /**
   * Guards controlCallbacks. Like callbackLock, it is static and shared by all instances.
   */
  private static final Object controlLock = new Object();
  
  /**
   * Codec reported by onVadResult when vadType is 0. clear sets it to null, and sendListenStarted
   * then falls back to PCM.
   */
  private AudioFormat audioFormat;
  
  /**
   * Body of the streamed voice request. onAudioData creates it on the first non-final chunk, and
   * writeToStream sets it to null when called with isLast, so the next voice turn starts a fresh
   * request.
   */
  private SinkRequestBody sinkRequestBody;
  
  /**
   * Byte length of the audio up to the wake word end, set in onResult as end * 32. onAudioData
   * compares it with the size of the first chunk; it is 0 until a wake word is reported.
   */
  private int audioBufferSize;
  
  /**
   * Reported in getContext through RecognizerState. clear sets it to null, so it carries a value
   * only while a wake word dialog is running.
   */
  private String wakeword = "";
  
  /**
   * Sample index of the wake word start, sent in the Initiator payload of wake word starts; -1
   * when there is none.
   */
  private long wakeWordStartIndex = -1L;
  
  private long wakeWordEndIndex = -1L;
  
  /**
   * Set when the final audio chunk (type 3) is written. onGetResponse clears it, so
   * notifyResponseReceived runs at most once per voice turn.
   */
  public boolean waitingForResult = false;
  
  /**
   * True from the first streamed chunk until a matching StopCapture directive or clear.
   */
  public boolean captureStarted = false;
  
  /**
   * Token from the last ExpectSpeech directive. fireRecognitionFinished consumes it to start a
   * type 3 recognition. While it is set, manualExpectSpeech and manualBackgroundExpectSpeech do
   * nothing.
   */
  public String pendingSpeechToken = null;
  
  /**
   * One of "VOICE", "TEXT", "SEMANTIC", "SESSION" or "TTS" during a dialog, and null otherwise.
   * Only "VOICE" dialogs send the onBegin, onText, onUrl, onJson and onTemplate callbacks. cancel
   * uses it as a filter.
   */
  private String recognizeSource = null;
 
  public boolean isRecognizing = false;
 
  /**
   * Set by startVoiceRecognize: 0 from onResult, 1 from manualWakeup, 2 from
   * startConcurrentRecognize, 3 for a pending expect-speech token, 4 from manualExpectSpeech and 5
   * from manualBackgroundExpectSpeech. fireRecognitionFinished resets it to -1. It selects the
   * initiator type, the silence timeout and the concurrent behaviour.
   */
  public int recognizeType = -1;
 
  /**
   * True from the moment a text, semantic, session or TTS request is sent until a matching
   * response, error or cancel. startConcurrentRecognize skips while it is set.
   */
  public boolean requestPending = false;
 
  /**
   * Re-entrancy guard, set while startVoiceRecognize or beginRecognition runs. Inside that window,
   * prepareStart's cancel can reach fireRecognitionFinished; if a token is pending there, its
   * startRecognize(3) returns at once instead of nesting a second start.
   */
  private boolean recognitionStarting = false;
 
  /**
   * Extra consumers of raw audio, fed by writeAudio. Changes and iteration synchronize on the list
   * itself.
   */
  public final ArrayList<AudioDataSink> audioSinks = new ArrayList<>();
 
  /**
   * Read once from voiceInput.isReady() in the constructor. When false, writeAudio drops incoming
   * audio and isOuterRecordingAvailable returns false.
   */
  private boolean voiceReady = true;
 
  /**
   * Makes startRecord and stopRecord idempotent. onResult sets it directly without calling
   * startRecord, so stopRecord still stops voiceInput when that dialog ends.
   */
  private boolean recordStarted = false;
 
  /**
   * ExpectSpeech tokens are stored only while this is true.
   */
  private boolean enableMoreSpeech = true;
  
  /**
   * Set by initVoiceInput. When true, audioSourceControl follows startWakeup and stopWakeup. When
   * false, it follows the per-dialog startRecord and stopRecord.
   */
  public boolean useExternalAudio = false;
  
  /**
   * Wrapped as a synchronized list. Iteration is still done inside callbackLock, because a
   * synchronized list does not lock its iterator.
   */
  public final List<TvsCallback> tvsCallbacks;
 
  private final List<ControlCallback> controlCallbacks;
  
  private final ChannelController channelController;
 
  /**
   * Issues new dialog ids. Its matches check decides whether a response, error or directive
   * belongs to the current dialog; clear resets its sessionId.
   */
  public final SessionIdHolder sessionIdHolder;
 
  private final DirectiveDispatcher directiveDispatcher;
 
  private final List<SpeechRecognizerCapability.ReadyCallback> readyCallbacks;
  
  /**
   * Set for the current dialog. onDialogError drops it while a dialog is running, and
   * onDialogResult drops it when its active state matches.
   */
  public PlaybackController playbackController;
  
  public VoiceInput voiceInput;
  
  /**
   * Holds per-dialog settings copied from the SessionConfig (language, semantic, tag, silent,
   * recordEnabled) and the file stream of the input recording. release is called at the end of
   * each finished or cancelled dialog.
   */
  public SpeechRecognizerRecording recording;
  
  /**
   * Id of the running dialog; empty or null means idle. onAudioData ignores audio while it is
   * empty, and cancelRecognize only cancels when it is set.
   */
  public String dialogRequestId;
  
  /**
   * Listener passed with the most recent handleDirective call.
   */
  private ErrorListener errorListener;
  
  public AudioSourceControl audioSourceControl;
  
  /**
   * Optional value attached to Recognize and TextRecognize bodies when it is not empty.
   */
  public String strategy;

  /**
   * Runs on a daemon thread, so it does not keep the process alive. onDeactivate cancels it.
   */
  public final java.util.Timer sessionTimer = new java.util.Timer("tvs_session", true);
  
  /**
   * Registers this object as both event listener and callback of the VoiceInputProxy instance.
   * voiceReady is read only here, so later changes in readiness are not seen.
   */
  public SpeechRecognizerCapability(ChannelController channelController, RequestSender requestSender, SessionIdHolder sessionIdHolder, DirectiveDispatcher directiveDispatcher, CapabilityHost host)
  {
    super("SpeechRecognizer", requestSender, host);
    synchronized (callbackLock)
    {
      this.tvsCallbacks = Collections.synchronizedList(new ArrayList());
    }
    synchronized (controlLock)
    {
      this.controlCallbacks = Collections.synchronizedList(new ArrayList());
    }
    this.channelController = channelController;
    this.sessionIdHolder = sessionIdHolder;
    this.directiveDispatcher = directiveDispatcher;
    this.readyCallbacks = Collections.synchronizedList(new ArrayList());
    this.voiceInput = VoiceInputProxy.getInstance();
    this.recording = new SpeechRecognizerRecording();
    this.voiceInput.setEventListener(this);
    this.voiceInput.setCallback(this);
    this.voiceReady = this.voiceInput.isReady();
    Logger.debug("SpeechRecognizeCapability", "SpeechRecognizerCapability");
  }
  
  /**
   * Listeners get onJson with the dialog id, but only for voice dialogs. The speech-end time is
   * recorded on the reporter's current dialog for any source, inside DialogReporter.lock.
   */
  private void notifySpeechEnd()
  {
    if (this.recognizeSource == "VOICE") {
      synchronized (callbackLock)
      {
        Iterator<TvsCallback> callbackIterator = this.tvsCallbacks.iterator();
        while (callbackIterator.hasNext()) {
          callbackIterator.next().onJson(this.dialogRequestId);
        }
      }
    }
    DialogReporter reporter = this.mHost.getReporter();
    if (reporter != null)
    {
      long now = System.currentTimeMillis();
      Logger.info("dialog_reporter", "recordSpeechEnd : " + now);
      synchronized (DialogReporter.lock)
      {
        if (reporter.currentDialog != null) {
          reporter.currentDialog.speechEndMs = now;
        }
      }
    }
  }
  
  /**
   * Passes the recording tag and file path to listeners once the final chunk has been written to
   * the record file.
   */
  private void notifyRecordingPair()
  {
    if (recognizeSource == "VOICE")
    {
      synchronized (callbackLock)
      {
        Iterator<TvsCallback> iterator = this.tvsCallbacks.iterator();
        while (iterator.hasNext())
        {
            TvsCallback tvsCallback =  iterator.next();
          tvsCallback.onPair(recording.tag,recording.recordingPath);
        }
      }
    }
  }
  
  /**
   * Sends onTemplate with the dialog id when the final voice chunk arrives.
   */
  private void notifyTemplate()
  {
    if (recognizeSource == "VOICE")
    {
      synchronized (callbackLock)
      {
          Iterator<TvsCallback> iterator = this.tvsCallbacks.iterator();
          while (iterator.hasNext()) {
            TvsCallback tvsCallback =  iterator.next();
            tvsCallback.onTemplate(dialogRequestId);
          }
      }
    }
  }
  
  /**
   * Cancels the running dialog. Listeners get onWarning and then onEnd with the old id, the
   * recording is released, and the reporter records "cancel".
   */
  private void cancelDialog()
  {
    if (requestPending) {
      requestPending = false;
    }
    // clear sets dialogRequestId to null, so the id is kept here for the callbacks that run after
    // it.
    String requestId = dialogRequestId;
    clear(true);
    synchronized (callbackLock)
    {
      Iterator<TvsCallback> iterator = this.tvsCallbacks.iterator();
      while (iterator.hasNext())
      {
        TvsCallback tvsCallback = iterator.next();
        tvsCallback.onWarning(requestId);
      }
    }
    fireRecognitionFinished(requestId);
    this.recording.release();
    DialogReporter reporter = this.mHost.getReporter();
    if (reporter != null) {
      reporter.recordSessionResult("cancel");
    }
  }
  
  /**
   * Maps recognizeType to the initiator name. -1 gives an empty string; 0, 3, 4 and 5 give
   * "WAKEWORD"; 1 and 2 give "TAP". For example, type 2 takes the default branch of the first
   * switch ("TAP") and matches no case in the second.
   */
  private String getInitiatorType()
  {
    String initiatorType;
    switch (recognizeType)
    {
      default: 
          initiatorType = "TAP";
          break;
    case -1: 
      initiatorType = "";
      break;
    }
   switch (recognizeType)
    {
    case 0: case 3: case 4: case 5: 
      initiatorType = "WAKEWORD";
      break;
    }
    return initiatorType;
  }
  
  /**
   * Builds the Recognize event for a voice turn and opens it as a streamed request whose audio
   * body is requestBody. The listener is tagged with the current id so its later results can be
   * matched against the active dialog.
   */
  private void sendListenStarted(SinkRequestBody requestBody, RecognizeListener listener)
  {
    Logger.info("SpeechRecognizeCapability", "send ListenStarted request : " + dialogRequestId);
    DialogHeader header = new DialogHeader(mName, "Recognize", dialogRequestId);
    AudioFormat format = audioFormat;
    // audioFormat is null when onVadResult reported no format for this turn.
    if (format == null) {
      format = AudioFormat.PCM;
    }
    RecognizerStartedMessageBody body = new RecognizerStartedMessageBody(format.getFormat());
    String initiatorType = getInitiatorType();
    RecognizerStartedMessageBody.Initiator initiator = new RecognizerStartedMessageBody.Initiator(initiatorType);
    // the initiator is only attached for wake word starts
    if (initiatorType == "WAKEWORD")
    {
      RecognizerStartedMessageBody.InitiatorPayload initiatorPayload = new RecognizerStartedMessageBody.InitiatorPayload();
      initiatorPayload.wakeWordIndices = new RecognizerStartedMessageBody.WakeWordIndices(wakeWordStartIndex, wakeWordEndIndex);
      initiator.payload = initiatorPayload;
      body.initiator = initiator;
    }
    if (!TextUtils.isEmpty(recording.language)) {
      body.language = recording.language;
    }
    // The semantic object from the SessionConfig is sent as a JSON string.
    if (recording.semantic != null)
    {
      JsonParser2.getInstance();
      body.semantic = JsonParser2.toJson(recording.semantic);
    }
    if (!TextUtils.isEmpty(strategy)) {
      body.strategy = strategy;
    }
    DialogReporter reporter = mHost.getReporter();
    RecognizerStartedMessageBody.Continuation continuation;
    if (reporter != null)
    {
      // A cancelled dialog stored by the reporter is attached once as the continuation and then
      // cleared, so later requests do not repeat it.
      DialogReporter.CancelState cancelState = reporter.getCancelDialog();
      if (cancelState != null)
      {
        continuation = new RecognizerStartedMessageBody.Continuation();
        continuation.dialogRequestId = cancelState.dialogId;
        continuation.token = cancelState.token;
        body.continuation = continuation;
        reporter.clearCancelDialog();
      }
    }
    Event event = new Event(header, body);
    listener.voiceDialogRequestId = dialogRequestId;
    // The event goes out as a streamed request. Audio written later through writeToStream flows
    // into requestBody.
    mChannelConfig.sendStreamEvent(event, dialogRequestId, requestBody, listener);
  }
  
  /**
   * Any running dialog is cancelled before a new session id is issued. The channel is exited only
   * when exitChannel is true.
   */
  private void prepareStart(boolean exitChannel, int recoType)
  {
    // With null arguments cancel matches any source and id, so any running dialog ends here
    // through cancelDialog before the new id is issued.
    cancel(null, null);
    if (exitChannel) {
      channelController.exitWithFlag(this, true, true);
    }
    // The new id becomes the active one in sessionIdHolder. Results tagged with the old id then
    // fail the matches check and are ignored.
    dialogRequestId = sessionIdHolder.newSessionId();
    DialogReporter reporter = mHost.getReporter();
    if (reporter != null) {
      reporter.recordNewSession(dialogRequestId, recoType);
    }
    Logger.info("SpeechRecognizeCapability", "doBeforeStart new active mDialogRequestId: " + dialogRequestId);
  }
  
  /**
   * Writes one chunk into the open request body. When sinkRequestBody is null the call does
   * nothing, so the final write that clear makes on an idle object has no effect. With isLast, the
   * sink is flushed and closed, ending the streamed request.
   */
  private void writeToStream(byte[] audio, boolean isLast)
  {
    try
    {
      if (sinkRequestBody == null)
      {
        Logger.debug("SpeechRecognizeCapability", "tvsStreamRequestBody is null");
        return;
      }
      BufferedSink sink = null;
      try {
          sink = sinkRequestBody.sink;
          if(isLast)
              sinkRequestBody = null;
          if (audio != null) {
            sink.write(audio);
          }
          if (isLast)
          {
              sink.flush();
              sink.close();
              Logger.debug("SpeechRecognizeCapability", "clear tvsStreamRequestBody");
          }
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
        if (sink != null) {
          try
          {
            sink.close();
          }
          catch (IOException closeException)
          {
            closeException.printStackTrace();
          }
        }
        Logger.debug("SpeechRecognizeCapability", "clear tvsStreamRequestBody");
        // For a failed non-final chunk, capture stops; finishWithError then ends the dialog with
        // code -1 if one is running.
        if (!isLast) {
          stopRecord();
        }
        if (!TextUtils.isEmpty(dialogRequestId)) {
          finishWithError(dialogRequestId, -1, "Exception : " + ioException.getMessage());
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * During a dialog, any error drops the playback controller; the error code itself is only
   * logged.
   */
  private void onDialogError(int errorcode,String errorMessage)
  {
      Logger.error("SpeechRecognizeCapability", "onGetDialogErrorIfNeeded : " + errorcode + ", " + errorMessage);
      if(!TextUtils.isEmpty(dialogRequestId) && playbackController != null) {
          playbackController = null;
      }
  }
  
  /**
   * The silence timeout passed to getVadResult is 10000, or -1 when ignoreSilentTimeout is set;
   * startRecognize sets it for types 2 and 5. audioSourceControl is started here only when
   * external audio is not used.
   */
  private void startRecord(boolean ignoreSilentTimeout)
  {
      if(recordStarted) return;
      recordStarted = true;
      Logger.debug("SpeechRecognizeCapability", "startRecord ignoreSilentTimeout: " + ignoreSilentTimeout);
      voiceInput.getVadResult(ignoreSilentTimeout ? -1 : 10000);
      voiceInput.getState();
      if(!useExternalAudio && isOuterRecordingAvailable()) {
          audioSourceControl.start();
      }
  }
  
  private void dispatchToSinks(byte[] audio,int length)
  {
      synchronized(audioSinks)
      {
          Iterator<AudioDataSink> iterator = this.audioSinks.iterator();
          while(iterator.hasNext()) {
              AudioDataSink sink = iterator.next();
              if(null != sink) {
                  sink.writeAudio(audio,length);
              }
          }
      }
  }
  
  /**
   * Stops recording and closes the stream before resetting wake word, format, source, id and
   * flags. It then interrupts directive dispatch and leaves the channel. Every path that ends a
   * dialog goes through it.
   */
  private void clear(boolean paramBoolean)
  {
      Logger.info("SpeechRecognizeCapability", "clear");
      stopRecord();
      writeToStream(null, true);
      wakeword = null;
      wakeWordStartIndex = -1L;
      wakeWordEndIndex = -1L;
      audioFormat = null;
      recognizeSource = null;
      dialogRequestId = null;
      waitingForResult = false;
      captureStarted = false;
      // The holder's id is reset together with dialogRequestId.
      sessionIdHolder.sessionId = null;
      directiveDispatcher.interrupt();
      channelController.exit(this, false);
  }
    
  private void dispatchReady(byte[] audio,int type)
  {
      synchronized(readyCallbacks)
      {
          if(readyCallbacks.isEmpty())
          {
              return;
          }
          for(ReadyCallback readyCallback : readyCallbacks)
          {
          }
      }
  }
  
  /**
   * The concurrent type 2 passes false, so it stays in the current channel; every other type exits
   * the channel in prepareStart.
   */
  private void startVoiceRecognize(int recoType)
  {
      recognitionStarting = true;
      prepareStart(recoType != 2, recoType);
      recognizeSource = "VOICE";
      recognizeType = recoType;
      notifyBegin();
      recognitionStarting = false;
  }
  
  private void notifyVoiceStatus(int status)
  {
      if(recognizeSource == "VOICE")
      {
          synchronized(callbackLock)
          {
              for(TvsCallback tvsCallback : tvsCallbacks)
              {
              }
          }
      }
  }
  
    /**
     * Deletes the "input_record" directory that onAudioData writes recordings into.
     */
    public static void clearInputRecord()
  {
          RecordFileHelper.clearRecordDir("input_record");
  }

    private void startExpectSpeech(String token)
    {
        Logger.info("SpeechRecognizeCapability", "startExpectSpeech : " + token);
        DialogReporter reporter = mHost.getReporter();
        if(reporter != null)
        {
            Logger.info("dialog_reporter", "recordSpeechToken : " + token);
            synchronized(DialogReporter.lock)
            {
                reporter.currentDialog = reporter.new DialogState();
                reporter.currentDialog.token = token;
            }
        }
        startRecognize(3);
        Logger.debug("SpeechRecognizeCapability", "startExpectSpeech mRecognizeType: " + recognizeType);
    }

    /**
     * Marks recognition as ended and sends onEnd with the given id. If an ExpectSpeech token is
     * pending, it then starts a type 3 voice turn and sets a new reporter DialogState that holds
     * that token.
     */
    private void fireRecognitionFinished(String requestId)
    {
        isRecognizing = false;
        recognizeType = -1;
        synchronized(callbackLock)
        {
            Iterator<TvsCallback> iterator = tvsCallbacks.iterator();
            while(iterator.hasNext())
            {
                iterator.next().onEnd(requestId);
            }
        }
        Logger.info("SpeechRecognizeCapability","fireOnRecognizationFinished mPendingSpeechToken: " + pendingSpeechToken + ", mEnableMoreSpeech: " + enableMoreSpeech);
        if(!TextUtils.isEmpty(pendingSpeechToken))
        {
            String token = pendingSpeechToken;
            // The token is cleared before startRecognize, so it is used once even if
            // startRecognize returns early because recognitionStarting is set.
            pendingSpeechToken = null;
            Logger.info("SpeechRecognizeCapability","startExpectSpeech : " + token);
            DialogReporter reporter = mHost.getReporter();
            if(reporter != null)
            {
                Logger.info("dialog_reporter","recordSpeechToken : " + token);
                synchronized(DialogReporter.lock)
                {
                    reporter.currentDialog = reporter.new DialogState();
                    reporter.currentDialog.token = token;
                }
            }
            startRecognize(3);
            Logger.debug("SpeechRecognizeCapability","startExpectSpeech mRecognizeType: " + recognizeType);
        }
    }

    /**
     * Only acts if startRecord (or onResult) set recordStarted. voiceInput is stopped in every
     * case, while the outer source is stopped only when external audio is not used.
     */
    private void stopRecord()
    {
        if(!recordStarted) return;
        recordStarted = false;
        Logger.debug("SpeechRecognizeCapability","stopRecord");
        if(!useExternalAudio && isOuterRecordingAvailable())
        {
            audioSourceControl.stop();
        }
        voiceInput.stop();
    }

    private void resetState()
    {
        clear(true);
    }

    /**
     * isRecognizing is set for every voice start; onBegin reaches listeners only for "VOICE".
     */
    private void notifyBegin()
    {
        isRecognizing = true;
        if(recognizeSource == "VOICE")
        {
            synchronized(callbackLock)
            {
                Iterator<TvsCallback> iterator = tvsCallbacks.iterator();
                while(iterator.hasNext())
                {
                    iterator.next().onBegin();
                }
            }
        }
    }

    /**
     * Called when the first chunk opens the stream, except for concurrent recognition.
     */
    private void notifyText()
    {
        if(recognizeSource == "VOICE")
        {
            synchronized(callbackLock)
            {
                Iterator<TvsCallback> iterator = tvsCallbacks.iterator();
                while(iterator.hasNext())
                {
                    iterator.next().onText(dialogRequestId);
                }
            }
        }
    }

    /**
     * Called for a type 1 chunk, which onAudioData logs as VAD start.
     */
    private void notifyUrl()
    {
        if(recognizeSource == "VOICE")
        {
            synchronized(callbackLock)
            {
                Iterator<TvsCallback> iterator = tvsCallbacks.iterator();
                while(iterator.hasNext())
                {
                    iterator.next().onUrl(dialogRequestId);
                }
            }
        }
    }

    /**
     * Returns -1 after onDeactivate has released voiceInput.
     */
    public final int setVadMode(int vadMode)
    {
        return voiceInput != null?voiceInput.setVadMode(vadMode):-1;
    }

    /**
     * For vadType 0, results 0 to 3 select PCM, SPEEX, AMR or OPUS; other results, or other vad
     * types, leave audioFormat as it was. The return value is 0 in every case.
     */
    @Override
    public final int onVadResult(int vadType, int result)
    {
        if(vadType == 0)
        {
            switch(result)
            {
                case 0:
                    audioFormat = AudioFormat.PCM;
                    break;
                case 1:
                    audioFormat = AudioFormat.SPEEX;
                    break;
                case 2:
                    audioFormat = AudioFormat.AMR;
                    break;
                case 3:
                    audioFormat = AudioFormat.OPUS;
                    break;
            }
        }
        return 0;
    }

    /**
     * The wake word is empty until onResult runs. isNoWakeEnabled is set only while a concurrent
     * (type 2) recognition is running.
     */
    @Override
    public final CapabilityContext getContext()
    {
        Header header = new Header("SpeechRecognizer","RecognizerState");
        RecognizerState state = new RecognizerState(wakeword);
        if(isConcurrentRecognize()) {
            state.isNoWakeEnabled = true;
        }
        return new CapabilityContext(header,state);
    }

    /**
     * Starts a new dialog with source "TTS" and returns its id so the caller can match later
     * callbacks. No playback controller is attached.
     */
    public final String requestTTS(String content,SessionConfig sessionConfig)
    {
        Logger.info("SpeechRecognizeCapability","requestTTS text: " + content);
        beginRecognition("TTS",sessionConfig,null);
        requestPending = true;
        sendTTS(content);
        return dialogRequestId;
    }

    @Override
    public final void onError(int errorcode, String errorMessage)
    {
        Logger.error("SpeechRecognizeCapability","onRecognizeError : " + errorcode + ", msg : " + errorMessage);
        // only error code 0 (silent timeout) ends the dialog
        int convertedErrorcode;
        if(errorcode == 0) {
            convertedErrorcode = -100;
        }
        else {
            convertedErrorcode = 0;
        }
        // An input of 0 maps to -100, which finishWithError reports to the reporter as
        // "silent_timeout"; every other code is only logged.
        if(convertedErrorcode < 0) {
            finishWithError(dialogRequestId,convertedErrorcode,errorMessage);
        }
    }

    /**
     * StopCapture stops capture only when it carries the active dialog id. ExpectSpeech does not
     * start listening here; it stores a token that fireRecognitionFinished uses once the current
     * dialog ends. Any other name throws UNSUPPORTED_OPERATION.
     */
    @Override
    public final void handleDirective(Directive directive,boolean inCustomControl,ErrorListener errorListener)
    throws TVSDirectiveException
    {
        String directiveName = directive.header.name;
        String dialogRequestId = directive.header.dialogRequestId;
        this.errorListener = errorListener;
        if(directiveName.equals("StopCapture"))
        {
            if(sessionIdHolder.matches(dialogRequestId))
            {
                captureStarted = false;
                stopRecord();
            }
            else
            {
                StringBuilder builder = new StringBuilder("handleDirective StopCapture not active dialog Request ID, return. mDialogRequestId: ");
                builder.append(dialogRequestId);
                Logger.warn("SpeechRecognizeCapability",builder.toString());
            }
            return;
        }
        if(!directiveName.equals("ExpectSpeech"))
        {
            throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,"No device to handle the directive");
        }
        if(enableMoreSpeech)
        {
            RecognizerMessageBody body = (RecognizerMessageBody) directive.body;
            // A body without initiator or payload throws inside the try, leaving the token null;
            // it then falls back to "expectSpeech".
            try
            {
                pendingSpeechToken = body.initiator.payload.token;
            }
            catch(Exception e)
            {
                pendingSpeechToken = null;
            }
            if(TextUtils.isEmpty(pendingSpeechToken)) {
                pendingSpeechToken = "expectSpeech";
            }
            DialogReporter reporter = mHost.getReporter();
            if(reporter != null)
            {
                String token = pendingSpeechToken;
                Logger.info("dialog_reporter","recordLastMultiSpeech : " + dialogRequestId + ", " + token);
                // The reporter keeps a single LastDialog, created on first use and overwritten by
                // each later ExpectSpeech.
                if(reporter.lastMultiTurn == null) {
                    reporter.lastMultiTurn = reporter.new LastDialog();
                }
                reporter.lastMultiTurn.dialogId = dialogRequestId;
                reporter.lastMultiTurn.token = token;
            }
        }
    }

    /**
     * Starts a type 1 voice turn, which gives a "TAP" initiator and a 10000 silence timeout.
     */
    public final void manualWakeup(SessionConfig sessionConfig,PlaybackController playbackController)
    {
        Logger.info("SpeechRecognizeCapability","manualWakeup");
        recording.copyFrom(sessionConfig);
        this.playbackController = playbackController;
        startRecognize(1);
        Logger.debug("SpeechRecognizeCapability","manualWakeup mRecognizeType: " + recognizeType);
    }

    /**
     * Adding the same sink twice has no effect.
     */
    public final void addAudioSink(AudioDataSink sink)
    {
        synchronized(audioSinks)
       {
            if(!audioSinks.contains(sink)) {
                audioSinks.add(sink);
            }
        }
    }

    /**
     * The previous source is detached and stopped before the new one is attached. Passing null
     * just detaches.
     */
    public final void setOuterAudioRecorder(AudioSourceControl audioSourceControl)
    {
        Logger.info("SpeechRecognizeCapability","setOuterAudioRecorder : " + audioSourceControl);
        if(this.audioSourceControl != null)
        {
            this.audioSourceControl.removeAudioSink(this);
            this.audioSourceControl.stop();
        }
        this.audioSourceControl = audioSourceControl;
        if(this.audioSourceControl != null) {
            this.audioSourceControl.addAudioSink(this);
        }
    }

    /**
     * Registering the same callback twice has no effect.
     */
    public final void addTvsCallback(TvsCallback tvsCallback)
    {
        synchronized(this.callbackLock)
        {
            if(!this.tvsCallbacks.contains(tvsCallback)) {
                this.tvsCallbacks.add(tvsCallback);
            }
        }
    }

    @Override
    public final void onForeground(String tag)
    {
    }

    @Override
    public final void onResult(String wakeWord,int begin,int end,int flag)
    {
        StringBuilder builder = new StringBuilder("onWakeUpSucceed : ");
        builder.append(wakeWord);
        builder.append(", begin : ");
        builder.append(begin);
        builder.append(", end : ");
        builder.append(end);
        builder.append(", azimuth :");
        builder.append(0);
        Logger.info("SpeechRecognizeCapability",builder.toString());
        synchronized(controlLock)
        {
            for(ControlCallback controlCallback : controlCallbacks)
            {
            }
        }

        // The dialog starts first because its prepareStart runs clear, which resets the wake word
        // and indices; assigning them afterwards keeps them for sendListenStarted and getContext.
        startVoiceRecognize(0);
        recordStarted = true;
        wakeword = wakeWord;
        // wake word offsets come in ms; convert to sample indices and bytes of 16 kHz 16-bit audio
        wakeWordStartIndex = begin * 16000L/1000L;
        // For example, begin 500 and end 1200 give start index 8000 and end index 19200, and 1200
        // * 16 * 2 gives an audioBufferSize of 38400 bytes.
        wakeWordEndIndex = end * 16000L / 1000L;
        audioBufferSize = (end * 16 * 2);
    }

    /**
     * Ends the dialog with an error, but only if requestId is the active id. Listeners get
     * onStatus unless the session is silent or concurrent, then onEnd. The reporter records
     * "silent_timeout" for -100 and "error" for any other code.
     */
    public final void finishWithError(String requestId,int errorcode,String errorMessage)
    {
        if(!sessionIdHolder.matches(requestId)) {
            return;
        }
        onDialogError(errorcode,errorMessage);
        if(requestPending) {
            requestPending = false;
        }
        clear(true);
        if(!recording.silent && !isConcurrentRecognize())
        {
            synchronized(callbackLock)
            {
                Iterator<TvsCallback> iterator = tvsCallbacks.iterator();
                while(iterator.hasNext()) {
                    iterator.next().onStatus(errorcode,errorMessage,requestId);
                }
            }
        }
        fireRecognitionFinished(requestId);
        recording.release();
        DialogReporter dialogReporter = mHost.getReporter();
        if(dialogReporter != null)
        {
            String result;
            if(errorcode == -100) {
                result = "silent_timeout";
            } else {
                result = "error";
            }
            dialogReporter.recordSessionResult(result);
        }
    }

    /**
     * Starts a "TEXT" dialog and sends the text as a TextRecognize event.
     */
    public final void startTextRecognize(String text,SessionConfig sessionConfig,PlaybackController playbackController)
    {
        Logger.info("SpeechRecognizeCapability","startTextRecognize : " + text);
        beginRecognition("TEXT",sessionConfig,playbackController);
        requestPending = true;
        sendTextRecognize(text);
    }

    /**
     * Null or empty arguments act as wildcards. For example, cancel("TEXT", null) ends the dialog
     * only if the current source is "TEXT", and cancel(null, null) ends any dialog.
     */
    public final void cancel(String recognizeSource,String dialogRequestId)
    {
        Logger.info("SpeechRecognizeCapability", "cancel : " + recognizeSource);
        if((TextUtils.isEmpty(recognizeSource)) || (TextUtils.equals(this.recognizeSource, recognizeSource)))
        {
            if((TextUtils.isEmpty(dialogRequestId)) || (TextUtils.equals(this.dialogRequestId, dialogRequestId))) {
                cancelRecognize();
            }
        }
    }

    @Override
    public final void onFocusChanged(String curChannel, boolean hasFocus)
    {
    }

    @Override
    public final void onResultData(String channelId, byte[] data)
    {
        Logger.info("SpeechRecognizeCapability", "onWakeUpDataRsp:" + channelId);
    }

    /**
     * The argument is only logged. The outer source is stopped only when external audio is in use,
     * mirroring startWakeup.
     */
    public final void stopWakeup(boolean paramBoolean)
    {
        Logger.info("SpeechRecognizeCapability","stopWakeup, stopWakeup : " + paramBoolean);
        voiceInput.stop();
        if((useExternalAudio) && (isOuterRecordingAvailable())) {
            audioSourceControl.stop();
        }
    }

    public final void onDialogResult(boolean active,String payload)
    {
        Logger.debug("SpeechRecognizeCapability","onGetDialogResultIfNeeded : " + active + ", " + payload);
        // The controller is dropped only during a dialog and only when its active state equals
        // the active argument.
        if((!TextUtils.isEmpty(dialogRequestId)) && (playbackController != null) && (active == playbackController.isActive())) {
            playbackController = null;
        }
    }

    /**
     * Receives audio from the outer source, feeds it to voiceInput, and copies it to every
     * registered sink. Audio is dropped when voiceReady was false at construction.
     */
    @Override
    public final void writeAudio(byte[] bytes,int length)
    {
        if(voiceReady)
        {
            voiceInput.writeAudio(bytes);
            synchronized(audioSinks)
            {
                Iterator<AudioDataSink> sinkIterator = audioSinks.iterator();
                while(sinkIterator.hasNext())
                {
                    AudioDataSink sink = sinkIterator.next();
                    if(null != sink) {
                        sink.writeAudio(bytes,length);
                    }
                }
            }
        }
    }

    /**
     * Handles audio chunks for the active dialog. Types 0 and 2 are plain audio, type 1 also
     * notifies VAD start, and type 3 is the final chunk that closes the stream and waits for the
     * result. With no active id, every chunk is ignored; null or empty chunks are dropped except
     * for type 3.
     */
    @Override
    public final void onAudioData(byte[] audio,int size,int type)
    {
        Logger.debug("SpeechRecognizeCapability", "onRecognition:" + type + ", len:" + size + ", mDialogRequestId : " + dialogRequestId);
        if(TextUtils.isEmpty(dialogRequestId)) {
            return;
        }
        int startFlag = 0;
        if(type != 3)
        {
            if(audio == null) {
                return;
            }
            if(size == 0) {
                return;
            }
            // The first accepted chunk of a turn sends the Recognize event and opens the stream
            // body. When recording is enabled, it also opens the record file.
            if(sinkRequestBody == null)
            {
                startFlag = 1;
                Logger.info("SpeechRecognizeCapability","init tvsStreamRequest");
                captureStarted = true;
                sinkRequestBody = new SinkRequestBody();
                RecognizeListener listener = new RecognizeListener();
                sendListenStarted(sinkRequestBody,listener);
                if(!isConcurrentRecognize()) {
                    notifyText();
                }
                if(this.recording.recordEnabled)
                {
                    // The file is named after the session tag, or after the dialog id when no tag
                    // is set. If opening it fails, the path stays set and outputStream stays as it
                    // was.
                    this.recording.recordingPath = RecordFileHelper.getRecordFilePath("input_record", TextUtils.isEmpty(this.recording.tag) ? this.dialogRequestId : this.recording.tag);
                    if(this.recording.recordingPath != null)
                    {
                        try
                        {
                            this.recording.outputStream = new FileOutputStream(this.recording.recordingPath);
                        }
                        catch(FileNotFoundException e)
                        {
                            Logger.error("SpeechRecognizeCapability","open record file error : " + e.getMessage());
                        }
                    }
                }
            }
        }
        // Set only for the final chunk, which tells writeRecord this is the end of the recording.
        boolean writeResidue = false;

        switch (type)
        {
            case 0 :
            case 2 :
                writeToStream(audio,false);
                break;
            case 1 :
                notifyUrl();
                writeToStream(audio,false);
                Logger.info("SpeechRecognizeCapability","vad start");
                break;
            case 3 :
                writeResidue = true;
                waitingForResult = true;
                notifySpeechEnd();
                notifyTemplate();
                writeToStream(audio,true);
                Logger.info("SpeechRecognizeCapability","vad end");
                break;
            default:
                break;
        }
        // On the first chunk, readiness listeners get a zero-filled array of length size -
        // audioBufferSize, sent only when the chunk is longer than the wake word audio. Example:
        // 40000 - 38400 gives 1600 bytes. Later chunks pass the audio itself.
        if(startFlag != 0)
        {
            if(audioBufferSize < size) {
                dispatchReady(new byte[size - audioBufferSize],type);
            }
        }
        else {
            dispatchReady(audio,type);
        }
        // Every chunk, including the final one, is appended to the record file. The final chunk
        // also reports the tag and path pair to listeners.
        if((this.recording.recordEnabled) && (!TextUtils.isEmpty(this.recording.recordingPath)))
        {
            RecordFileHelper.writeRecord(this.recording.outputStream,audio,writeResidue);
            if(writeResidue)
            {
                notifyRecordingPair();
            }
        }
    }

    /**
     * Stores the external-audio choice before initialising the engine, and returns the engine's
     * result code unchanged.
     */
    public final int initVoiceInput(String modelPath, boolean externalAudio)
    {
        useExternalAudio = externalAudio;
        int result = voiceInput.initInput(SdkConfig.getAppContext(),modelPath);
        Logger.info("SpeechRecognizeCapability", "init DPPS : " + result);
        return result;
    }

    /**
     * Does nothing while another start is in progress. Types 2 and 5 ignore the silence timeout;
     * all other types use 10000.
     */
    public void startRecognize(int recoType)
    {
        Logger.info("SpeechRecognizeCapability", "startRecognize : " + recoType);
        if (recognitionStarting) {
            return;
        }
        startVoiceRecognize(recoType);
        if((recoType != 2) && (recoType != 5)) {
            startRecord(false);
        } else {
            startRecord(true);
        }
    }

    /**
     * Removing a sink that is not registered has no effect.
     */
    public final void removeAudioSink(AudioDataSink sink)
    {
        synchronized (audioSinks)
        {
            if (audioSinks.contains(sink)) {
                audioSinks.remove(sink);
            }
        }
    }

    public final void removeTvsCallback(TvsCallback tvsCallback)
    {
        synchronized (callbackLock)
        {
            if (tvsCallbacks.contains(tvsCallback)) {
                tvsCallbacks.remove(tvsCallback);
            }
        }
    }

    /**
     * Going to the background cancels any running dialog.
     */
    @Override
    public final void onBackground(String tag)
    {
        cancel(null,null);
    }

    /**
     * Starts a "SESSION" dialog and sends the text as a SessionRecognize event.
     */
    public final void startSessionRecognize(String text,SessionConfig sessionConfig, PlaybackController playbackController)
    {
        Logger.info("SpeechRecognizeCapability", "startSessionRecognize : " + text);
        beginRecognition("SESSION", sessionConfig, playbackController);
        requestPending = true;
        sendSessionRecognize(text);
    }

    @Override
    public final boolean canInterrupt()
    {
        return true;
    }

    @Override
    public final void onStateChanged(int state)
    {
        if (!isConcurrentRecognize() && recognizeSource == "VOICE")
        {
            synchronized (callbackLock)
            {
                for (TvsCallback tvsCallback : tvsCallbacks)
                {
                }
            }
        }
    }

    @Override
    public final void onForceExited(String tag)
    {
    }

    /**
     * Starts a "SEMANTIC" dialog and sends the text as a SemanticRecognize event.
     */
    public final void startSemanticRecognize(String text,SessionConfig sessionConfig, PlaybackController playbackController)
    {
        Logger.info("SpeechRecognizeCapability", "startSemanticRecognize : " + text);
        beginRecognition("SEMANTIC", sessionConfig, playbackController);
        requestPending = true;
        sendSemanticRecognize(text);
    }

    /**
     * Starts a type 2 turn only when no recognition is running, no text-type request is pending,
     * and voiceInput reports that it is recording; otherwise it just logs the three conditions.
     */
    public final void startConcurrentRecognize()
    {
        Logger.info("SpeechRecognizeCapability", "startConcurrentRecognize");
        if((!isRecognizing) && (!requestPending) && (voiceInput.isRecording()))
        {
            startRecognize(2);
            Logger.debug("SpeechRecognizeCapability", "startConcurrentRecognize mRecognizeType: " + recognizeType);
        }
        else
        {
            StringBuilder builder = new StringBuilder("startConcurrentRecognize skip this time...mIsRecognizing: ");
            builder.append(isRecognizing);
            builder.append(", mIsNoVoiceRequestInProgress: ");
            builder.append(requestPending);
            builder.append(", VDPS start: ");
            builder.append(voiceInput.isRecording());
            Logger.debug("SpeechRecognizeCapability", builder.toString());
        }
    }

    /**
     * Shared start for the text, semantic, session and TTS paths. It exits the channel, records a
     * session with type -1, and copies the session settings before setting the source and the
     * playback controller.
     */
    public void beginRecognition(String source, SessionConfig sessionConfig, PlaybackController playbackController)
    {
        recognitionStarting = true;
        prepareStart(true, -1);
        recording.copyFrom(sessionConfig);
        recognizeSource = source;
        this.playbackController = playbackController;
        recognitionStarting = false;
    }

    @Override
    public final boolean shouldRetain(String tag)
    {
        return false;
    }

    /**
     * Starts a type 4 turn only when nothing is being recognized and no ExpectSpeech token is
     * waiting.
     */
    public final void manualExpectSpeech()
    {
        Logger.info("SpeechRecognizeCapability", "manualExpectSpeech");
        String message;
        if((!isRecognizing) && (TextUtils.isEmpty(pendingSpeechToken)))
        {
            startRecognize(4);
            message = new StringBuilder().append("manualExpectSpeech mRecognizeType: ").append(recognizeType).toString();
        }
        else
        {
            message = "manualExpectSpeech expect speech is in pending.";
        }
        Logger.debug("SpeechRecognizeCapability", message);
    }

    public final void setStrategy(String strategy)
    {
        this.strategy = strategy;
    }

    /**
     * Same conditions as manualExpectSpeech, but starts type 5, which ignores the silence timeout.
     */
    public final void manualBackgroundExpectSpeech()
    {
        Logger.info("SpeechRecognizeCapability", "manualBackgroundExpectSpeech");
        String message;
        if((!isRecognizing) && (TextUtils.isEmpty(pendingSpeechToken)))
        {
            startRecognize(5);
            message = new StringBuilder().append("manualBackgroundExpectSpeech mRecognizeType: ").append(recognizeType).toString();
        }
        else
        {
            message = "manualBackgroundExpectSpeech now is recognizing.";
        }
        Logger.debug("SpeechRecognizeCapability", message);
    }

    /**
     * An empty tag cancels whatever dialog is running; otherwise the tag must equal the current
     * session tag.
     */
    public final void cancelByTag(String tag)
    {
        Logger.info("SpeechRecognizeCapability", "cancelByTag : " + tag);
        if((TextUtils.isEmpty(tag)) || (TextUtils.equals(recording.tag, tag))) {
            cancelRecognize();
        }
    }

    /**
     * The outer source is started here only in external-audio mode; voiceInput is started in every
     * case.
     */
    public final void startWakeup()
    {
        Logger.info("SpeechRecognizeCapability", "startWakeup");
        if((useExternalAudio) && (isOuterRecordingAvailable())) {
            audioSourceControl.start();
        }
        voiceInput.start();
    }

    /**
     * Handles the first server data for the active id; other ids are ignored. It drops an inactive
     * playback controller and clears requestPending. waitingForResult is set only by a final voice
     * chunk, so text, semantic, session and TTS requests never reach notifyResponseReceived here.
     */
    public final void onGetResponse(String requestId)
    {
        Logger.info("SpeechRecognizeCapability", "onGetResponse waiting for result: " + waitingForResult + ", mDialogRequestId : " + requestId);
        Logger.info("SpeechRecognizeCapability", "ShowUiPerformance-step-a2: onGetResponse 收到服务器数据");
        if(!sessionIdHolder.matches(requestId)) {
            return;
        }
        onDialogResult(false, null);
        if(requestPending) {
            requestPending = false;
        }
        if(waitingForResult)
        {
            waitingForResult = false;
            notifyResponseReceived();
        }
    }

    @Override
    public final void onReset()
    {
        cancel(null, null);
    }

    /**
     * The -6 error runs first, so the playback controller is dropped while a dialog is active. The
     * full cancel runs only when a dialog id is set.
     */
    public void cancelRecognize()
    {
        onDialogError(-6, "canceled");
        if(!TextUtils.isEmpty(dialogRequestId)) {
            cancelDialog();
        }
    }

     public final void onAllDirectiveHandled(String sessionid) {
         boolean isActive = this.sessionIdHolder.matches(sessionid);
         Logger.info("SpeechRecognizeCapability", "onAllDirectiveHandled - requestId : " + sessionid + ", isActive : " + isActive);
         // For the active id, the dialog is cleared and the reporter records "finish".
         if (isActive) {
             clear(true);
             DialogReporter reporter = this.mHost.getReporter();
             if (reporter != null) {
                 reporter.recordSessionResult("finish");
             }
         }
         // Also called for an inactive id while no dialog is running, so that a stored
         // ExpectSpeech token can still start its turn.
         if (isActive || TextUtils.isEmpty(this.dialogRequestId)) {
             fireRecognitionFinished(sessionid);
         }
     }

    /**
     * Empties both callback lists, stops capture and wakeup, then detaches from and releases
     * voiceInput and sets it to null. It also cancels the timer and deletes the input recordings.
     */
    @Override
    public final void onDeactivate()
    {
        Logger.debug("SpeechRecognizeCapability", "release");
        synchronized (controlLock)
        {
            controlCallbacks.clear();
        }
        synchronized (callbackLock)
        {
            tvsCallbacks.clear();
        }
        stopRecord();
        stopWakeup(true);
        if (voiceInput != null)
        {
            voiceInput.removeEventListener(this);
            voiceInput.removeCallback(this);
            voiceInput.release();
            voiceInput = null;
        }
        sessionTimer.cancel();
        RecordFileHelper.clearRecordDir("input_record");
    }

    @Override
    public final void onEnd()
    {
        synchronized (controlLock)
        {
            for (ControlCallback controlCallback : controlCallbacks)
            {
            }
        }
    }

    /**
     * Posted as a dialog event on "dialog", with a listener tagged with the current id so its
     * result is matched against the active dialog.
     */
    public void sendTextRecognize(String text){
        Logger.info("SpeechRecognizeCapability", "send TextRecognize request : "
                + text + ", dialogId : " + this.dialogRequestId);
        DialogHeader header = new DialogHeader("TvsTextRecognizer","Recognize"
                ,this.dialogRequestId);
        TextRecognizeMessageBody body =new TextRecognizeMessageBody();
        body.text = text;
        if(!TextUtils.isEmpty(this.strategy)) {
            body.strategy = this.strategy;
        }
        Event event = new Event(header,body);
        RecognizeListener listener = new RecognizeListener();
        listener.voiceDialogRequestId = this.dialogRequestId;
        this.mChannelConfig.sendDialogEvent(event,this.dialogRequestId,"dialog",listener);
    }

    /**
     * Same send path as sendTextRecognize, using the semantic recognizer header; no strategy is
     * attached.
     */
    public void sendSemanticRecognize(String semantic){
        Logger.info("SpeechRecognizeCapability", "send SemanticRecognize request : "
                + semantic + ", dialogId : " + this.dialogRequestId);
        DialogHeader header = new DialogHeader("TvsSemanticRecognizer"
                ,"Recognize",this.dialogRequestId);
        SemanticRecognizeMessageBody body =
                new SemanticRecognizeMessageBody();
        body.semantic = semantic;
        Event event = new Event(header,
                body);
        RecognizeListener listener = new RecognizeListener();
        listener.voiceDialogRequestId = this.dialogRequestId;
        this.mChannelConfig.sendDialogEvent(event,this.dialogRequestId,"dialog"
                ,listener);
    }

    /**
     * Same send path as sendTextRecognize, using the session recognizer header.
     */
    public void sendSessionRecognize(String session){
        Logger.info("SpeechRecognizeCapability","send SessionRecognize request : "
                + session + ", dialogId : " + this.dialogRequestId);
        DialogHeader header = new DialogHeader("TvsSessionRecognizer"
                ,"Recognize",this.dialogRequestId);
        SessionRecognizeMessageBody body =
                new SessionRecognizeMessageBody();
        body.session = session;
        Event event = new Event(header,body);
        RecognizeListener listener = new RecognizeListener();
        listener.voiceDialogRequestId = this.dialogRequestId;
        this.mChannelConfig.sendDialogEvent(event,this.dialogRequestId,"dialog"
                ,listener);
    }

    /**
     * False when the engine was not ready at construction or no outer source is set. Both
     * startRecord and startWakeup check it before touching audioSourceControl.
     */
    public final boolean isOuterRecordingAvailable()
    {
        return (voiceReady) && (audioSourceControl != null);
    }

    /**
     * Sends onPayload for every source, with no "VOICE" check. It also stores the response time on
     * the reporter's current dialog, inside DialogReporter.lock.
     */
    public void notifyResponseReceived(){
        synchronized(this.callbackLock)
        {
            Iterator<TvsCallback> iterator = this.tvsCallbacks.iterator();
            while(iterator.hasNext())
            {
                TvsCallback tvsCallback = iterator.next();
                tvsCallback.onPayload(this.dialogRequestId);
            }
        }
        DialogReporter dialogReporter = this.mHost.getReporter();
        if(dialogReporter != null)
        {
            long currentTimeMillis = System.currentTimeMillis();
            Logger.info("dialog_reporter", "recordGetResponseMs : "
                    + currentTimeMillis);
            synchronized(DialogReporter.lock)
            {
                if(dialogReporter.currentDialog != null) {
                    dialogReporter.currentDialog.responseMs = currentTimeMillis;
                }
            }
        }
    }

    /**
     * Sends the text as a TextToSpeech event through the same dialog path as the recognize
     * requests.
     */
    public void sendTTS(String text){
        Logger.info("SpeechRecognizeCapability", "send TTS request : "
                + text + ", dialogId : " + this.dialogRequestId);
        DialogHeader header = new DialogHeader("TvsBasicAbility"
                ,"TextToSpeech",this.dialogRequestId);
        TextToSpeechMessageBody body = new TextToSpeechMessageBody();
        body.text = text;
        Event event = new Event(header,body);
        RecognizeListener listener = new RecognizeListener();
        listener.voiceDialogRequestId = this.dialogRequestId;
        this.mChannelConfig.sendDialogEvent(event,this.dialogRequestId,"dialog"
                ,listener);
    }

    public final boolean isPlaybackActive() {
        return playbackController != null && playbackController.isActive();
    }

    public final void releaseRecording(){
        recording.release();
    }

    public final boolean isCaptureStarted(){
        return captureStarted;
    }

    /**
     * True only for type 2 turns started by startConcurrentRecognize.
     */
    public final boolean isConcurrentRecognize()
    {
        if (recognizeType == 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onRecordStart()
    {
        Logger.info("SpeechRecognizeCapability", "onRecordingStart");
    }

    @Override
    public final void onRecordStop()
    {
        Logger.error("SpeechRecognizeCapability", "onRecordCreateError");
    }

    @Override
    public final void onRecordPause()
    {
        Logger.error("SpeechRecognizeCapability", "onRecordingFailed");
    }

    @Override
    public final void onRecordResume()
    {
        Logger.info("SpeechRecognizeCapability", "onRecordingEnd");
    }
 
    /**
     * Each instance is bound to the dialog id set at send time. Results for any other id are
     * ignored, so late replies to a replaced dialog cannot end the new one.
     */
    public final class RecognizeListener extends EmptyResponseListener
    {
        public String voiceDialogRequestId;
        
        @Override
        public final void onError(int statusCode)
        {
            Logger.info("SpeechRecognizeCapability", "onSucceed : " + statusCode + ", current mDialogRequestId : " + 
                    SpeechRecognizerCapability.this.dialogRequestId + ", voiceDialogRequestId : " + voiceDialogRequestId);
            if (!SpeechRecognizerCapability.this.sessionIdHolder.matches(voiceDialogRequestId)) {
                return;
            }
            if (statusCode == 200)
            {
                if (!isConcurrentRecognize()) {
                    channelController.exit(SpeechRecognizerCapability.this, true);
                }
            }
            else {
                StringBuilder builder = new StringBuilder();
                builder.append("statusCode :　").append(statusCode);
                finishWithError(voiceDialogRequestId, -8, builder.toString());
            }
        }
        
        /**
         * Failures for the active id end the dialog with the error code passed through unchanged.
         */
        @Override
        public final void onErrorMessage(int errorCode,final String errorMessage)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("onFailed, errorCode : ").append(errorCode).append(", errorMessage:").append(errorMessage).append(", current mDialogRequestId : ").append(SpeechRecognizerCapability.this.dialogRequestId).append(", mDialogRequestId : ").append(voiceDialogRequestId);
            Logger.error("SpeechRecognizeCapability", builder.toString());
            if (!SpeechRecognizerCapability.this.sessionIdHolder.matches(voiceDialogRequestId)) {
                return;
            }
            finishWithError(voiceDialogRequestId, errorCode, errorMessage);
        }
    }
    
    /**
     * Listener type stored in readyCallbacks.
     */
    public static interface ReadyCallback
    {
        public abstract void onReady();
    }
}
