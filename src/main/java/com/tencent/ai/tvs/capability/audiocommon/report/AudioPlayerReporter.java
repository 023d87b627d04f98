/*
 * Turns audio player lifecycle calls into events for the remote service while tracking the
 * player's state. Each lifecycle method first sets the state. Then, only when a PlaybackInfoSource
 * is present, it builds an event from the source's token and timing values and hands it to the
 * RequestSender. State changes even without a source, so getState and getDisplayState stay current
 * when no events are sent. Most events use the namespace given at construction, while the
 * stutter-finished and queue-cleared events use a fixed AudioPlayer namespace.
 */
package com.tencent.ai.tvs.capability.audiocommon.report;

import com.tencent.ai.tvs.capability.audiocommon.data.AudioPlayerMessageBody;
import com.tencent.ai.tvs.capability.audiocommon.data.PlaybackFailedMessageBody;
import com.tencent.ai.tvs.capability.audiocommon.data.PlaybackStateMessageBody;
import com.tencent.ai.tvs.capability.audiocommon.data.PlaybackStutterFinishedMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.core.listener.ResponseListener;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;

public final class AudioPlayerReporter {

    private String namespace;
    public PlaybackInfoSource source;
    public RequestSender sender;
    /**
     * Starts as FINISHED before any call; reset moves it to IDLE, not back to FINISHED.
     */
    public AudioPlayerState state = AudioPlayerState.FINISHED;

    /**
     * Queried at the moment each event is built, so reported values are those current at that call
     * rather than at construction.
     */
    public interface PlaybackInfoSource {
        /**
         * Get the current media's token.
         **/
        String getToken();

        /**
         * Get the current position
         **/
        long getOffsetInMilliseconds();

        /**
         * Get the duration
         **/
        long getDurationMillis();

        /**
         * Get the current stutter position
         **/
        long getStutterOffsetMillis();
    }

    /**
     * Create an event reporter that is associated with the given namespace.
     *
     * @param namespace Interface's namespace.
     * @param sender    Sender to deliver the event.
     * @param source    Playback state information source.
     */
    public AudioPlayerReporter(String namespace, RequestSender sender, PlaybackInfoSource source) {
        this.namespace = namespace;
        this.sender = sender;
        this.source = source;
    }

    public final AudioPlayerState getState() {
        return state;
    }

    /**
     * Create standard player event.
     *
     * @param name                event name
     * @param token               token
     * @param offsetInMilliseconds offsetInMilliseconds
     * @return Initiated event.
     */
    public Event createEvent(String name, String token, long offsetInMilliseconds) {
        // Shared by every namespaced event except PlaybackFailed, which carries a richer body
        // built in fail.
        UUIDHeader header = new UUIDHeader(namespace, name);
        AudioPlayerMessageBody body = new AudioPlayerMessageBody(token, offsetInMilliseconds);

        return new Event(header, body);
    }

    /**
     * Create standard stutter finished event.
     *
     * @param token               token
     * @param offsetInMilliseconds offsetInMilliseconds
     * @param stutterFinishedTime  stutterFinishedTime
     * @return Initiated event.
     */
    private static Event buildStutterFinishedEvent(String token, long offsetInMilliseconds,
                                                   long stutterFinishedTime) {
        // The namespace is fixed rather than this instance's, so stutter-finished events go to
        // AudioPlayer whatever namespace the reporter was built with.
        UUIDHeader header = new UUIDHeader("AudioPlayer", "PlaybackStutterFinished");
        PlaybackStutterFinishedMessageBody body = new PlaybackStutterFinishedMessageBody(token, offsetInMilliseconds,
                stutterFinishedTime);
        return new Event(header, body);
    }

    /**
     * Static and independent of any instance namespace; clearAndStop and clearQueue both send it.
     */
    public static Event createQueueClearedEvent() {
        UUIDHeader header = new UUIDHeader("AudioPlayer", "PlaybackQueueCleared");
        MessageBody body = new MessageBody();
        return new Event(header, body);
    }

    public final AudioPlayerState getDisplayState() {
        // Maps PREPARE_PLAYING to PLAYING for display; every other state passes through, and
        // getState still tells the preparing phase apart.
        if (state == AudioPlayerState.PREPARE_PLAYING) {
            return AudioPlayerState.PLAYING;
        }
        return state;
    }

    public final void reset() {
        state = AudioPlayerState.IDLE;
    }

    public final void prepare() {
        // Sends nothing; of the start-related methods, only start emits PlaybackStarted.
        state = AudioPlayerState.PREPARE_PLAYING;
    }

