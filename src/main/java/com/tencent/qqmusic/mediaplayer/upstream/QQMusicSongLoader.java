/*
 * Wraps a loader built by a Factory and passes every Loader call straight to it. It also taps the
 * observable of requests that the inner loader receives, so the OnUriChanged callback, when given,
 * hears the first address of each request. setLimit and the info collection calls reach the inner
 * loader only when it implements Limitable or Collectable, and do nothing otherwise.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;

import rx.Observable;

/**
 * The loader of a QQ song: the loader made by the factory does the work, and every address the
 * request observable gives is first reported to the OnUriChanged listener. Limits and info
 * collection are passed on to the inner loader when it takes them.
 */
public class QQMusicSongLoader implements Loader, Collectable, Limitable {

    public interface OnUriChanged {
        void onUriChanged(Uri uri);
    }

    public interface Factory {
        Loader create(Loader.Listener listener, Observable<StreamingRequest> observable);
    }

    @NonNull
    public final PlayArgs playArgs;
    @NonNull
    private final Loader loader;

    public QQMusicSongLoader(@NonNull PlayArgs playArgs, @NonNull Observable<StreamingRequest> observable, @NonNull Loader.Listener listener,
                             @NonNull Factory factory, final OnUriChanged onUriChanged) {
        this.playArgs = playArgs;
        // With no callback the observable is passed on unchanged; otherwise doOnNext calls it with
        // the first address of each non-null request that has addresses, before the inner loader
        // gets that request.
        this.loader = factory.create(listener, onUriChanged == null ? observable : observable.doOnNext(request -> {
            if (request != null && !request.uris.isEmpty()) onUriChanged.onUriChanged(request.uris.get(0));
        }));
    }

    @Override
    public void cancel() {
        loader.cancel();
    }

    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

    @Override
    public void startLoading(@NonNull Chunk chunk) {
        loader.startLoading(chunk);
    }

    @Override
    public long getPosition() {
        return loader.getPosition();
    }

    @Override
    public void prepare() throws java.io.IOException {
        loader.prepare();
    }

    @Override
    public void shutdown() throws InterruptedException {
        loader.shutdown();
    }

    @Override
    public void setLimit(long limit) {
        // A limit is dropped when the inner loader is not Limitable.
        if (loader instanceof Limitable) ((Limitable) loader).setLimit(limit);
    }

    @Override
    public void collectPlayerInfo(@NonNull PlayerInfoCollector collector) {
        if (loader instanceof Collectable) ((Collectable) loader).collectPlayerInfo(collector);
    }

    @Override
    public void collectErrorInfo(@NonNull ErrorUploadCollector collector) {
        if (loader instanceof Collectable) ((Collectable) loader).collectErrorInfo(collector);
    }
}
