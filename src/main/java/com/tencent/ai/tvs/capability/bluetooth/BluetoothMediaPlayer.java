/*
 * A media player that plays nothing: duration and position are always 0, isPlaying is always true,
 * and the play, prepare, source and cancel calls do nothing. Its only work is keeping listeners
 * and, in setUrl, passing the URL to each listener's onResume.
 */
package com.tencent.ai.tvs.capability.bluetooth;

import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class BluetoothMediaPlayer implements IMediaPlayer {
    /**
     * Add and remove check contains first, so a listener is held at most once and removing an
     * absent one is harmless.
     */
    private List<IMediaPlayerListener> listeners = Collections.synchronizedList(new LinkedList<>());

    @Override
    public final long getDuration() {
        return 0L;
    }

    @Override
    public final void setSource(IMediaPlayer.MediaSource source) {
    }

    @Override
    public final void addListener(IMediaPlayerListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    @Override
    public final void play(String token) {
    }

    @Override
    public final void playFrom(String token, int position) {
    }

    @Override
    public final long getPosition() {
        return 0L;
    }

    @Override
    public final void removeListener(IMediaPlayerListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }

    }

    @Override
    public final void prepare(String token) {
    }

    @Override
    public final void setUrl(String url) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without upsetting the loop; null entries are skipped.
        for (IMediaPlayerListener listener : new LinkedList<>(this.listeners)) {
            if (null != listener) {
                listener.onResume(url);
            }
        }

    }

    @Override
    public final boolean isPlaying() {
        return true;
    }

    @Override
    public final void cancelPlay(String token) {
    }
}
