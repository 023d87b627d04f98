/*
 * Plays a queue of play items received as directives through a channel controller and reports
 * playback progress and state. handleDirective handles Play, Stop and ClearQueue by editing
 * playQueue, whose head is always the current item; startPlay and startRealPlay load that head
 * into the channel, seek if needed and play when allowed. PlayerListener, registered on the
 * channel, receives player callbacks. From them it drives the reporter, the elapsed timer and
 * progress scheduling, pops finished items to start the next, and forwards events to registered
 * listeners under LOCK. onDeactivate releases playback and detaches from the channel.
 */
package com.tencent.ai.tvs.capability.audioplayer;

import android.text.TextUtils;

import com.tencent.ai.tvs.capability.audiocommon.AudioCommonListener;
import com.tencent.ai.tvs.capability.audiocommon.data.PlayerInfo;
import com.tencent.ai.tvs.capability.audiocommon.report.AudioPlayerReporter;
import com.tencent.ai.tvs.capability.audiocommon.report.AudioPlayerState;
import com.tencent.ai.tvs.capability.audiocommon.report.ElapsedTimer;
import com.tencent.ai.tvs.capability.audiocommon.report.ProgressReporter;
import com.tencent.ai.tvs.capability.audioplayer.data.AudioPlaybackStateMessageBody;
import com.tencent.ai.tvs.capability.audioplayer.data.ClearMessageBody;
import com.tencent.ai.tvs.capability.audioplayer.data.PlayMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.capability.userinterface.UserInterfaceCapability;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.MediaChannel;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.core.listener.EmptyResponseListener;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.observer.MediaChannelObserver;
import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.LifecycleCallback;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.MediaPlayerUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioPlayerCapability extends Capability {
    /**
     * Told through onStarted when playback claims the channel and through onStopped on release;
     * null means neither is sent.
     */
    public AudioCommonListener commonListener;
    /**
     * Seeded with the stream offset on the first start of each stream, paused and resumed with
     * playback; it is the source of the offset reported while the reporter is in an active state.
     */
    private ElapsedTimer positionTracker;
    private AudioPlayerReporter reporter;
    private PlayerListener mediaListener;
    private UserInterfaceCapability userInterface;
    private ChannelController channel;
    /**
     * A copy-on-write list, so each notify loop walks a snapshot; it is also guarded by LOCK for
     * add, remove and clear.
     */
    public List<IMediaPlayerListener> listeners;
    /**
     * When set, couldPlay also requires isRunning() to be true before the channel is told to play.
     */
    private LifecycleCallback playGuard;
    /**
     * The head is the current item (getCurrentPayload peeks it) and is removed by the completion
     * callback in PlayerListener; later entries wait their turn.
     */
    private LinkedList<PlayMessageBody> playQueue = new LinkedList<>();
    /**
     * Token of the head stream, set in startPlay; while empty or null, any incoming Play item is
     * accepted regardless of its expected previous token.
     */
    private String currentToken = "";
    /**
     * Last URL handed to startRealPlay; when the next stream has the same URL, startPlay passes
     * null so no new URL source is set.
     */
    private String latestUrl = "";
    /**
     * Channel position captured when playback is stopped; getDurationMillis falls back to it once
     * the channel reports zero duration and position.
     */
    private long pausedOffset = 0L;
    /**
     * Wall-clock times written by PlayerListener's buffering callbacks; their difference is
     * reported as the stutter offset.
     */
    private long stutterStartTime;
    private long stutterEndTime;
    /**
     * Both this flag and the next field are overwritten by every directive, so
     * notifyControlCallback always uses the values from the latest directive.
     */
    private boolean needReportEnd;
    private ErrorListener customControlCallback;
    /**
     * Runs GetOffsetTask and NotifyFinishedTask according to the stream's progress report delay
     * and interval.
     */
    private ProgressReporter reportScheduler;
    private MediaChannelObserver channelListener;
    /**
     * Starts as "Audio" and is replaced by the current item's tvsPlayerMode in startRealPlay; it
     * is sent in the playback context and error reports.
     */
    private String playerMode = "Audio";
    /**
     * Static, so one monitor is shared by every instance's listener list.
     */
    public static final Object LOCK = new Object();
    /**
     * Lets the reporter read live values from this instance instead of copies, so each report sees
     * the current token, offset and position.
     */
    final private AudioPlayerReporter.PlaybackInfoSource reportInfoProvider = new AudioPlayerReporter.PlaybackInfoSource() {
        @Override
        public final String getToken() {
            return AudioPlayerCapability.this.currentToken;
        }

        @Override
        public final long getOffsetInMilliseconds() {
            // Comes from the elapsed timer only in active reporter states; otherwise 0.
            return AudioPlayerCapability.this.getCurrentOffsetInMilliseconds();
        }

        @Override
        public final long getDurationMillis() {
            // Without any player position, fall back to the offset saved when playback stopped
            if (AudioPlayerCapability.this.channel.getDuration() == 0L && AudioPlayerCapability.this.channel.getPosition() == 0L) {
                return AudioPlayerCapability.this.pausedOffset;
            }
            // Returns the player's position, not its length. Example: duration 0 and position 0
            // return pausedOffset (say 42000); duration 180000 with position 5000 returns 5000.
            return AudioPlayerCapability.this.channel.getPosition();
        }

        @Override
        public final long getStutterOffsetMillis() {
            // Example: stutter started at 1000 and finished at 1800 gives 800.
            return AudioPlayerCapability.this.stutterEndTime - AudioPlayerCapability.this.stutterStartTime;
        }
    };

    /**
     * With a null channel, no channel observer or player listener is set up, but the reporter,
     * timer and scheduler are always created.
     */
    public AudioPlayerCapability(final ChannelController channel, RequestSender requestSender, UserInterfaceCapability userInterfaceCapability, CapabilityHost capabilityHost) {
        super("AudioPlayer", requestSender, capabilityHost);
        this.mediaListener = new PlayerListener();
        this.userInterface = userInterfaceCapability;
        this.channel = channel;
        if (this.channel != null) {
            // The anonymous methods read the reporter and the queue only when called, so it is
            // fine that the reporter is created after this observer.
            this.channelListener = new MediaChannelObserver(channel, false, requestSender) {
                @Override
                public PlayerInfo getPlayerInfo(boolean hasStartedPlaying) {
                    if (hasStartedPlaying) {
                        PlayerInfo playerInfo = new PlayerInfo();
                        playerInfo.token = AudioPlayerCapability.this.reportInfoProvider.getToken();
                        playerInfo.id = "";
                        playerInfo.offsetInMillseconds = AudioPlayerCapability.this.reportInfoProvider.getOffsetInMilliseconds();
                        playerInfo.playerActivity = AudioPlayerCapability.this.reporter.getDisplayState().name();
                        playerInfo.type = "AudioPlayer";
                        return playerInfo;
                    }
                    return null;
                }

                @Override
                public void onForeground(String identifier) {
                    if (channel != null && AudioPlayerCapability.this.getCurrentPayload() != null) {
                        MediaPlayerUtil.playByState(channel, AudioPlayerCapability.this.reporter.state, AudioPlayerCapability.this.getCurrentPayload().audioItem.audioItemId);
                    }
                }

                @Override
                public void onBackground(String identifier) {
                    if (channel != null && channel.isPlaying() && AudioPlayerCapability.this.getCurrentPayload() != null) {
                        channel.prepare(AudioPlayerCapability.this.getCurrentPayload().audioItem.audioItemId);
                    }
                }

                @Override
                public boolean canInterrupt() {
                    if (channel != null) {
                        return channel.isPlaying();
                    }
                    return true;
                }

                @Override
                public void onReset() {
                    if (channel != null && AudioPlayerCapability.this.getCurrentPayload() != null) {
                        channel.setUrl(AudioPlayerCapability.this.getCurrentPayload().audioItem.audioItemId);
                    }
                }
            };
            // Without this registration no player callbacks reach PlayerListener, and queue
            // advance and reporting would stop.
            this.channel.addListener(this.mediaListener);
        }

        this.reporter = new AudioPlayerReporter(this.mName, requestSender, this.reportInfoProvider);
        this.positionTracker = new ElapsedTimer();
        // The first task is for the initial delay and the second for the repeating interval; both
        // share positionTracker.
        this.reportScheduler = new ProgressReporter(new AudioPlayerCapability.GetOffsetTask(this.reporter), new AudioPlayerCapability.NotifyFinishedTask(this.reporter), this.positionTracker);
        synchronized (LOCK) {
            this.listeners = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public final CapabilityContext getContext() {
        if (this.channel != null && !TextUtils.isEmpty(this.currentToken)) {
            Header header = new Header("AudioPlayer", "PlaybackState");
            AudioPlaybackStateMessageBody playbackStateMessageBody = new AudioPlaybackStateMessageBody(this.currentToken, this.channel.getPosition(), this.reporter.getDisplayState().name(), this.playerMode, this.mHost.getAudioPlayerInfo() == this.channel);
            return new CapabilityContext(header, playbackStateMessageBody);
        } else {
            return null;
        }
    }

    public final void setCommonListener(AudioCommonListener listener) {
        this.commonListener = listener;
    }

    @Override
    public final void handleDirective(Directive directive, boolean needCallback, ErrorListener customCallback) throws TVSDirectiveException {
        Logger.debug("AudioPlayerCapability", "tvs-play-directive:" + directive.pendingId);
        String directiveName = directive.header.name;
        Logger.debug("AudioPlayerCapability", "tvs-play-directiveName:" + directiveName + " needReportEnd = " + needCallback + " customControlCallback: " + customCallback);
        this.needReportEnd = needCallback;
        this.customControlCallback = customCallback;
        if ("Play".equals(directiveName)) {
            PlayMessageBody body = (PlayMessageBody)directive.body;
            PlayMessageBody.AudioItem audioItem = body.audioItem;
            // Runs before the emptiness check below. So REPLACE_ALL always empties the queue and
            // makes the new item start at once, while REPLACE_ENQUEUED keeps the current head
            // playing.
            if (body.playBehavior == PlayMessageBody.PlayBehavior.REPLACE_ALL) {
                this.clearPlayQueue();
            } else if (body.playBehavior == PlayMessageBody.PlayBehavior.REPLACE_ENQUEUED) {
                this.keepOnlyNext();
            }

            PlayMessageBody.Stream stream = audioItem.stream;
            String url = stream != null ? stream.url : null;
            String streamId = stream != null ? stream.token : null;
            // With no stream the offset is 0 and URL and token are null.
            long offset = stream != null ? stream.offsetInMilliseconds : 0L;
            Logger.debug("AudioPlayerCapability", "URL:" + url);
            Logger.info("AudioPlayerCapability", "handlePlay, StreamId:" + streamId + ", Offset:" + offset + ", tvsPlayerMode:" + body.tvsPlayerMode);
            String prevToken = stream != null ? stream.expectedPreviousToken : null;
            // Captured before the add, so the item starts playing only if nothing was queued;
            // otherwise it waits until the current item completes.
            boolean isQueueEmpty = this.playQueue.isEmpty();
            // Example: currentToken "A" and expectedPreviousToken "B" drops the item. "A" and "A",
            // or a null expected token, accepts it.
            if (prevToken == null || TextUtils.isEmpty(this.currentToken) || this.currentToken.equals(prevToken)) {
                this.playQueue.add(body);
            }

            Logger.debug("AudioPlayerCapability", " coming  playQueue size :" + this.playQueue.size());
            if (isQueueEmpty) {
                this.startPlay();
            }

            // Marks the host's current dialog as having handled audio under the reporter's lock;
            // the method returns in every case once a reporter exists.
            DialogReporter reporter = this.mHost.getReporter();
            if (reporter != null) {
                Logger.info("dialog_reporter", "recordAudioHandled");

                synchronized(DialogReporter.lock) {
                    if (reporter.currentDialog != null) {
                        reporter.currentDialog.audioHandled = true;
                        return;
                    }
                }

                return;
            }
        } else if ("Stop".equals(directiveName)) {
            this.stopPlayer();
            this.notifyControlCallback();
        } else {
            // Any name other than Play, Stop or ClearQueue raises UNSUPPORTED_OPERATION before
            // anything changes.
            if (!"ClearQueue".equals(directiveName)) {
                throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION, "audioPlayer cannot handle the directive");
            }

            ClearMessageBody clearBody = (ClearMessageBody)directive.body;
            // CLEAR_ALL stops the reporter and empties the queue; CLEAR_ENQUEUED clears the
            // reporter's queue and keeps only the current head. Other behaviours change nothing
            // but still notify.
            if (clearBody.clearBehavior == ClearMessageBody.ClearBehavior.CLEAR_ALL) {
                this.reporter.clearAndStop();
                this.clearPlayQueue();
            } else if (clearBody.clearBehavior == ClearMessageBody.ClearBehavior.CLEAR_ENQUEUED) {
                this.reporter.clearQueue();
                this.keepOnlyNext();
            }

            this.notifyControlCallback();
        }
    }

    /**
     * Sends "AudioPlayer" through onError as the end signal only when both the flag and the
     * callback from the latest directive are set. It is used after Stop, ClearQueue and item
     * completion.
     */
    private void notifyControlCallback() {
        if (this.needReportEnd && this.customControlCallback != null) {
            this.customControlCallback.onError("AudioPlayer");
        }
    }

    /**
     * Same sequence as the Stop directive: stop the player, then signal the control callback.
     */
    private void stopAndNotify() {
        this.stopPlayer();
        this.notifyControlCallback();
    }

    /**
     * Applies the play behaviour, logs the stream details and passes the body to enqueue, the same
     * steps as the Play branch of handleDirective.
     */
    private void handlePlay(PlayMessageBody body) {
        PlayMessageBody.AudioItem audioItem = body.audioItem;
        if (body.playBehavior == PlayMessageBody.PlayBehavior.REPLACE_ALL) {
            this.clearPlayQueue();
        } else if (body.playBehavior == PlayMessageBody.PlayBehavior.REPLACE_ENQUEUED) {
            this.keepOnlyNext();
        }

        PlayMessageBody.Stream stream = audioItem.stream;
        String url = stream != null ? stream.url : null;
        String streamId = stream != null ? stream.token : null;
        long offset = stream != null ? stream.offsetInMilliseconds : 0L;
        Logger.debug("AudioPlayerCapability", "URL:" + url);
        Logger.info("AudioPlayerCapability", "handlePlay, StreamId:" + streamId + ", Offset:" + offset + ", tvsPlayerMode:" + body.tvsPlayerMode);
        this.enqueue(body);
    }

    /**
     * Forwards a pause, raised from PlayerListener.onSeek, to each listener through its onSeek
     * method.
     */
    private void notifyPaused(String token) {
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onSeek(token);
            }
        }
    }

    /**
     * Forwards a stop, raised from PlayerListener.onResume, to each listener through onResume.
     */
    private void notifyStopped(String token) {
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onResume(token);
            }
        }
    }

    /**
     * Forwards the start of playback to each listener through onStart.
     */
    private void notifyPlaying(String token) {
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onStart(token);
            }
        }
    }

    /**
     * Forwards completion of an item, raised from PlayerListener.onPause, to each listener through
     * onPause.
     */
    private void notifyCompleted(String token) {
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onPause(token);
            }
        }
    }

    /**
     * Reports the failure to the reporter first, with the current token, position and a null
     * activity, then forwards the error to each listener.
     */
    private void notifyError(String token, String error, IMediaPlayerListener.ErrorType errorType) {
        AudioPlaybackStateMessageBody playbackStateMessageBody = new AudioPlaybackStateMessageBody(this.reportInfoProvider.getToken(), this.reportInfoProvider.getDurationMillis(), null, this.playerMode, this.mHost.getAudioPlayerInfo() == this.channel);
        this.reporter.fail(errorType, playbackStateMessageBody);
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onError(token, error, errorType);
            }
        }
    }

    private void notifyProgress(String token, long offset) {
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onProgress(token, offset);
            }
        }
    }

    /**
     * Forwards the player's reset, raised from PlayerListener.onStop, to each listener through
     * onStop.
     */
    private void notifyInit(String token) {
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onStop(token);
            }
        }
    }

    /**
     * Passes the current token at call time, since no token parameter is given.
     */
    private void notifyFinished() {
        synchronized (LOCK) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onCompletion(this.currentToken);
            }
        }
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener is never notified twice per event.
     */
    public final void addListener(IMediaPlayerListener listener) {
        synchronized (LOCK) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public final void removeListener(IMediaPlayerListener listener) {
        synchronized (LOCK) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Loads the head item into the channel, seeks if needed and plays. A null url means the URL
     * did not change, so no URL source is set unless the stream carries source data. The channel
     * is claimed before play is requested.
     */
    private void startRealPlay(String url) {
        Logger.info("AudioPlayerCapability", "startRealPlay : " + url);
        PlayMessageBody item = this.getCurrentPayload();
        if (item == null) {
            return;
        }

        PlayMessageBody.AudioItem audioItem = item.audioItem;
        PlayMessageBody.Stream stream = audioItem.stream;
        if (stream == null) {
            return;
        }

        // Set before the source is loaded, so getCurrentOffsetInMilliseconds returns 0 until a
        // later state is reached.
        this.reporter.state = AudioPlayerState.PREPARE_PLAYING;
        long offset = stream.offsetInMilliseconds;
        IMediaPlayer.PlayerMode playerMode = IMediaPlayer.PlayerMode.AUDIO_MODE;
        if ("Video".equals(item.tvsPlayerMode)) {
            playerMode = IMediaPlayer.PlayerMode.VIDEO_MODE;
        }

        this.playerMode = item.tvsPlayerMode;
        // Source data takes precedence over a URL; with neither, the channel keeps its current
        // source.
        if (stream.hasSourceData()) {
            IMediaPlayer.MediaSource source = new IMediaPlayer.MediaSource(audioItem.audioItemId, stream.sourceData);
            this.channel.setSource(source);
        } else if (!TextUtils.isEmpty(url)) {
            IMediaPlayer.MediaSource source = new IMediaPlayer.MediaSource(audioItem.audioItemId, url, playerMode);
            this.channel.setSource(source);
        }

        long currentOffset = this.channel.getPosition();
        Logger.info("AudioPlayerCapability", "currentOffset : " + currentOffset + ", offset : " + offset);
        // Seeks only when the gap is at least one second. Example: offset 30000 at position 29500
        // does not seek; at position 0 it calls playFrom with 30000.
        if (Math.abs(offset - currentOffset) >= 1000L) {
            this.channel.playFrom(audioItem.audioItemId, (int)offset);
        }

        this.onPlayAudio(true);
        // Even when play is not requested here, the source and seek above are already applied,
        // ready for a later start.
        boolean couldPlay = this.couldPlay();
        if (couldPlay) {
            this.channel.play(audioItem.audioItemId);
        }

    }

    /**
     * Accepts the body only if it has no expected previous token, nothing is current yet, or the
     * expected token matches the current one. It starts playback only when the queue was empty
     * beforehand.
     */
    private void enqueue(PlayMessageBody body) {
        String prevToken = body.audioItem.stream != null ? body.audioItem.stream.expectedPreviousToken : null;
        boolean isQueueEmpty = this.playQueue.isEmpty();
        if (prevToken == null || TextUtils.isEmpty(this.currentToken) || this.currentToken.equals(prevToken)) {
            this.playQueue.add(body);
        }

        Logger.debug("AudioPlayerCapability", " coming  playQueue size :" + this.playQueue.size());
        if (isQueueEmpty) {
            this.startPlay();
        }

    }

    /**
     * Notifies the common listener, exits the channel through the observer, then asks the channel
     * manager to exit channels above audio priority. startRealPlay passes true and
     * PlayerListener.onStart passes false.
     */
    private void onPlayAudio(boolean exitInterCapability) {
        Logger.info("AudioPlayerCapability", "onPlayAudio : " + exitInterCapability);
        PlayMessageBody item = this.getCurrentPayload();
        if (item == null) {
            Logger.warn("AudioPlayerCapability", "currentPayload is null, return");
            return;
        }
        if (this.commonListener != null) {
            this.commonListener.onStarted(this);
        }
        this.channel.exit(this.channelListener, true);
        ChannelManager channelManager = this.mHost.getChannelManager();
        if (channelManager != null) {
            channelManager.exitHigherChannels(MediaChannel.AUDIO.priority, exitInterCapability);
        }
    }

    /**
     * Takes the head item as current and records its token. The URL is forwarded only when it
     * differs from latestUrl. Example: latestUrl "u1" and stream URL "u1" forward null; after
     * release latestUrl is null, so any non-null URL counts as new.
     */
    private void startPlay() {
        Logger.info("AudioPlayerCapability", "startPlay latestUrl : " + this.latestUrl);
        PlayMessageBody body = this.getCurrentPayload();
        if (body == null) {
            return;
        }

        PlayMessageBody.Stream stream = body.audioItem.stream;
        if (stream == null) {
            return;
        }

        this.currentToken = stream.token;
        String url = null;
        if (!TextUtils.equals(this.latestUrl, stream.url)) {
            url = stream.url;
            this.latestUrl = url;
        }

        this.startRealPlay(url);
    }

    /**
     * Same clearing rules and notification as the ClearQueue branch of handleDirective.
     */
    private void handleClear(ClearMessageBody body) {
        if (body.clearBehavior == ClearMessageBody.ClearBehavior.CLEAR_ALL) {
            this.reporter.clearAndStop();
            this.clearPlayQueue();
        } else if (body.clearBehavior == ClearMessageBody.ClearBehavior.CLEAR_ENQUEUED) {
            this.reporter.clearQueue();
            this.keepOnlyNext();
        }

        this.notifyControlCallback();
    }

    /**
     * Example: queue [A, B, C] becomes [A]; an empty queue stays empty.
     */
    private void keepOnlyNext() {
        PlayMessageBody first = this.playQueue.poll();
        this.playQueue.clear();
        if (first != null) {
            this.playQueue.add(first);
        }

    }

    /**
     * Stops first because stopPlayer does nothing on an empty queue and needs the head item's id.
     */
    private void clearPlayQueue() {
        this.stopPlayer();
        this.playQueue.clear();
    }

    /**
     * A no-op on an empty queue. Otherwise it pauses tracking, saves the position into
     * pausedOffset and reloads the head item's id into the channel.
     */
    private void stopPlayer() {
        boolean isPlayQueueEmpty = this.playQueue.isEmpty();
        Logger.info("AudioPlayerCapability", "stop : isPlayQueueEmpty - " + isPlayQueueEmpty + ", state - " + this.reporter.state);
        if (!isPlayQueueEmpty) {
            this.pauseTracking();
            this.pausedOffset = this.channel.getPosition();
            this.channel.setUrl(this.getCurrentPayload().audioItem.audioItemId);
        }
    }

    /**
     * Given to ProgressReporter as its first task, which reports that the progress delay has
     * elapsed.
     */
    static final class GetOffsetTask implements Runnable {
        private final AudioPlayerReporter reporter;

        GetOffsetTask(AudioPlayerReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final void run() {
            this.reporter.reportProgressDelayElapsed();
        }
    }

    /**
     * Given to ProgressReporter as its second task, which reports that a progress interval has
     * elapsed.
     */
    static final class NotifyFinishedTask implements Runnable {
        private final AudioPlayerReporter reporter;

        NotifyFinishedTask(AudioPlayerReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final void run() {
            this.reporter.reportProgressIntervalElapsed();
        }
    }

    /**
     * Receives the channel's player callbacks; its flags describe the current stream and are reset
     * together in onStop.
     */
    public final class PlayerListener extends EmptyMediaPlayerListener {
        private boolean initFlag;
        /**
         * Set by onSeek so the next onStart is treated as a resume rather than a fresh start.
         */
        public boolean pendingPause;
        private boolean startedPlaying;
        /**
         * Keeps progress reporting from being scheduled more than once per stream.
         */
        private boolean progressReportScheduled;
        /**
         * True between the first onBuffer and the next onCompletion, so each stutter is reported
         * once.
         */
        private boolean stuttering;

        public PlayerListener() {
        }

        @Override
        public void onStart(String streamId) {
            super.onStart(streamId);
            Logger.info("AudioPlayerCapability", "onPlaying");
            AudioPlayerCapability.this.onPlayAudio(false);
            boolean hasProgressReport = false;
            if (!this.pendingPause || !this.startedPlaying) {
                this.pendingPause = false;
                this.startedPlaying = true;
                PlayMessageBody body = AudioPlayerCapability.this.playQueue.peek();
                if (body == null) {
                    return;
                }

                PlayMessageBody.Stream stream = body.audioItem.stream;
                if (stream == null) {
                    return;
                }

                long offset = stream.offsetInMilliseconds;
                Logger.debug("AudioPlayerCapability", "onPlaying---Duration----：" + AudioPlayerCapability.this.channel.getDuration());
                // Seeds the timer with the stream's start offset so elapsed time counts from where
                // playback began, not from zero.
                AudioPlayerCapability.this.positionTracker.setPosition(offset, AudioPlayerCapability.this.channel.getDuration());
                AudioPlayerCapability.this.reporter.start();
                if (!this.progressReportScheduled) {
                    if (stream.progressReport != null) {
                        PlayMessageBody.ProgressReport progressReport = stream.progressReport;
                        // Scheduling needs a positive delay or interval. Example: delay 0 and
                        // interval 0 schedule nothing, while delay 15000 schedules; the old
                        // schedule is cancelled first.
                        if (progressReport.progressReportDelayInMilliseconds > 0L || progressReport.progressReportIntervalInMilliseconds > 0L) {
                            hasProgressReport = true;
                        }
                    }

                    if (hasProgressReport) {
                        this.progressReportScheduled = true;
                        AudioPlayerCapability.this.reportScheduler.cancel();
                        AudioPlayerCapability.this.reportScheduler.schedule(stream.progressReport.progressReportDelayInMilliseconds, stream.progressReport.progressReportIntervalInMilliseconds);
                    }
                }
            } else {
                this.pendingPause = false;
                AudioPlayerCapability.this.reporter.resume();
            }

            // Resumes the elapsed timer and, if reports are scheduled, the progress scheduler.
            AudioPlayerCapability.this.cancelProgressReport();
            AudioPlayerCapability.this.notifyPlaying(streamId);
        }

        @Override
        public void onProgress(String streamId, long offset) {
            super.onProgress(streamId, offset);
            AudioPlayerCapability.this.notifyProgress(streamId, offset);
        }

        @Override
        public void onPause(String streamId) {
            Logger.info("AudioPlayerCapability", "onCompletion");
            AudioPlayerCapability.this.pauseTracking();
            AudioPlayerCapability.this.playQueue.poll();
            final AudioPlayerReporter reporter = AudioPlayerCapability.this.reporter;
            reporter.finish(new EmptyResponseListener() {
                @Override
                public void onResponses(List<TVSResponse> responses) {
                    // The finished notification is suppressed if any response carries a Play
                    // directive or the queue refilled meanwhile; a failed request always notifies.
                    final boolean[] isMediaPlaying = new boolean[]{false};
                    if (responses != null) {
                        Iterator<TVSResponse> iterator = responses.iterator();

                        while(iterator.hasNext()) {
                            TVSResponse tvsResponse = iterator.next();
                            String directiveName = tvsResponse.directive.header.name;
                            Logger.debug("AudioPlayerCapability", "onCompletion onAllResponseReceived: " + directiveName);
                            if ("Play".equals(directiveName)) {
                                isMediaPlaying[0] = true;
                                break;
                            }
                        }
                    }

                    Logger.debug("AudioPlayerCapability", "onCompletion onAllResponseReceived isMediaPlaying: " + isMediaPlaying[0]);
                    if (!isMediaPlaying[0] && AudioPlayerCapability.this.playQueue.isEmpty()) {
                        AudioPlayerCapability.this.notifyFinished();
                    }

                }

                @Override
                public void onError(int statusCode) {
                    Logger.debug("AudioPlayerCapability", "onCompletion onSucceed statusCode: " + statusCode);
                }

                @Override
                public void onErrorMessage(int errorCode, String errorMessage) {
                    Logger.debug("AudioPlayerCapability", "onCompletion onFailed errorCode: " + errorCode + ", errorMessage: " + errorMessage);
                    AudioPlayerCapability.this.notifyFinished();
                }
            });
            // The next item starts straight away and does not wait for the finish report's
            // responses.
            if (!AudioPlayerCapability.this.playQueue.isEmpty()) {
                AudioPlayerCapability.this.startPlay();
            }

            AudioPlayerCapability.this.notifyCompleted(streamId);
            AudioPlayerCapability.this.notifyControlCallback();
        }

        @Override
        public void onStop(String streamId) {
            super.onStop(streamId);
            Logger.info("AudioPlayerCapability", "onInit : " + streamId);
            AudioPlayerCapability.this.notifyInit(streamId);
            this.pendingPause = false;
            this.startedPlaying = false;
            this.progressReportScheduled = false;
            this.stuttering = false;
            AudioPlayerCapability.this.positionTracker.reset();
            this.initFlag = false;
        }

        @Override
        public void onResume(String streamId) {
            Logger.info("AudioPlayerCapability", "onStopped");
            super.onResume(streamId);
            AudioPlayerCapability.this.pauseTracking();
            AudioPlayerCapability.this.pausedOffset = AudioPlayerCapability.this.channel.getPosition();
            AudioPlayerCapability.this.reporter.stop();
            AudioPlayerCapability.this.notifyStopped(streamId);
        }

        @Override
        public void onSeek(String streamId) {
            Logger.info("AudioPlayerCapability", "onPaused");
            AudioPlayerCapability.this.pauseTracking();
            this.pendingPause = true;
            if (this.startedPlaying) {
                AudioPlayerCapability.this.reporter.pause();
            }
            AudioPlayerCapability.this.notifyPaused(streamId);
        }

        @Override
        public void onBuffer(String streamId) {
            super.onBuffer(streamId);
            if (!this.stuttering) {
                Logger.info("AudioPlayerCapability", "playbackStutterStarted");
                this.stuttering = true;
                AudioPlayerCapability.this.stutterStartTime = System.currentTimeMillis();
                AudioPlayerCapability.this.reporter.onBufferUnderrun();
            }

        }

        @Override
        public void onCompletion(String streamId) {
            super.onCompletion(streamId);
            Logger.info("AudioPlayerCapability", "playbackStutterFinished");
            if (this.stuttering) {
                this.stuttering = false;
                AudioPlayerCapability.this.stutterEndTime = System.currentTimeMillis();
                AudioPlayerCapability.this.reporter.onStutterFinished();
            }
        }

        @Override
        public void onError(String streamId, String error, IMediaPlayerListener.ErrorType errorType) {
            Logger.error("AudioPlayerCapability", "onError : " + error + ", isStartPlaying : " + this.startedPlaying);
            AudioPlayerCapability.this.playQueue.clear();
            AudioPlayerCapability.this.notifyError(streamId, error, errorType);
            AudioPlayerCapability.this.pauseTracking();
        }

        @Override
        public void onSwitch(String streamId) {
            super.onSwitch(streamId);
            Logger.info("AudioPlayerCapability", "onRelease:" + streamId);
            // Leads to a full release through doOnRelease.
            AudioPlayerCapability.this.doOnRelease();
        }
    }

    /**
     * Resets the token and URL to null, so the next Play is accepted and its URL is treated as
     * new. It then empties the queue, sets the state to IDLE, exits the channel and notifies the
     * common listener.
     */
    public final void doOnRelease() {
        Logger.info("AudioPlayerCapability", "doOnRelease");
        this.currentToken = null;
        this.latestUrl = null;
        this.pauseTracking();
        this.playQueue.clear();
        this.reporter.state = AudioPlayerState.IDLE;
        if (this.channel != null) {
            this.channel.exit(this.channelListener, false);
        }
        if (this.commonListener != null) {
            this.commonListener.onStopped(this);
        }
    }

    /**
     * Resumes the timer and the scheduler, the counterpart of pauseTracking.
     */
    private void cancelProgressReport() {
        this.positionTracker.resume();
        if (this.reportScheduler.isScheduled()) {
            this.reportScheduler.resume();
        }
    }

    /**
     * Pauses both the elapsed timer and the progress scheduler together, keeping the reported
     * offset and report timing in step.
     */
    private void pauseTracking() {
        this.positionTracker.pause();
        this.reportScheduler.pause();
    }

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    private PlayMessageBody getCurrentPayload() {
        if (this.playQueue.isEmpty()) {
            Logger.debug("AudioPlayerCapability", "startPlay-playQueue isEmpty ！！");
            return null;
        } else {
            return this.playQueue.peek();
        }
    }

    @Override
    public final void onDeactivate() {
        this.doOnRelease();
        if (this.channel != null) {
            this.channel.removeListener(this.mediaListener);
            this.channel = null;
        }

        this.pauseTracking();
        synchronized (LOCK) {
            this.listeners.clear();
        }
    }

    /**
     * Play needs the channel to be active and, when a guard is set, the guard to be running.
     * Example: an active channel with no guard returns true; an inactive channel returns false.
     */
    private boolean couldPlay() {
        boolean isForeground = this.channel.isActive();
        boolean couldPlay = true;
        if (this.playGuard != null) {
            couldPlay = this.playGuard.isRunning();
        }

        Logger.info("AudioPlayerCapability", "couldPlay : isForeground - " + isForeground + ", couldPlay : " + couldPlay);
        return isForeground && couldPlay;
    }

    /**
     * Only PLAYING, PAUSED, BUFFER_UNDERRUN, STOPPED and FINISHED read the timer; any other state,
     * such as IDLE or PREPARE_PLAYING, yields 0.
     */
    private long getCurrentOffsetInMilliseconds() {
        long offset = 0L;
        switch(this.reporter.state) {
        case PLAYING:
        case PAUSED:
        case BUFFER_UNDERRUN:
        case STOPPED:
        case FINISHED:
            offset = this.positionTracker.getElapsedMillis();
            break;
        default:
            break;
        }

        Logger.debug("AudioPlayerCapability", "getCurrentOffsetInMilliseconds offset:" + offset);
        return offset;
    }
}
