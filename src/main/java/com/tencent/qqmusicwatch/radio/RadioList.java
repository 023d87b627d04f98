/*
 * Base for radio playlists that adds song-list operations to AsyncLoadList. tryLoad starts a load
 * only when the subclass's shouldLoadNext allows it, then calls prepareLoad, whose default does
 * nothing, so a subclass must override prepareLoad for tryLoad to have any effect.
 */
package com.tencent.qqmusicwatch.radio;

import android.os.Looper;

import com.tencent.component.song.SongInfo;

import java.util.ArrayList;

public abstract class RadioList extends AsyncLoadList {
    /**
     * Upper bound on the song list, applied by subclasses' addSong.
     */
    protected int maxSize = 100;

    public abstract void addSong(SongInfo song);

    protected abstract boolean shouldLoadNext();

    protected abstract void startLoad(Looper looper);

    public abstract ArrayList<SongInfo> getSongs();

    public abstract void removeSong(SongInfo song);

    public abstract String getName();

    public abstract SongInfo getCurrentSong();

    public abstract String getRadioId();

    protected LoadCallback callback = null;

    public abstract long getChannelId();

    public abstract boolean isLoading();

    private void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    private static boolean isDisabled() {
        return false;
    }

    public void prepareLoad(Looper looper) {}

    public final void tryLoad(Looper looper) {
        if (shouldLoadNext()) {
            prepareLoad(looper);
        }
    }

    public interface LoadCallback {
        void onChanged();
    }
}
