/*
 * A session picks its data path once, in open: either a local play component behind a data source
 * factory, or a streaming loader fed by an Rx request. It then prepares an AndroidMediaPlayer,
 * whose callbacks come back into this class. The wanted play flag is kept in playWhenReady, so a
 * setPlaying call made before preparation takes effect in onPrepared. After stop the stopped flag
 * makes the getters return 0 and makes setPlaying and seekTo return early, so the session is inert
 * for good. Player state changes are passed on to the component as lifecycle hooks, and stream
 * progress arrives through notifyEvent.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.components.LocalPlayComponent;
import com.tencent.blackkey.backend.frameworks.streaming.audio.components.SimpleUriLoader;
import com.tencent.blackkey.backend.frameworks.streaming.audio.path.PlayPathLoader;
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.media.player.OperationListener;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerStateChange;
import com.tencent.blackkey.media.player.cache.CacheEntry;
import com.tencent.blackkey.media.source.StreamSource;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

import java.io.IOException;
import java.util.Collections;

import dordara.wave.PlaybackException;
import dordara.wave.PlayerListener;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * One open of a uri in the app's own player: a play component (local uris) or the uri's stream
 * provider hands the data to a media player, and the player's events go on to a
 * {@link PlayerListener}. States as that listener gets them: 0 idle or loading, 1 prepared
 * (playing or paused), 2 completed.
 */
public final class PlaybackSession implements PlayerListenerCallback {
    private static final String TAG = "PlaybackSession";

    /** Makes the data source of one play and hears the session's events. */
    public interface Component {
        /**
         * The native source returned here is what the player's data source factory hands out from
         * getNativeDataSource.
         */
        @Nullable
        INativeDataSource getExtra();

        /**
         * open calls this only when canQueueFile is true, so pre is never null in that path.
         */
        void queueFile(@NonNull OperationListener pre);

        void onStateChanged(@NonNull PlayerStateChange stateChange);

        void onLoadingChanged(boolean isLoading);

        IDataSource createDataSource() throws DataSourceException;

        void onResume();

        void onStop();

        void onSeekStart();

        void onSeekEnd();

        void onBuffer();

        void onPause();

        @Nullable
        Throwable getError();

        @NonNull
        PlayStatConstants.PlayType getPlayType();

        void onCompletion();

        void onReleased();
    }

    /**
     * Together with contentLength, this is set from outside and read by notifyEvent event 7 to
     * scale the buffered position; at zero or below, the full duration counts as buffered.
     */
    public long totalLength;
    public long contentLength;

    @NonNull
    private final Context context;
    @Nullable
    private final PlayArgs playArgs;
    @NonNull
    private final PlayerListener listener;
    @Nullable
    private final OperationListener fileListener;
    private final BaseMediaPlayer mediaPlayer;
    private Component playComponent;
    /**
     * Volatile because the player's callbacks, which read these flags, may run on the threads that
     * the player factory starts.
     */
    private volatile boolean playWhenReady;
    private volatile boolean stopped;

    public PlaybackSession(@NonNull Context context, @Nullable PlayArgs playArgs, @NonNull PlayerListener listener,
                           @Nullable OperationListener fileListener) {
        this.context = context;
        this.playArgs = playArgs;
        this.listener = listener;
        this.fileListener = fileListener;
        // The player starts each worker through this lambda: a new named thread with the player's
        // uncaught exception handler set on it.
        this.mediaPlayer = new AndroidMediaPlayer(this, (runnable, handler) -> {
            Thread thread = new Thread(runnable, "playback-session-" + System.currentTimeMillis());
            thread.setUncaughtExceptionHandler(handler);
            thread.start();
        });
    }

    @Nullable
    public Component getPlayComponent() {
        return playComponent;
    }

    public void setPlayComponent(@Nullable Component playComponent) {
        this.playComponent = playComponent;
    }

