/*
 * Plays one song by decoding it in software. A setDataSource call wraps the source in a factory,
 * prepare builds a NativeDecoder or MediaCodecDecoder on an executor thread, and start launches
 * one loop thread that decodes, passes the PCM through the audio listeners and writes it to an
 * AudioTrack. The calling threads and the loop share the state, decoder, track and pending seek,
 * guarded by one lock that the loop waits on while not started. Calls must keep the state order: a
 * source only in state 0, prepare from 1 or 6, start from 3, 5 or 7. Events are posted to the
 * listener callback through a Handler, so they arrive after the state has already changed.
 */
package com.tencent.qqmusic.mediaplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audioplaylist.TrackInfo;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.codec.MediaCodecDecoder;
import com.tencent.qqmusic.mediaplayer.codec.NativeDecoder;
import com.tencent.qqmusic.mediaplayer.network.DefaultHttpClient;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPService;
import com.tencent.qqmusic.mediaplayer.sink.DataSink;
import com.tencent.qqmusic.mediaplayer.sink.FileDataSink;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DefaultLoader;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.HttpDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;
import com.tencent.qqmusic.mediaplayer.upstream.UriLoader;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The software decoding player: a decoder of the player's native library turns the source into
 * 16-bit PCM, the audio listeners process it and an AudioTrack plays it, on a thread of the given
 * executor. Events go to the listener on the given looper (the main looper when none).
 * Errors: what 91 = preparing failed (extra 1 no source, 2 the decoder's init failed, code = its
 * return), 92 = decoding or output failed.
 */
public class CommonPlayer extends BaseMediaPlayer {

    private static final String TAG = "CommonPlayer";
    /**
     * Besides the extras in the class comment, an uncaught exception on the preparing thread
     * reports this error with extra 3.
     */
    public static final int ERROR_PREPARE = 91;
    /**
     * Playing errors use extra 1 for an uncaught exception in the loop, 2 for a negative decode
     * result with that result as code, and 3 for a failed AudioTrack write while still started.
     */
    public static final int ERROR_PLAYING = 92;

    private PlayerListenerCallback callback;
    /**
     * Callbacks run on this handler's looper, never on the decoding thread.
     */
    private final Handler eventHandler;
    /** The system's MediaCodec decodes instead of the native library. */
    private final boolean preferMediaCodec;
    /**
     * Runs prepareInternal and playLoop, each with its own handler for uncaught exceptions.
     */
    private final QMThreadExecutor executor;
    /**
     * Copy-on-write, so the loop can walk the chain while other threads add or remove listeners.
     */
    private final List<IAudioListener> audioListeners = new CopyOnWriteArrayList<>();
    /**
     * Guards state changes, decoder, track and threadStarted; the loop waits on it while not
     * started, and releaseResources waits on it for the loop to end.
     */
    private final Object lock = new Object();

    /**
     * Player state, 0 to 9 as listed in BaseMediaPlayer; changed only through transferStateTo.
     */
    private volatile int state = 0;
    private IDataSourceFactory sourceFactory;
    private BaseDecoder decoder;
    private AudioInformation information;
    private AudioTrack audioTrack;
    private float leftVolume = 1f, rightVolume = 1f;
    private int streamType = AudioManager.STREAM_MUSIC;
    private int usage = AudioAttributes.USAGE_MEDIA, contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
    private boolean useLegacyStreamType = false;
    /**
     * Seek target in milliseconds for the loop to apply; -1 when there is none.
     */
    private volatile int pendingSeek = -1;
    /**
     * Last known play position; seekTo sets it at once and the loop sets it after each write.
     */
    private volatile long positionMs = 0;
    /**
     * True while a loop thread is running, so start never launches a second one.
     */
    private boolean threadStarted = false;

    public CommonPlayer(PlayerListenerCallback callback) {
        // The default executor starts a fresh thread per task, named with the current time and
        // given the uncaught-exception handler.
        this(callback, null, false, (runnable, handler) -> {
            Thread thread = new Thread(runnable, "common-player-" + System.currentTimeMillis());
            thread.setUncaughtExceptionHandler(handler);
            thread.start();
        });
    }

    public CommonPlayer(PlayerListenerCallback callback, Looper looper, boolean preferMediaCodec, QMThreadExecutor executor) {
        this.callback = callback;
        // A null looper sends events to the main thread.
        this.eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.preferMediaCodec = preferMediaCodec;
        this.executor = executor;
    }

    private void post(Runnable r) {
        eventHandler.post(r);
    }

