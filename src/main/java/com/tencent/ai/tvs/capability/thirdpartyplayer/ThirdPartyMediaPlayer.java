/*
 * Acts as an IMediaPlayer that plays nothing itself but tracks an AudioPlayerState and forwards
 * transitions to registered listeners. Each transition method returns early when the state already
 * matches, so listeners hear each change once; otherwise it stores the new state and notifies a
 * snapshot of the listeners. Position, duration and isPlaying report fixed values.
 */
package com.tencent.ai.tvs.capability.thirdpartyplayer;

import com.tencent.ai.tvs.capability.audiocommon.report.AudioPlayerState;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * implement IMediaPlayer for third party media player and distribute media player related commands to registered IMediaPlayerListener.
 */
public final class ThirdPartyMediaPlayer implements IMediaPlayer {

    private AudioPlayerState state = AudioPlayerState.IDLE;

    /**
     * The synchronized wrapper keeps listener registration from other threads from corrupting the
     * list.
     */
    private List<IMediaPlayerListener> listeners = Collections.synchronizedList(new LinkedList<IMediaPlayerListener>());

    @Override
    public void addListener(IMediaPlayerListener listener) {
        // Checking contains before add keeps each listener registered at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(IMediaPlayerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Notify IMediaPlayerListener that player start playing.
     *
     * @param cid cid
     */
    private void notifyPlaying(String cid) {
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException; null entries are skipped.
        for (IMediaPlayerListener listener : new LinkedList<IMediaPlayerListener>(listeners)) {
            if (null != listener) {
                listener.onStart(cid);
            }
        }
    }

    /**
     * Notify IMediaPlayerListener that player pause playing.
     *
     * @param cid cid
     */
    private void notifyPaused(String cid) {
        for (IMediaPlayerListener listener : new LinkedList<IMediaPlayerListener>(listeners)) {
            if (null != listener) {
                // The pause signal travels through onSeek, which
                // ThirdPartyPlayerCapability.PlayerListener logs and reports as paused, so both
                // sides must change together.
                listener.onSeek(cid);
            }
        }
    }

    /**
     * Notify IMediaPlayerListener that player stop playing.
     *
     * @param cid cid
     */
    private void notifyStopped(String cid) {
        for (IMediaPlayerListener listener : new LinkedList<IMediaPlayerListener>(listeners)) {
            if (null != listener) {
                // Likewise the stop signal uses onResume, which PlayerListener handles as stopped.
                listener.onResume(cid);
            }
        }
    }

    @Override
    public void setUrl(String cid) {
        // Repeated calls while already STOPPED are ignored, e.g. two setUrl calls notify once.
        if (state == AudioPlayerState.STOPPED) {
            return;
        }
        state = AudioPlayerState.STOPPED;
        notifyStopped(cid);
    }

    @Override
    public void prepare(String cid) {
        if (state == AudioPlayerState.PAUSED) {
            return;
        }
        state = AudioPlayerState.PAUSED;
        notifyPaused(cid);
    }

    @Override
    public void play(String cid) {
        if (state == AudioPlayerState.PLAYING) {
            return;
        }
        state = AudioPlayerState.PLAYING;
        notifyPlaying(cid);
    }

    @Override
    public void playFrom(String url, int offset) {
    }

    @Override
    public void cancelPlay(String cid) {
        if (state == AudioPlayerState.PLAYING) {
            return;
        }
        state = AudioPlayerState.PLAYING;
        notifyPlaying(cid);
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setSource(MediaSource mediaSource) {
    }
}
