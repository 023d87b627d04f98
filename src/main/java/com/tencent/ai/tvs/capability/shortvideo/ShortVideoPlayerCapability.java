/*
 * Plays short videos on a media channel in response to Play and Stop directives and reports
 * playback state upstream. handleDirective stops the current item, stores the new play message and
 * loads its stream into the channel, playing at once only when the channel is active and the
 * optional checker allows it. Player events from the channel arrive in PlayerListener, which
 * drives AudioPlayerReporter, the ElapsedTimer tracking elapsed time and the scheduled
 * ProgressReporter, then relays most events to the registered listeners. reportInfoProvider
 * exposes the shared token, offset and stutter fields to the reporter, and onDeactivate detaches
 * everything from the channel.
 */
package com.tencent.ai.tvs.capability.shortvideo;

import com.tencent.ai.tvs.observer.MediaChannelObserver;
import com.tencent.ai.tvs.capability.audiocommon.data.PlaybackStateMessageBody;
import com.tencent.ai.tvs.capability.audiocommon.data.PlayerInfo;
import com.tencent.ai.tvs.capability.audiocommon.report.AudioPlayerReporter;
import com.tencent.ai.tvs.capability.audiocommon.report.AudioPlayerState;
import com.tencent.ai.tvs.capability.audiocommon.report.ElapsedTimer;
import com.tencent.ai.tvs.capability.audiocommon.report.ProgressReporter;
import com.tencent.ai.tvs.capability.shortvideo.data.ShortVideoPlayMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.capability.userinterface.UserInterfaceCapability;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.MediaChannel;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.MediaPlayerUtil;
import com.tencent.ai.tvs.tvsinterface.EmptyMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;
import com.tencent.ai.tvs.tvsinterface.LifecycleCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShortVideoPlayerCapability extends Capability {
    /**
     * Static, so one monitor guards listener iteration and clearing across every instance of this
     * class.
     */
    private static final Object lock = new Object();
    private ShortVideoPlayMessageBody playMessageBody;
    /**
     * Token of the stream last started; empty until the first Play with a stream, and read by
     * getContext and the reporter.
     */
    private String playToken = "";
    /**
     * Channel position saved by stopPlayback, used as the fallback offset when the player reports
     * zero duration and zero position.
     */
    private long lastOffset = 0L;
    /**
     * Wall-clock times from System.currentTimeMillis at the last stutter start and end;
     * getStutterOffsetMillis returns their difference.
     */
    private long stutterEndTime;
    private long stutterStartTime;
    private PlayerListener playerListener;
    private AudioPlayerReporter playbackReporter;
    private ChannelController mediaChannel;
    private MediaChannelObserver mediaPlayerController;
    private ElapsedTimer progressTracker;
    private ProgressReporter progressReporter;
    /**
     * CopyOnWriteArrayList of external listeners; each notify method iterates it under lock, and
     * onDeactivate clears it.
     */
    private List<IMediaPlayerListener> listeners;
    /**
     * Optional gate for starting playback; while null, canPlay treats it as running.
     */
    private LifecycleCallback couldPlayChecker;
    private UserInterfaceCapability userInterfaceCapability;
    /**
     * Gives the reporter live values read from this capability's fields, so each report carries
     * the token, offset and stutter timing at the moment it is read.
     */
    private AudioPlayerReporter.PlaybackInfoSource reportInfoProvider = new AudioPlayerReporter.PlaybackInfoSource() {
        @Override
        public final String getToken() {
            return ShortVideoPlayerCapability.this.playToken;
        }

        @Override
        public final long getOffsetInMilliseconds() {
            return ShortVideoPlayerCapability.this.getCurrentOffsetInMilliseconds();
        }

        @Override
        public final long getDurationMillis() {
            // The player reports nothing after a stop, so fall back to the position saved then
            if (ShortVideoPlayerCapability.this.mediaChannel.getDuration() == 0L && ShortVideoPlayerCapability.this.mediaChannel.getPosition() == 0L) {
                return ShortVideoPlayerCapability.this.lastOffset;
            }
            // Returns the channel position, not the duration: e.g. duration 0 and position 0 after
            // a stop gives lastOffset, while position 42000 gives 42000.
            return ShortVideoPlayerCapability.this.mediaChannel.getPosition();
        }

        @Override
        public final long getStutterOffsetMillis() {
            // Example: a stutter that started at 1000 and finished at 1750 gives 750 ms.
            return ShortVideoPlayerCapability.this.stutterEndTime - ShortVideoPlayerCapability.this.stutterStartTime;
        }
    };

    /**
     * Builds the channel observer and registers playerListener only when a channel is given; the
     * reporter, timer and ProgressReporter are created either way.
     */
    public ShortVideoPlayerCapability(ChannelController channelController, RequestSender requestSender, UserInterfaceCapability userInterface, CapabilityHost host) {
        super("TvsShortVideoPlayer", requestSender, host);
        this.playerListener   = new PlayerListener();
        this.userInterfaceCapability = userInterface;
        this.mediaChannel   = channelController;
        if (this.mediaChannel != null) {
            // Observer whose hooks act on the channel through the stored play message's video item
            // id, and do nothing while no Play has been stored.
            this.mediaPlayerController = new MediaChannelObserver(this.mediaChannel, false, requestSender) {
                @Override
                public final PlayerInfo getPlayerInfo(boolean flag) {
                    // Returns null when flag is true; otherwise a snapshot with the provider's
                    // token and offset, an empty id and the reporter's display state name.
                    if (!flag) {
                        PlayerInfo info = new PlayerInfo();
                        info.token = ShortVideoPlayerCapability.this.reportInfoProvider.getToken();
                        info.id = "";
                        info.offsetInMillseconds = ShortVideoPlayerCapability.this.reportInfoProvider.getOffsetInMilliseconds();
                        info.playerActivity = ShortVideoPlayerCapability.this.playbackReporter.getDisplayState().name();
                        info.type = "ShortVideoPlayer";
                        return info;
                    }
                    return null;
                }

                @Override
                public final void onForeground(String id) {
                    if (ShortVideoPlayerCapability.this.playMessageBody != null) {
                        // Hands the reporter's current state and the item id to
                        // MediaPlayerUtil.playByState.
                        MediaPlayerUtil.playByState(channelController, ShortVideoPlayerCapability.this.playbackReporter.state, ShortVideoPlayerCapability.this.playMessageBody.videoItem.videoItemId);
                    }
                }

                @Override
                public final void onBackground(String id) {
                    if (ShortVideoPlayerCapability.this.playMessageBody != null) {
                        // On background the item is prepared by id rather than played.
                        channelController.prepare(ShortVideoPlayerCapability.this.playMessageBody.videoItem.videoItemId);
                    }
                }

                @Override
                public final void onReset() {
                    if (ShortVideoPlayerCapability.this.playMessageBody != null) {
                        // Reset passes the item id, not the stream URL, to setUrl, the same call
                        // stopPlayback makes.
                        channelController.setUrl(ShortVideoPlayerCapability.this.playMessageBody.videoItem.videoItemId);
                    }
                }
            };
            this.mediaChannel.addListener(this.playerListener);
        }
        // The reporter reads token, offset and stutter values back through reportInfoProvider.
        this.playbackReporter = new AudioPlayerReporter(this.mName, requestSender, this.reportInfoProvider);
        this.progressTracker = new ElapsedTimer();
        // ProgressReporter receives both report tasks and progressTracker; onStart later schedules
        // it with the stream's delay and interval.
        this.progressReporter = new ProgressReporter(new PlaybackReportTask(this.playbackReporter), new StopReportTask(this.playbackReporter), this.progressTracker);
        synchronized (lock) {
            this.listeners = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Relays the player's onStop to each registered listener; PlayerListener.onStop calls this
     * before clearing its flags.
     */
    private void notifyInit(String id) {
        synchronized (lock) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onStop(id);
            }
        }
    }

    /**
     * Relays progress values unchanged to each listener.
     */
    private void notifyProgress(String id, long progress) {
        synchronized (lock) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onProgress(id, progress);
            }
        }
    }

    /**
     * Relays player errors to each listener after the reporter has been told of the failure.
     */
    private void notifyError(String id, String detail, IMediaPlayerListener.ErrorType type) {
        synchronized (lock) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onError(id, detail, type);
            }
        }
    }

    /**
     * Runs the same sequence as the Play branch of handleDirective.
     */
    private void applyPlayMessage(ShortVideoPlayMessageBody messageBody) {
        ShortVideoPlayMessageBody.VideoItem item = messageBody.videoItem;
        this.stopPlayback();
        ShortVideoPlayMessageBody.Stream stream = item.stream;
        String url = stream.url;
        String token = stream.token;
        long offsetInMilliseconds = stream.offsetInMilliseconds;
        Logger.debug("ShortVideoCapability", "URL:" + url);
        Logger.info("ShortVideoCapability", "StreamId:" + token + ", Offset:" + offsetInMilliseconds);
        this.playMessageBody = messageBody;
        this.startPlayback();
    }

    /**
     * Asks the channel manager to exit channels above the short-video priority; force is true from
     * startPlayback and the Play branch, false from a player start event; does nothing if the host
     * has no channel manager.
     */
    private void requestChannel(boolean force) {
        ChannelManager channelManager = this.mHost.getChannelManager();
        if (channelManager != null) {
            channelManager.exitHigherChannels(MediaChannel.SHORT_VIDEO.priority, force);
        }
    }

    /**
     * Relays the player's onStart, after reporting has been resumed, to each listener.
     */
    private void notifyPlaying(String id) {
        synchronized (lock) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onStart(id);
            }
        }
    }

    /**
     * Relays onSeek to each listener after the reporter has been paused.
     */
    private void notifyPaused(String id) {
        synchronized (lock) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onSeek(id);
            }
        }
    }

    private void resetPlayer() {
        this.stopPlayback();
    }

    /**
     * Relays onResume to each listener after the reporter has been stopped.
     */
    private void notifyStopped(String id) {
        synchronized (lock) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onResume(id);
            }
        }
    }

    /**
     * Loads the stored stream into the channel; returns without change if no play message or no
     * stream is stored.
     */
    private void startPlayback() {
        if (this.playMessageBody == null) {
            return;
        }
        ShortVideoPlayMessageBody.Stream stream = this.playMessageBody.videoItem.stream;
        if (stream == null) {
            return;
        }
        // With PREPARE_PLAYING set, getCurrentOffsetInMilliseconds returns 0 until the reporter
        // moves to a later playback state.
        this.playbackReporter.state = AudioPlayerState.PREPARE_PLAYING;
        this.playToken = stream.token;
        String url = stream.url;
        long offsetInMilliseconds = stream.offsetInMilliseconds;
        String videoItemId = this.playMessageBody.videoItem.videoItemId;
        IMediaPlayer.MediaSource source = new IMediaPlayer.MediaSource(videoItemId, url, IMediaPlayer.PlayerMode.VIDEO_MODE);
        this.mediaChannel.setSource(source);
        // The long offset is narrowed to int, so offsets above 2147483647 ms (about 24.8 days)
        // wrap around.
        this.mediaChannel.playFrom(videoItemId, (int) offsetInMilliseconds);
        // The channel is requested with force before canPlay reads isActive.
        this.requestChannel(true);
        if (this.canPlay()) {
            this.mediaChannel.play(videoItemId);
        }
        // exit receives the observer with true here and with false in onDeactivate.
        this.mediaChannel.exit(this.mediaPlayerController, true);
    }

    /**
     * Relays onPause to each listener after the reporter has been told the item finished.
     */
    private void notifyCompletion(String id) {
        synchronized (lock) {
            for (IMediaPlayerListener listener : this.listeners) {
                listener.onPause(id);
            }
        }
    }

    /**
     * The timer always resumes, but the progress reporter only if onStart scheduled it for the
     * current item.
     */
    private void startReporting() {
        this.progressTracker.resume();
        if (this.progressReporter.isScheduled()) {
            this.progressReporter.resume();
        }
    }

    /**
     * Pauses both the elapsed timer and the progress reports; called from stopPlayback,
     * onDeactivate and the error, pause, resume and seek handlers.
     */
    private void stopReporting() {
        this.progressTracker.pause();
        this.progressReporter.pause();
    }

    /**
     * Returns early without a channel (e.g. after onDeactivate) or without a stored play message;
     * otherwise pauses reporting, saves the position to lastOffset and calls setUrl with the item
     * id.
     */
    private void stopPlayback() {
        if (this.mediaChannel == null) {
            return;
        }
        boolean isPlayEmpty = this.playMessageBody == null;
        Logger.info("ShortVideoCapability", "stop : isPlayEmpty - " + isPlayEmpty + ", state - " + this.playbackReporter.state);
        if (isPlayEmpty) {
            return;
        }
        this.stopReporting();
        this.lastOffset = this.mediaChannel.getPosition();
        this.mediaChannel.setUrl(this.playMessageBody.videoItem.videoItemId);
    }

    /**
     * Playback starts only when the channel is active and couldPlayChecker, if set, is running.
     */
    private boolean canPlay() {
        boolean isForeground = this.mediaChannel.isActive();
        boolean couldPlay = this.couldPlayChecker != null ? this.couldPlayChecker.isRunning() : true;
        Logger.info("ShortVideoCapability", "couldPlay : isForeground - " + isForeground + ", couldPlay : " + couldPlay);
        return isForeground && couldPlay;
    }

    /**
     * Example: in PREPARE_PLAYING the result is 0; in PAUSED it is the elapsed time
     * progressTracker has accumulated.
     */
    private long getCurrentOffsetInMilliseconds() {
        long offset = 0L;
        // Only states after playback has started have a meaningful elapsed time
        switch (this.playbackReporter.state) {
            case PLAYING:
            case PAUSED:
            case BUFFER_UNDERRUN:
            case STOPPED:
            case FINISHED:
                offset = this.progressTracker.getElapsedMillis();
                break;
        }
        Logger.debug("ShortVideoCapability", "getCurrentOffsetInMilliseconds offset:" + offset);
        return offset;
    }

    /**
     * The last body flag compares by reference whether the host's audio player info object is this
     * channel.
     */
    @Override
    public final CapabilityContext getContext() {
        Header header = new Header("TvsShortVideoPlayer", "PlaybackState");
        PlaybackStateMessageBody body;
        body = new PlaybackStateMessageBody(this.playToken, this.mediaChannel.getPosition(), this.playbackReporter.getDisplayState().name(), this.mHost.getAudioPlayerInfo() == this.mediaChannel);
        return new CapabilityContext(header, body);
    }

    @Override
    public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener errorListener) throws TVSDirectiveException {
        Logger.debug("ShortVideoCapability", "tvs-play-directive:" + directive.pendingId);
        String name = directive.header.name;
        Logger.debug("ShortVideoCapability", "tvs-play-directiveName:" + name);
        if ("Play".equals(name)) {
            // The body is cast without a check, so a Play directive must carry a
            // ShortVideoPlayMessageBody.
            ShortVideoPlayMessageBody messageBody = (ShortVideoPlayMessageBody) directive.body;
            ShortVideoPlayMessageBody.VideoItem item = messageBody.videoItem;
            // Stopping before playMessageBody is reassigned makes stopPlayback save the old item's
            // position and call setUrl with the old item id.
            this.stopPlayback();
            ShortVideoPlayMessageBody.Stream stream = item.stream;
            String url = stream != null ? stream.url : null;
            String token = stream != null ? stream.token : null;
            long offsetInMilliseconds = stream != null ? stream.offsetInMilliseconds : 0L;
            Logger.debug("ShortVideoCapability", "URL:" + url);
            Logger.info("ShortVideoCapability", "StreamId:" + token + ", Offset:" + offsetInMilliseconds);
            // The body is stored even when its stream is null; nothing is then loaded and the
            // previous item stays stopped.
            this.playMessageBody = messageBody;
            if (this.playMessageBody != null) {
                ShortVideoPlayMessageBody.Stream playStream = this.playMessageBody.videoItem.stream;
                // From here the branch repeats startPlayback step by step.
                if (playStream != null) {
                    this.playbackReporter.state = AudioPlayerState.PREPARE_PLAYING;
                    this.playToken = playStream.token;
                    String playUrl = playStream.url;
                    long playOffset = playStream.offsetInMilliseconds;
                    String videoItemId = this.playMessageBody.videoItem.videoItemId;
                    IMediaPlayer.MediaSource source = new IMediaPlayer.MediaSource(videoItemId, playUrl, IMediaPlayer.PlayerMode.VIDEO_MODE);
                    this.mediaChannel.setSource(source);
                    this.mediaChannel.playFrom(videoItemId, (int) playOffset);
                    this.requestChannel(true);
                    boolean foreground = this.mediaChannel.isActive();
                    boolean couldPlay = this.couldPlayChecker != null ? this.couldPlayChecker.isRunning() : true;
                    Logger.info("ShortVideoCapability", "couldPlay : isForeground - " + foreground + ", couldPlay : " + couldPlay);
                    if (foreground && couldPlay) {
                        this.mediaChannel.play(videoItemId);
                    }
                    // Same order as startPlayback: source, start offset, forced channel request,
                    // conditional play, then exit with true.
                    this.mediaChannel.exit(this.mediaPlayerController, true);
                }
            }
        } else if ("Stop".equals(name)) {
            // Stop only stops the current item; playMessageBody is kept, so the observer hooks
            // still act on its id.
            this.stopPlayback();
        } else {
            throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION, "audioPlayer cannot handle the directive");
        }
    }

    @Override
    public final void onDeactivate() {
        if (this.mediaChannel != null) {
            this.mediaChannel.removeListener(this.playerListener);
            this.mediaChannel.exit(this.mediaPlayerController, false);
            this.mediaChannel = null;
        }
        this.stopReporting();
        synchronized (lock) {
            this.listeners.clear();
        }
    }

    /**
     * Report job handed to ProgressReporter first; each run calls reportProgressDelayElapsed.
     */
    static final class PlaybackReportTask implements Runnable {
        private final AudioPlayerReporter reporter;

        PlaybackReportTask(AudioPlayerReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final void run() {
            this.reporter.reportProgressDelayElapsed();
        }
    }

    /**
     * Second report job; each run calls reportProgressIntervalElapsed.
     */
    static final class StopReportTask implements Runnable {
        private final AudioPlayerReporter reporter;

        StopReportTask(AudioPlayerReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final void run() {
            this.reporter.reportProgressIntervalElapsed();
        }
    }

    /**
     * Receives the channel's player events and keeps per-item flags that onStop clears for the
     * next item. The start, progress, error, pause, resume, stop and seek handlers relay to
     * external listeners under the same callback name they received.
     */
    public final class PlayerListener extends EmptyMediaPlayerListener {
        private boolean seekPending;
        /**
         * Keeps progress reports from being rescheduled on each start; reset only by onStop.
         */
        private boolean progressReportScheduled;
        /**
         * True once a first start has been seen for the current item; onSeek pauses the reporter
         * only when it is set.
         */
        private boolean started;
        /**
         * Collapses repeated onBuffer events into one stutter until onCompletion ends it.
         */
        private boolean stuttering;
        /**
         * Set by onSeek, so the next onStart with started true only resumes the reporter.
         */
        public boolean resumeOnPlay;

        @Override
        public final void onStart(String id) {
            super.onStart(id);
            Logger.info("ShortVideoCapability", "onPlaying");
            // Requests the channel without force on every start.
            ShortVideoPlayerCapability.this.requestChannel(false);
            // A start after a pause is only a resume of the current item
            if (this.resumeOnPlay && this.started) {
                this.resumeOnPlay = false;
                ShortVideoPlayerCapability.this.playbackReporter.resume();
            } else {
                this.resumeOnPlay = false;
                this.started = true;
                if (ShortVideoPlayerCapability.this.playMessageBody == null) {
                    // Returning here skips startReporting and notifyPlaying for a start without a
                    // play message or stream.
                    return;
                }
                ShortVideoPlayMessageBody.Stream stream = ShortVideoPlayerCapability.this.playMessageBody.videoItem.stream;
                if (stream == null) {
                    return;
                }
                long offsetInMilliseconds = stream.offsetInMilliseconds;
                Logger.debug("ShortVideoCapability", "onPlaying---Duration----：" + ShortVideoPlayerCapability.this.mediaChannel.getDuration());
                // Seeds progressTracker with the stream's start offset and the channel's current
                // duration.
                ShortVideoPlayerCapability.this.progressTracker.setPosition(offsetInMilliseconds, ShortVideoPlayerCapability.this.mediaChannel.getDuration());
                ShortVideoPlayerCapability.this.playbackReporter.start();
                if (!this.progressReportScheduled) {
                    // Reports are scheduled when either value is positive: delay 0 with interval
                    // 15000 schedules; both 0, or no progressReport, does not.
                    boolean report = stream.progressReport != null && (stream.progressReport.progressReportDelayInMilliseconds > 0L || stream.progressReport.progressReportIntervalInMilliseconds > 0L);
                    if (report) {
                        this.progressReportScheduled = true;
                        // Any earlier schedule is cancelled before the new one is set.
                        ShortVideoPlayerCapability.this.progressReporter.cancel();
                        ShortVideoPlayerCapability.this.progressReporter.schedule(stream.progressReport.progressReportDelayInMilliseconds, stream.progressReport.progressReportIntervalInMilliseconds);
                    }
                }
            }
            // Runs for both resumes and first starts; the progress reporter resumes only if it was
            // scheduled.
            ShortVideoPlayerCapability.this.startReporting();
            ShortVideoPlayerCapability.this.notifyPlaying(id);
        }

        @Override
        public final void onProgress(String id, long progress) {
            super.onProgress(id, progress);
            ShortVideoPlayerCapability.this.notifyProgress(id, progress);
        }

        @Override
        public final void onError(String id, String detail, IMediaPlayerListener.ErrorType type) {
            Logger.error("ShortVideoCapability", "onRecognizeError");
            PlaybackStateMessageBody body;
            // The offset sent is the channel position, or lastOffset if the player reports zero
            // for both, and the state is left null.
            body = new PlaybackStateMessageBody(ShortVideoPlayerCapability.this.reportInfoProvider.getToken(),
                    ShortVideoPlayerCapability.this.reportInfoProvider.getDurationMillis(),
                    null,
                    ShortVideoPlayerCapability.this.mHost.getAudioPlayerInfo() == ShortVideoPlayerCapability.this.mediaChannel);
            // Failure is reported before reporting is paused and listeners are told.
            ShortVideoPlayerCapability.this.playbackReporter.fail(type, body);
            ShortVideoPlayerCapability.this.stopReporting();
            ShortVideoPlayerCapability.this.notifyError(id, detail, type);
        }


        @Override
        public final void onPause(String id) {
            Logger.info("ShortVideoCapability", "onCompletion");
            ShortVideoPlayerCapability.this.stopReporting();
            // finish receives null, after reporting has been paused.
            ShortVideoPlayerCapability.this.playbackReporter.finish(null);
            ShortVideoPlayerCapability.this.notifyCompletion(id);
        }

        /**
         * Pauses reporting, stops the reporter and relays; unlike onSeek it does not set
         * resumeOnPlay.
         */
        @Override
        public final void onResume(String id) {
            Logger.info("ShortVideoCapability", "onStopped");
            super.onResume(id);
            ShortVideoPlayerCapability.this.stopReporting();
            ShortVideoPlayerCapability.this.playbackReporter.stop();
            ShortVideoPlayerCapability.this.notifyStopped(id);
        }

        @Override
        public final void onStop(String id) {
            super.onStop(id);
            Logger.info("ShortVideoCapability", "onInit : " + id);
            // Listeners are told before the flags and timer are reset, so the next onStart counts
            // as a first start and may schedule reports again.
            ShortVideoPlayerCapability.this.notifyInit(id);
            this.resumeOnPlay = false;
            this.started = false;
            this.progressReportScheduled = false;
            this.stuttering = false;
            ShortVideoPlayerCapability.this.progressTracker.reset();
            this.seekPending = false;
        }

        @Override
        public final void onSeek(String id) {
            Logger.info("ShortVideoCapability", "onPaused");
            ShortVideoPlayerCapability.this.stopReporting();
            // Marks the next onStart as a resume of this item.
            this.resumeOnPlay = true;
            if (this.started) {
                ShortVideoPlayerCapability.this.playbackReporter.pause();
            }
            ShortVideoPlayerCapability.this.notifyPaused(id);
        }

        @Override
        public final void onBuffer(String id) {
            super.onBuffer(id);
            if (!this.stuttering) {
                Logger.info("ShortVideoCapability", "playbackStutterStarted");
                this.stuttering = true;
                // Only the first onBuffer of a stutter records the start time and reports the
                // underrun.
                ShortVideoPlayerCapability.this.stutterStartTime = System.currentTimeMillis();
                ShortVideoPlayerCapability.this.playbackReporter.onBufferUnderrun();
            }
        }

        @Override
        public final void onCompletion(String id) {
            super.onCompletion(id);
            // Logged on every call, but the end time and onStutterFinished apply only while a
            // stutter is open.
            Logger.info("ShortVideoCapability", "playbackStutterFinished");
            if (this.stuttering) {
                this.stuttering = false;
                ShortVideoPlayerCapability.this.stutterEndTime = System.currentTimeMillis();
                ShortVideoPlayerCapability.this.playbackReporter.onStutterFinished();
            }
        }
    }
}