    /**
     * Moves to state 9 before the error is posted, so the listener's onError finds the player
     * already in the error state.
     */
    private void fail(int what, int extra, int code) {
        Logger.e(TAG, "error what = " + what + ", extra = " + extra + ", code = " + code);
        transferStateTo(9);
        PlayerListenerCallback cb = callback;
        if (cb != null) post(() -> cb.onError(this, what, extra, code));
    }

    /**
     * Sources may only be set when idle, that is on a new player or after reset.
     */
    private void checkIdle() {
        if (state != 0) throw new IllegalStateException("setDataSource in state " + state);
    }

    /**
     * Every accepted source ends here: the state is checked for 0, the factory is kept for
     * prepare, and the state moves to 1.
     */
    private void setSource(IDataSourceFactory factory) {
        checkIdle();
        sourceFactory = factory;
        transferStateTo(1);
    }

    /**
     * Wraps one ready source: each createDataSource call hands back the same instance, and no
     * native source is offered.
     */
    private static IDataSourceFactory factoryOf(IDataSource source) {
        return new IDataSourceFactory() {
            @Override
            public IDataSource createDataSource() {
                return source;
            }

            @Override
            public com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource getNativeDataSource() {
                return null;
            }
        };
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        // File descriptors, uri loaders and track lists are refused with IllegalArgumentException,
        // and the state stays as it was.
        throw new IllegalArgumentException("file descriptors are not supported");
    }