    /**
     * A path or a file, content or resource uri is read by a {@link LocalPlayComponent}; so is the
     * file that the provider of the play args finds for them (a downloaded song's, a cached one's),
     * read as its entry's encryption says. Any other uri is streamed from what that provider
     * resolves, or as it is without args. Failures reach the listener.
     */
    public void open(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        try {
            // A null scheme is a bare file path; it is treated like file, content and
            // android.resource uris.
            boolean local = scheme == null || ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
            // A provider exists only for a non-local uri opened with play args; it is chosen by
            // the args' source.
            final StreamSource provider = local || playArgs == null ? null : ProviderRegistry.createProvider(playArgs.source);
            // The provider is the only candidate passed in. A non-null entry means a stored file
            // exists for these args, so it is played locally instead of streamed.
            CacheEntry entry = provider == null ? null : PlayPathLoader.findPlayer(Collections.singletonList(provider), playArgs, false);
            if (local || entry != null) {
                // A plain local uri is read with flags 0; a found entry's file is read with the
                // flags stored on the entry.
                playComponent = entry == null ? new LocalPlayComponent(this, uri, context, 0)
                        : new LocalPlayComponent(this, Uri.fromFile(entry.file), context, entry.flags);
                // The factory reads playComponent at each call, not when the factory is made, so
                // the player always gets the current component's sources.
                mediaPlayer.setDataSource(new IDataSourceFactory() {
                    @NonNull
                    @Override
                    public IDataSource createDataSource() throws DataSourceException {
                        return playComponent.createDataSource();
                    }

                    @Nullable
                    @Override
                    public INativeDataSource getNativeDataSource() {
                        return playComponent.getExtra();
                    }
                });
                if (canQueueFile()) {
                    playComponent.queueFile(fileListener);
                }
            } else {
                final PlayArgs args = playArgs;
                // With no args the request simply wraps the uri. With args, fromCallable delays
                // the provider's openStream until subscription, and subscribeOn moves that call
                // onto the io scheduler.
                Observable<StreamingRequest> request = args == null
                        ? Observable.just(new StreamingRequest(uri, null))
                        : Observable.fromCallable(() -> provider.openStream(args)).subscribeOn(Schedulers.io());
                mediaPlayer.setDataSource(context, new SimpleUriLoader(request));
            }
            // Loading is reported as true before prepare; onPrepared turns it off again.
            listener.onLoadingChanged(true);
            mediaPlayer.prepare();
        } catch (Exception e) {
            // The session is stopped first, so the listener gets state 0 before the error. A
            // non-IO exception is wrapped in an IOException so createForSource can take it.
            stop();
            listener.onError(PlaybackException.createForSource(e instanceof IOException ? (IOException) e : new IOException(e)));
        }
    }

    /** Files are offered for queueing only to a session that has a file listener. */
    public boolean canQueueFile() {
        return fileListener != null;
    }

    /** Plays (at once, or as soon as the player is prepared) or pauses. */
    public void setPlaying(boolean playing) {
        // A call that repeats the current flag is ignored, except a play request on a completed
        // player (state 7). Example: with playWhenReady true and state 7, setPlaying(true) gets
        // past this check and restarts playback.
        if (stopped || playWhenReady == playing && (!playing || mediaPlayer.getPlayerState() != 7)) return;
        playWhenReady = playing;
        int state = mediaPlayer.getPlayerState();
        // In states 3, 5 and 7 the player starts at once. In any other state only the flag is
        // stored, and onPrepared starts playback later.
        if (playing && (state == 3 || state == 5 || state == 7)) {
            mediaPlayer.start();
        } else if (!playing && state == 4) {
            mediaPlayer.pause();
        }
        // A start that is still pending reports false here; onStarted reports true once the player
        // really plays.
        listener.onPlayingChanged(playing && mediaPlayer.isPlaying());
        update();
    }

    public boolean isPlaying() {
        return !stopped && playWhenReady;
    }

    public void seekTo(int positionMs) {
        // After stop the player has been released, so no seek is sent to it.
        if (stopped) return;
        // The component hears onSeekStart here, and onSeekEnd when onSeekComplete comes back.
        if (playComponent != null) playComponent.onSeekStart();
        mediaPlayer.seekTo(positionMs);
    }

