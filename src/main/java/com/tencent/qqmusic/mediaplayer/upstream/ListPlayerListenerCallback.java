/*
 * Fans each player event out to a list of PlayerListenerCallback instances, skipping null entries,
 * so a player can hold one callback that stands for many. The list is a CopyOnWriteArrayList, so
 * every dispatch iterates over a snapshot: listeners added or removed during a callback do not
 * change the dispatch already running, and dispatch takes no lock. The add, remove, clear and copy
 * methods are synchronized on this object, which orders them against each other while the dispatch
 * methods stay unsynchronized.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListPlayerListenerCallback implements PlayerListenerCallback {
    /**
     * Writes made directly to this public list skip this object's monitor; copy-on-write still
     * lets them run alongside iteration.
     */
    public final CopyOnWriteArrayList<PlayerListenerCallback> listeners = new CopyOnWriteArrayList();

    /**
     * Like every dispatch method here, walks the current snapshot in insertion order; a listener
     * that throws stops delivery to those after it, since nothing catches the exception.
     */
    public void onBufferingUpdate(BaseMediaPlayer player, int value) {
        Iterator<PlayerListenerCallback> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListenerCallback callback = iterator.next();
            if (callback != null) {
                callback.onBufferingUpdate(player, value);
            }
        }

    }

    /**
     * Duplicates are kept, so a callback added twice gets each event twice and removeListener
     * takes out only its first occurrence; a null entry is accepted and later skipped by dispatch.
     */
    public synchronized void addListener(PlayerListenerCallback listener) {
        this.listeners.add(listener);
    }

    /**
     * Copies through the other object's getListeners, so that object's lock is taken while this
     * one is held; passing this object itself doubles every entry.
     */
    public synchronized void addAllFrom(ListPlayerListenerCallback another) {
        this.listeners.addAll(another.getListeners());
    }

    public synchronized void addAllListeners(List<PlayerListenerCallback> listeners) {
        this.listeners.addAll(listeners);
    }

    public void onPrepared(BaseMediaPlayer player) {
        Iterator<PlayerListenerCallback> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListenerCallback callback = iterator.next();
            if (callback != null) {
                callback.onPrepared(player);
            }
        }

    }

    public void onCompletion(BaseMediaPlayer player) {
        Iterator<PlayerListenerCallback> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListenerCallback callback = iterator.next();
            if (callback != null) {
                callback.onCompletion(player);
            }
        }

    }

    public synchronized void clearListeners() {
        this.listeners.clear();
    }

    public synchronized void removeListener(PlayerListenerCallback listener) {
        this.listeners.remove(listener);
    }

    /**
     * Returns a fresh ArrayList, so callers can change it without touching the list events are
     * dispatched from.
     */
    public synchronized List<PlayerListenerCallback> getListeners() {
        List<PlayerListenerCallback> ret = new ArrayList();
        ret.addAll(this.listeners);
        return ret;
    }

    public void onSeekComplete(BaseMediaPlayer player, int value) {
        Iterator<PlayerListenerCallback> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListenerCallback callback = iterator.next();
            if (callback != null) {
                callback.onSeekComplete(player, value);
            }
        }

    }

    public void onStarted(BaseMediaPlayer player) {
        Iterator<PlayerListenerCallback> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListenerCallback callback = iterator.next();
            if (callback != null) {
                callback.onStarted(player);
            }
        }

    }

    public void onError(BaseMediaPlayer player, int what, int extra, int code) {
        Iterator<PlayerListenerCallback> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListenerCallback callback = iterator.next();
            if (callback != null) {
                callback.onError(player, what, extra, code);
            }
        }

    }

    public void onStateChanged(BaseMediaPlayer player, int value) {
        Iterator<PlayerListenerCallback> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            PlayerListenerCallback callback = iterator.next();
            if (callback != null) {
                callback.onStateChanged(player, value);
            }
        }

    }
}