    @Override
    public void setDataSource(String path) {
        setSource(factoryOf(new FileDataSource(path)));
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, (Map<String, String>) null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // A uri with no scheme or the file scheme is played from its path; any other scheme is
        // read over HTTP with the given headers.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            setDataSource(uri.getPath());
        } else {
            setSource(factoryOf(new HttpDataSource(uri, headers, new DefaultHttpClient())));
        }
    }

    /**
     * Streams a remote uri into a file in the cache folder through a CacheDataSource that reports
     * buffering to the listener; a local uri is played from its file.
     */
    public void setDataSource(Context context, Uri uri, CacheDataSource.Listener listener) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            setDataSource(uri.getPath());
            return;
        }
        // The file name comes from the hash of the uri text, so the same uri maps to the same file
        // in the cache folder.
        File cacheFile = new File(context.getCacheDir(), "stream_" + Integer.toHexString(uri.toString().hashCode()));
        try {
            // Creates the file, or empties one left from before, so the cache starts without old
            // bytes; a failure is reported as IllegalArgumentException.
            new FileOutputStream(cacheFile).close();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot create " + cacheFile, e);
        }
        // A loader that needs no lookup: it hands the uri straight back as the streaming request
        // and never counts as loading.
        UriLoader uriLoader = new UriLoader() {
            @Override
            public void startLoading(long timeout, TimeUnit timeUnit, Callback callback) {
                callback.onUriLoaded(new StreamingRequest(uri, null));
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void cancelLoading() {
            }
        };
        // The cache reads from the local file while the loader downloads over HTTP and writes that
        // same file through a FileDataSink.
        CacheDataSource source = new CacheDataSource(new FileDataSource(cacheFile.getPath()), l -> new DefaultLoader(null, uriLoader, l) {
            @Override
            protected IDataSource createDataSource(StreamingRequest request) {
                return new HttpDataSource(request.uri, request.headers, new DefaultHttpClient());
            }

            @Override
            protected DataSink createDataSink(StreamingRequest request) {
                return new FileDataSink(cacheFile.getPath());
            }
        });
        source.setListener(listener);
        setSource(factoryOf(source));
    }

    @Override
    public void setDataSource(IMediaHTTPService httpService, Uri uri) {
        // Reads over HTTP through the given service, without extra headers.
        setSource(factoryOf(new HttpDataSource(uri, null, httpService)));
    }

    @Override
    public void setDataSource(Context context, UriLoader uriLoader) {
        throw new IllegalArgumentException("uri loaders are played by the system player");
    }

    @Override
    public void setDataSource(IDataSourceFactory factory) {
        setSource(factory);
    }

    @Override
    public void setDataSource(TrackInfo info) {
        throw new IllegalArgumentException("track lists are not supported");
    }

    @Override
    public void prepare() {
        // Preparing is allowed from initialized or from stopped, so a stopped song can be prepared
        // again.
        if (state != 1 && state != 6) throw new IllegalStateException("prepare in state " + state);
        transferStateTo(2);
        // Returns at once because the decoder is built on the executor; any uncaught exception
        // there becomes error 91 with extra 3.
        executor.execute(this::prepareInternal, (t, e) -> fail(ERROR_PREPARE, 3, 0));
    }

    @Override
    public void prepareAsync() {
        // Same as prepare, which already does its work in the background.
        prepare();
    }

    private void prepareInternal() {
        IDataSource source;
        try {
            // A factory that throws DataSourceException gives error 91 with extra 1.
            source = sourceFactory.createDataSource();
        } catch (DataSourceException e) {
            fail(ERROR_PREPARE, 1, 0);
            return;
        }
        // The constructor flag fixes which decoder type is used.
        BaseDecoder d = preferMediaCodec ? new MediaCodecDecoder() : new NativeDecoder();
        int ret = d.init(source);
        // A nonzero init result, or a decoder that gives no audio information, counts as failure;
        // the decoder is released before the error is reported.
        if (ret != 0 || d.getAudioInformation() == null) {
            d.release();
            fail(ERROR_PREPARE, 2, ret);
            return;
        }
        synchronized (lock) {
            // reset, stop or release may have run while init was busy; in that case the new
            // decoder is dropped and nothing is reported.
            if (state != 2) {
                d.release();
                return;
            }
            // A decoder kept from an earlier preparation, before a stop, is released before the
            // new one replaces it.
            if (decoder != null) decoder.release();
            decoder = d;
            information = d.getAudioInformation();
        }
        // Listeners learn the format before the prepared state is set, outside the lock, starting
        // at position 0.
        for (IAudioListener l : audioListeners) l.onPlayerReady(d.getAudioInformation(), 0);
        synchronized (lock) {
            // Checked again because another thread may have changed the state while the listeners
            // ran.
            if (state != 2) return;
            transferStateTo(3);
        }
        PlayerListenerCallback cb = callback;
        if (cb != null) post(() -> cb.onPrepared(this));
    }

    @Override
    public void start() {
        // Starting is allowed only from prepared, paused or completed; any other state throws.
        if (state != 3 && state != 5 && state != 7) throw new IllegalStateException("start in state " + state);
        synchronized (lock) {
            // Restarting after completion rewinds: the loop seeks to 0 before it decodes again.
            if (state == 7) pendingSeek = 0;
            transferStateTo(4);
            startRecordPlayTime();
            // Resumes a track that was paused; before the first loop pass there is no track yet.
            if (audioTrack != null) audioTrack.play();
            // Wakes a loop that is waiting while paused or completed.
            lock.notifyAll();
            if (!threadStarted) {
                threadStarted = true;
                // An uncaught exception in the loop first clears threadStarted, so a later start
                // can launch a new loop, and then reports error 92 with extra 1.
                executor.execute(this::playLoop, (t, e) -> {
                    loopEnded();
                    fail(ERROR_PLAYING, 1, 0);
                });
            }
        }
        PlayerListenerCallback cb = callback;
        if (cb != null) post(() -> cb.onStarted(this));
    }

    private AudioTrack createTrack(AudioInformation info) {
        // The sample rate is cast to int; one channel plays as mono, any other count as stereo,
        // and the encoding is always 16-bit PCM.
        int rate = (int) info.getSampleRate();
        int mask = info.getChannels() == 1 ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO;
        int min = AudioTrack.getMinBufferSize(rate, mask, android.media.AudioFormat.ENCODING_PCM_16BIT);
        AudioAttributes.Builder attributes = new AudioAttributes.Builder();
        // When a legacy stream type was the last setting made, it is used in place of usage and
        // content type.
        if (useLegacyStreamType) attributes.setLegacyStreamType(streamType);
        else attributes.setUsage(usage).setContentType(contentType);
        // The buffer is at least 4096 bytes: if the platform minimum is 3528 bytes, 4096 is used,
        // and a larger minimum is used as it is.
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(attributes.build())
                .setAudioFormat(new android.media.AudioFormat.Builder().setSampleRate(rate).setChannelMask(mask)
                        .setEncoding(android.media.AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(min, 4096)).build();
        // Volumes set before the track existed are applied here.
        track.setStereoVolume(leftVolume, rightVolume);
        return track;
    }

    /** Decodes, processes and writes until the song ends, an error or release. */
    private void playLoop() {
        // src carries the PCM on its way to the track; dest receives a listener's output before
        // the two arrays are swapped.
        BufferInfo src = new BufferInfo(), dest = new BufferInfo();
        while (true) {
            BaseDecoder d;
            AudioTrack track;
            synchronized (lock) {
                // Sleeps while initialized, preparing, prepared, paused or completed; wakes to
                // play in state 4, or to leave in states 0, 6, 8 and 9.
                while (state != 4 && state != 8 && state != 0 && state != 9 && state != 6) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        loopEnded();
                        return;
                    }
                }
                // Leaving clears threadStarted and wakes releaseResources, which waits for that.
                if (state != 4) {
                    loopEnded();
                    return;
                }
                d = decoder;
                // The track is made lazily on the first playing pass, from the prepared format and
                // the attribute settings current at that moment.
                if (audioTrack == null) audioTrack = createTrack(information);
                track = audioTrack;
                // Covers a track that stop has stopped and a newly made track, which starts
                // unplayed.
                if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) track.play();
            }
            int seek = pendingSeek;
            // Seeks run only on this thread: the decoder moves, the track drops the PCM of the old
            // position, and both the listeners and the callback are told.
            if (seek >= 0) {
                pendingSeek = -1;
                d.seekTo(seek);
                track.flush();
                positionMs = seek;
                for (IAudioListener l : audioListeners) l.onPlayerSeekComplete(seek);
                PlayerListenerCallback cb = callback;
                if (cb != null) post(() -> cb.onSeekComplete(this, seek));
            }
            // Asks for the decoder's minimum or 8192 bytes, whichever is larger; for example a
            // minimum of 4608 gives 8192.
            int size = (int) Math.max(d.getMinBufferSize(), 8192);
            src.ensureCapacity(size);
            int n = d.decodeData(size, src.byteArray);
            // Zero bytes means the song has ended; a negative count is a decoding error, reported
            // as 92 with extra 2 and the count as code.
            if (n <= 0) {
                if (n < 0) {
                    loopEnded();
                    fail(ERROR_PLAYING, 2, n);
                    return;
                }
                synchronized (lock) {
                    // If the player has already left state 4, no completion is reported, and the
                    // next pass leaves or waits.
                    if (state != 4) continue;
                    transferStateTo(7);
                    stopRecordPlayTime();
                }
                PlayerListenerCallback cb = callback;
                if (cb != null) post(() -> cb.onCompletion(this));
                // After completion the loop goes back to waiting instead of ending, so start can
                // replay the song from 0.
                continue;
            }
            src.bufferSize = n;
            // Listeners see the format of the prepared stream with each block.
            src.setFormat((int) information.getSampleRate(), information.getChannels());
            for (IAudioListener l : audioListeners) {
                // A listener that returns true has written its result into dest; fillTo then swaps
                // the arrays, so src holds the processed PCM for the next listener and the track,
                // and dest gets the old array to reuse.
                if (l.isEnabled() && l.onPcm(src, dest, positionMs)) dest.fillTo(src);
            }
            // A failed write is an error only while the player is still started; a write that
            // fails after stop, reset or release just lets the next pass leave the loop.
            if (track.write(src.byteArray, 0, src.bufferSize) < 0 && state == 4) {
                loopEnded();
                fail(ERROR_PLAYING, 3, 0);
                return;
            }
            // The position follows the decoder once its block has been written.
            positionMs = d.getCurrentTime();
        }
    }

    @Override
    public void pause() {
        // pause does not fade; it does the same as pauseRealTime.
        pauseRealTime();
    }

    @Override
    public void pauseRealTime() {
        synchronized (lock) {
            // Pausing in any state other than 4 is ignored instead of throwing.
            if (state != 4) return;
            transferStateTo(5);
            stopRecordPlayTime();
            if (audioTrack != null) audioTrack.pause();
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            // Stopping an idle or released player does nothing; from any other state the player
            // moves to 6 and the loop is woken so it ends.
            if (state == 0 || state == 8) return;
            transferStateTo(6);
            stopRecordPlayTime();
            if (audioTrack != null) audioTrack.stop();
            lock.notifyAll();
        }
        // Listeners are told outside the lock.
        for (IAudioListener l : audioListeners) l.onPlayerStopped();
    }

    /**
     * Every way out of the loop calls this, so releaseResources can stop waiting and start can
     * launch a new loop.
     */
    private void loopEnded() {
        synchronized (lock) {
            threadStarted = false;
            lock.notifyAll();
        }
    }

    private void releaseResources(int toState) {
        synchronized (lock) {
            // The new state is set first so the loop sees it and leaves; the track is stopped
            // before the wait.
            transferStateTo(toState);
            stopRecordPlayTime();
            if (audioTrack != null) audioTrack.stop();
            lock.notifyAll();
            boolean interrupted = false;
            // wait gives up the lock, so the loop can take it and call loopEnded; an interrupt
            // does not cut the wait short and is passed back to the thread afterwards.
            while (threadStarted) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) Thread.currentThread().interrupt();
            // Track and decoder are freed only after the loop has ended, so the loop never touches
            // a freed one.
            if (audioTrack != null) audioTrack.release();
            audioTrack = null;
            if (decoder != null) decoder.release();
            decoder = null;
            information = null;
            threadStarted = false;
            lock.notifyAll();
        }
    }

    @Override
    public void reset() {
        // Back to idle, so a new source may be set after this.
        releaseResources(0);
        sourceFactory = null;
        positionMs = 0;
    }

    @Override
    public void release() {
        // The callback is dropped afterwards, yet the posted change to state 8 still reaches the
        // old callback, because transferStateTo captured it.
        releaseResources(8);
        callback = null;
    }

    @Override
    public void seekTo(int msec) {
        // Only records the target, clamping negatives to 0 (seekTo(-5) seeks to 0); the loop
        // applies it on its next pass, while getCurrentPosition shows it at once.
        pendingSeek = Math.max(0, msec);
        positionMs = pendingSeek;
    }

    @Override
    public void flush() {
        synchronized (lock) {
            if (audioTrack != null) audioTrack.flush();
        }
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public long getCurrentPositionFromFile() {
        BaseDecoder d = decoder;
        // 0 before prepare and after reset or release.
        return d == null ? 0 : d.getCurrentTime();
    }

    /** Time the decoder has reached, in milliseconds. */
    public long getDecodeTime() {
        return getCurrentPositionFromFile();
    }

    @Override
    public int getDuration() {
        AudioInformation info = information;
        // 0 until prepared; the duration is cast from long to int.
        return info == null ? 0 : (int) info.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return state == 4;
    }

    @Override
    public int getPlayerState() {
        return state;
    }

    @Override
    public void transferStateTo(int playerState) {
        // Setting the current state again posts no event.
        if (state == playerState) return;
        state = playerState;
        PlayerListenerCallback cb = callback;
        // The callback is read into a local, so the posted event goes to the callback that was set
        // at the time of the change.
        if (cb != null) post(() -> cb.onStateChanged(this, playerState));
    }

    @Override
    public int getPlayerType() {
        // Type 1 marks a software decoding player, as set out in BaseMediaPlayer.
        return 1;
    }

    @Override
    public int getSessionId() {
        AudioTrack track = audioTrack;
        // 0 until the loop has made a track.
        return track == null ? 0 : track.getAudioSessionId();
    }

    @Override
    public void setPlayerListenerCallback(PlayerListenerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
        // The last call of this method or setAudioUsageAndContentType decides the attributes,
        // which take effect only when the next track is made.
        this.useLegacyStreamType = true;
    }

    @Override
    public void setAudioUsageAndContentType(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
        this.useLegacyStreamType = false;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        synchronized (lock) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            // A live track changes at once; otherwise createTrack applies the values later.
            if (audioTrack != null) audioTrack.setStereoVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setWakeMode(Context context, int wakeMode) {
    }

    @Override
    public void addAudioListener(IAudioListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener == null || audioListeners.contains(listener)) return;
        audioListeners.add(listener);
        AudioInformation info = information;
        // A listener added after prepare is told the format and the current position at once.
        if (info != null) listener.onPlayerReady(info, positionMs);
    }

    @Override
    public void removeAudioListener(IAudioListener listener) {
        // onPlayerStopped is called only when the listener was in the chain.
        if (audioListeners.remove(listener)) listener.onPlayerStopped();
    }

    @Override
    public List<IAudioListener> getAudioListenerChain(String key, boolean withAll) {
        for (int i = 0; i < audioListeners.size(); i++) {
            // Takes the first listener with this key: with listeners A, B and C and the key of B,
            // withAll gives [B, C] and otherwise [B]; no match gives an empty list.
            if (audioListeners.get(i).getKey().equals(key)) {
                // The result is a copy, so later changes to the chain do not show in it.
                return new java.util.ArrayList<>(withAll ? audioListeners.subList(i, audioListeners.size()) : audioListeners.subList(i, i + 1));
            }
        }
        return super.getAudioListenerChain(key, withAll);
    }

    @Override
    public SeekTable createSeekTable() {
        // This player builds no seek table.
        return null;
    }

    @Override
    public AudioInformation getCurrentAudioInformation() {
        return information;
    }
}