    public final void start() {
        state = AudioPlayerState.PLAYING;
        if (source != null) {
            Event startEvent = createEvent("PlaybackStarted", source.getToken()
                    , source.getDurationMillis());
            // Start, finish and fail go through sendEventAndWait while the other transitions use
            // sendEvent; no listener is passed here.
            sender.sendEventAndWait(startEvent, null);
        }
    }

    public final void resume() {
        state = AudioPlayerState.PLAYING;
        if (source != null) {
            Event resumeEvent = createEvent("PlaybackResumed", source.getToken()
                    , source.getDurationMillis());
            sender.sendEvent(resumeEvent);
        }
    }

    public final void pause() {
        state = AudioPlayerState.PAUSED;
        if (source != null) {
            Event pauseEvent = createEvent("PlaybackPaused", source.getToken()
                    , source.getDurationMillis());
            sender.sendEvent(pauseEvent);
        }
    }

    public final void stop() {
        state = AudioPlayerState.STOPPED;
        if (source != null) {
            Event stopEvent = createEvent("PlaybackStopped", source.getToken()
                    , source.getDurationMillis());
            sender.sendEvent(stopEvent);
        }
    }

    public final void finish(ResponseListener listener) {
        state = AudioPlayerState.FINISHED;
        if (source != null) {
            Event finishEvent = createEvent("PlaybackFinished", source.getToken()
                    , source.getDurationMillis());
            // The caller's listener is forwarded to the send of PlaybackFinished, unlike start and
            // fail, which pass null.
            sender.sendEventAndWait(finishEvent, listener);
        }
    }

    public final void fail(IMediaPlayerListener.ErrorType errorType,
              PlaybackStateMessageBody body) {
        // State is set before body.playerActivity is read, so the failure body reports STOPPED;
        // the caller's body is modified in place and must be non-null whenever a source exists.
        state = AudioPlayerState.STOPPED;
        if (source != null) {
            UUIDHeader header = new UUIDHeader(namespace, "PlaybackFailed");
            body.playerActivity = state.toString();
            Event failEvent = new Event(header, new PlaybackFailedMessageBody(
                    source.getToken(), body, errorType));
            sender.sendEventAndWait(failEvent, null);
        }
    }

    public final void clearAndStop() {
        // The queue-cleared event is sent even with no source, so sender is used here before any
        // source check.
        Event clearedEvent = createQueueClearedEvent();
        sender.sendEvent(clearedEvent);

        if (source == null) {
            return;
        }
        // Only PLAYING, PAUSED, BUFFER_UNDERRUN and IDLE players are stopped; from
        // PREPARE_PLAYING, FINISHED or STOPPED the state is kept and no PlaybackStopped is sent,
        // e.g. after finish() this call sends only PlaybackQueueCleared.
        if (state == AudioPlayerState.PLAYING || state == AudioPlayerState.PAUSED
                || state == AudioPlayerState.BUFFER_UNDERRUN || state == AudioPlayerState.IDLE) {
            state = AudioPlayerState.STOPPED;
            Event event = createEvent("PlaybackStopped", source.getToken(),
                    source.getDurationMillis());
            sender.sendEvent(event);
        }
    }

    public final void clearQueue() {
        // Unlike clearAndStop, leaves state alone and sends no stop event.
        Event clearedEvent = createQueueClearedEvent();
        sender.sendEvent(clearedEvent);
    }

    public final void onBufferUnderrun() {
        state = AudioPlayerState.BUFFER_UNDERRUN;
        if (source != null) {
            // Stutter-start events carry the current playback position from
            // getOffsetInMilliseconds.
            Event event = createEvent("PlaybackStutterStarted", source.getToken(),
                    source.getOffsetInMilliseconds());
            sender.sendEvent(event);
        }
    }

    public final void onStutterFinished() {
        // Returns to PLAYING regardless of the current state, including after a pause or stop
        // during the stutter.
        state = AudioPlayerState.PLAYING;

        if (source != null) {
            // Sends the current position plus the stutter offset from the source through the
            // fixed-namespace builder.
            Event stutterFinished = buildStutterFinishedEvent(source.getToken(),
                    source.getOffsetInMilliseconds(), source.getStutterOffsetMillis());
            sender.sendEvent(stutterFinished);
        }
    }

    public final void reportProgressIntervalElapsed() {
        // Progress reports leave state unchanged and carry the current position; when they fire is
        // decided by the caller.
        if (source != null) {
            Event event = createEvent("ProgressReportIntervalElapsed", source.getToken(),
                    source.getOffsetInMilliseconds());
            sender.sendEvent(event);
        }
    }

    public final void reportProgressDelayElapsed() {
        if (source != null) {
            Event event = createEvent("ProgressReportDelayElapsed", source.getToken(),
                    source.getOffsetInMilliseconds());
            sender.sendEvent(event);
        }
    }
}
