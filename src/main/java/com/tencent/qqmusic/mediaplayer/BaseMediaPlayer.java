package com.tencent.qqmusic.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audioplaylist.TrackInfo;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPService;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.UriLoader;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A player of one song. States: 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 started,
 * 5 paused, 6 stopped, 7 completed, 8 released, 9 error.
 * It also counts the time the song has really been playing ({@link #getCurPlayTime()}).
 */
public abstract class BaseMediaPlayer {

    private long playTimeMs;
    private long playStartedAt = -1;

    public abstract void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setDataSource(IMediaHTTPService httpService, Uri uri) throws IllegalStateException, IllegalArgumentException;

    public abstract void setDataSource(Context context, UriLoader uriLoader);

    public abstract void setDataSource(IDataSourceFactory factory) throws IllegalArgumentException, IllegalStateException, DataSourceException;

    public abstract void setDataSource(TrackInfo info) throws IllegalArgumentException, IllegalStateException, DataSourceException, IOException;

    public abstract void prepare() throws IOException, IllegalStateException;

    public abstract void prepareAsync() throws IllegalStateException, IOException;

    public abstract void start() throws IllegalStateException;

    public abstract void pause() throws IllegalStateException;

    /** Pauses at once, without fading out. */
    public abstract void pauseRealTime() throws IllegalStateException;

    public abstract void stop() throws IllegalStateException;

    public abstract void reset() throws IllegalStateException;

    public abstract void release();

    public abstract void seekTo(int msec) throws IllegalStateException;

    /** Drops what is buffered for output. */
    public abstract void flush();

    public abstract long getCurrentPosition();

    /** Position reached in the decoded file, in milliseconds. */
    public abstract long getCurrentPositionFromFile() throws IllegalStateException;

    public abstract int getDuration() throws IllegalStateException;

    public abstract boolean isPlaying() throws IllegalStateException;

    public abstract int getPlayerState();

    /** Moves to the state and tells the listener. */
    public abstract void transferStateTo(int playerState);

    /** 0 for the system player; 1 and 2 for the software decoding players. */
    public abstract int getPlayerType();

    public abstract int getSessionId();

    public abstract void setPlayerListenerCallback(PlayerListenerCallback callback);

    public abstract void setAudioStreamType(int streamType);

    public abstract void setAudioUsageAndContentType(int usage, int contentType);

    public abstract void setVolume(float leftVolume, float rightVolume) throws IllegalStateException;

    public abstract void setWakeMode(Context context, int wakeMode);

    public abstract void addAudioListener(IAudioListener listener);

    public abstract void removeAudioListener(IAudioListener listener);

    public abstract SeekTable createSeekTable() throws IllegalStateException;

    public abstract AudioInformation getCurrentAudioInformation();

    public void setDataSourcePath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(path);
    }

    public void setDataSourceFromUri(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri);
    }

    public void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, headers);
    }

    public void setDataSourceFactory(IDataSourceFactory factory) throws IllegalArgumentException, IllegalStateException, DataSourceException {
        setDataSource(factory);
    }

    /**
     * The effects of the chain named by key, with every effect after it when withAll; a player
     * without a PCM chain has none.
     */
    public List<IAudioListener> getAudioListenerChain(String key, boolean withAll) {
        return Collections.emptyList();
    }

    /** Output at the song's own bit depth and rate; only decoding players support it. */
    public void setHighQualityOutput(boolean enabled) {
    }

    /** Output format of the MediaCodec decoder; only decoding players use MediaCodec. */
    public void setMediaCodecQualityFormat(int format) {
    }

    /** A volume fade-in starts; players that fade their own output take note. */
    public void notifyFadeInStart() {
    }

    /** A volume fade-out starts; players that fade their own output take note. */
    public void notifyFadeOutStart() {
    }

    /** Starts counting play time; called when playing starts. */
    protected synchronized void startRecordPlayTime() {
        if (playStartedAt < 0) playStartedAt = SystemClock.elapsedRealtime();
    }

    /** Stops counting play time; called when playing pauses or stops. */
    protected synchronized void stopRecordPlayTime() {
        if (playStartedAt >= 0) {
            playTimeMs += SystemClock.elapsedRealtime() - playStartedAt;
            playStartedAt = -1;
        }
    }

    /** Milliseconds this player has been playing, pauses left out. */
    public synchronized long getCurPlayTime() {
        return playTimeMs + (playStartedAt >= 0 ? SystemClock.elapsedRealtime() - playStartedAt : 0);
    }
}