    public long getPosition() {
        // A stopped session reads 0 instead of asking the released player.
        return stopped ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return stopped ? 0 : mediaPlayer.getDuration();
    }

    /** 1 while prepared, started or paused, 2 once completed, else 0. */
    public int getPlaybackState() {
        if (stopped) return 0;
        switch (mediaPlayer.getPlayerState()) {
            case 3:
            case 4:
            case 5:
                return 1;
            case 7:
                return 2;
            default:
                return 0;
        }
    }

    /** Tells the listener the current state. */
    public void update() {
        listener.onPlayerStateChanged(playWhenReady, getPlaybackState());
    }

    /** Stops and releases the player; a stopped session stays stopped. */
    public void stop() {
        // Repeated calls do nothing, so the player is stopped and released only once.
        if (stopped) return;
        stopped = true;
        playWhenReady = false;
        mediaPlayer.stop();
        mediaPlayer.release();
        // Idle state is reported directly, because update and onStateChanged stop reporting once
        // stopped is set.
        listener.onPlayerStateChanged(false, 0);
        if (playComponent != null) playComponent.onReleased();
    }

    /**
     * Stream events of the components: 1 buffering starts, 2 it ends, 7 bytes arrived (contentLength
     * of totalLength), 4 the whole content is there.
     */
    public void notifyEvent(int what, int arg1, int arg2, @Nullable Object extra) {
        switch (what) {
            case 1:
                listener.onLoadingChanged(true);
                break;
            case 2:
                listener.onLoadingChanged(false);
                break;
            case 4:
            case 7:
                long duration = getDuration();
                // Event 7 scales the duration by the fraction received, capped at 1 by min.
                // Example: duration 200000 ms, contentLength 30 and totalLength 120 give 200000 *
                // 30 / 120 = 50000 ms buffered. Event 4, or an unknown totalLength, reports the
                // full duration.
                long buffered = what == 4 || totalLength <= 0 ? duration : duration * Math.min(contentLength, totalLength) / totalLength;
                listener.onBufferChanged(getPosition(), buffered);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared(BaseMediaPlayer player) {
        listener.onLoadingChanged(false);
        // This starts playback that setPlaying(true) asked for before the player was prepared.
        if (playWhenReady && !stopped) player.start();
    }

    @Override
    public void onStarted(BaseMediaPlayer player) {
        listener.onPlayingChanged(true);
    }

    @Override
    public void onCompletion(BaseMediaPlayer player) {
        // The component hears completion before the listener is told that playing stopped.
        if (playComponent != null) playComponent.onCompletion();
        listener.onPlayingChanged(false);
    }

    @Override
    public void onSeekComplete(BaseMediaPlayer player, int position) {
        if (playComponent != null) playComponent.onSeekEnd();
        listener.onPositionChanged(position);
    }

    @Override
    public void onStateChanged(BaseMediaPlayer player, int state) {
        // Read into a local once, so every branch below uses the same component even if
        // setPlayComponent runs meanwhile.
        Component component = playComponent;
        if (component != null) {
            // Player states map to component hooks this way: 2 is buffering, 4 is resume, 5 is
            // pause and 6 is stop; other states only trigger the update.
            if (state == 2) component.onBuffer();
            else if (state == 4) component.onResume();
            else if (state == 5) component.onPause();
            else if (state == 6) component.onStop();
        }
        // Skipped after stop, which has already reported state 0.
        if (!stopped) update();
    }

    @Override
    public void onError(BaseMediaPlayer player, int what, int extra, int code) {
        // The component's own error, when it has one, becomes the cause. The numbers what, extra
        // and code are carried in the exception's long array.
        Throwable cause = playComponent == null ? null : playComponent.getError();
        listener.onError(new PlaybackException("播放错误(" + what + ":" + extra + ")", cause,
                new long[]{what, extra, code}));
    }
}
