/*
 * Wraps an inner Loader made by a Factory and forwards the Loader calls to it, so the inner loader
 * can be replaced without the caller noticing. Events from the inner loader reach the caller's
 * Loader.Listener through LoaderCallback. On HTTP read failures, LoaderCallback also asks the
 * StreamProvider to switch CDN before passing the error on. reloadDataSource opens a fresh stream
 * for the play arguments, builds and prepares a new inner loader, and reports the new URI. Player
 * listeners and progress go to the inner loader when it implements the matching interface.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry;
import com.tencent.blackkey.backend.frameworks.streaming.url.SongUrlManager;
import com.tencent.blackkey.backend.frameworks.streaming.url.StreamProvider;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.OperationListener;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerListener;
import com.tencent.blackkey.media.player.PlayerStateChange;
import com.tencent.blackkey.media.player.exceptions.HttpReadException;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.blackkey.media.player.progress.ProgressListener;
import com.tencent.qqmusic.mediaplayer.upstream.Chunk;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

import io.reactivex.Observable;

import java.io.IOException;

public final class SongLoader implements PlayerListener, ProgressListener, Loader {

    private static final String TAG = "QQMusicSongLoader";

    @NonNull
    private final Factory factory;
    @NonNull
    private final LoaderCallback loaderCallback;
    @Nullable
    private final UriCallback uriCallback;
    @Nullable
    private final CompletionCallback completionCallback;

    @NonNull
    private final PlayArgs args;
    /**
     * Package-visible; the inner LoaderCallback uses it to change CDN on HTTP errors.
     */
    @NonNull
    final StreamProvider streamProvider;
    @NonNull
    private final SongUrlManager songUrlManager;

    /**
     * Replaced by reloadDataSource. Every delegating method reads the current value, so calls made
     * after a reload reach the new loader.
     */
    @NonNull
    private Loader dataSource;
    /**
     * Set to true on the first 403 status seen and left true after that.
     */
    boolean cacheInvalidated;

    public SongLoader(@NonNull Context context,
                      @NonNull PlayArgs args,
                      @NonNull Observable<StreamingRequest> infoSource,
                      @NonNull Loader.Listener loadCallback,
                      @NonNull Factory factory,
                      @Nullable UriCallback uriCallback,
                      @Nullable CompletionCallback completionCallback) {
        this.args = args;
        this.loaderCallback = new LoaderCallback(loadCallback);
        this.factory = factory;
        this.uriCallback = uriCallback;
        this.completionCallback = completionCallback;

        // Both managers are looked up from the modular context of the given Context.
        this.streamProvider = ContextUtilKt.modularContext(context).getManager(StreamProvider.class);
        this.songUrlManager = ContextUtilKt.modularContext(context).getManager(SongUrlManager.class);

        // The inner loader is built at once from the caller's request stream and reports to the
        // wrapping callback rather than to the raw listener.
        this.dataSource = factory.create(loaderCallback, infoSource);
    }

    /**
     * Opens the stream synchronously through the provider registered for args.source. If
     * openStream throws, the old loader stays. If prepare throws, the new loader is already in
     * place but the URI is not reported.
     */
    private void reloadDataSource() throws StreamSourceException, IOException {
        StreamingRequest info = ProviderRegistry.createProvider(args.source).openStream(args);
        this.dataSource = factory.create(loaderCallback, Observable.just(info));
        this.dataSource.prepare();
        if (uriCallback != null) {
            uriCallback.onUri(info.uri);
        }
    }

    @Override
    public final void onProgress(long progress) {
        // Reads the field into a local so the type check and the call use the same loader even if
        // a reload swaps it.
        Loader dataSource = this.dataSource;
        if (dataSource instanceof ProgressListener) {
            ((ProgressListener) dataSource).onProgress(progress);
        }
    }

    // 从 loader 获取 operation detail
    @Override
    public final void setOperationListener(@NonNull OperationListener listener) {
        Loader dataSource = this.dataSource;
        if (dataSource instanceof PlayerListener) {
            ((PlayerListener) dataSource).setOperationListener(listener);
        }
    }

    // 从 loader 获取 state 记录
    @Override
    public final void setStateListener(@NonNull PlayerStateChange listener) {
        Loader dataSource = this.dataSource;
        if (dataSource instanceof PlayerListener) {
            ((PlayerListener) dataSource).setStateListener(listener);
        }
    }

    /**
     * Lifecycle calls go straight to whichever inner loader is current, with no checks of their
     * own.
     */
    @Override
    public final void startLoading(@NonNull Chunk listener) {
        dataSource.startLoading(listener);
    }

    @Override
    public final void prepare() throws IOException {
        dataSource.prepare();
    }

    @Override
    public final boolean isLoading() {
        return dataSource.isLoading();
    }

    @Override
    public final void cancel() {
        dataSource.cancel();
    }

    @Override
    public final void shutdown() throws InterruptedException {
        dataSource.shutdown();
    }

    @Override
    public final long getPosition() {
        return dataSource.getPosition();
    }

    /**
     * Adapts DownloadCallback events to the caller's Loader.Listener; download info and bundles
     * are dropped.
     */
    final class LoaderCallback implements DownloadServiceLoader.DownloadCallback {
        @NonNull
        private final Loader.Listener listener;

        LoaderCallback(@NonNull Loader.Listener listener) {
            this.listener = listener;
        }

        @Override
        public final void onComplete() {
            listener.onComplete();
        }

        @Override
        public final void onProgress(long position, long end) {
            listener.onProgress(position, end);
        }

        @Override
        public final void onDownloadInfo(@NonNull Bundle data) {
        }

        @Override
        public final void onBundle(Bundle data) {
        }

        @Override
        public final void onError(IOException e) {
            // Only an HttpReadException carried as the cause is examined; any other error goes
            // straight to the listener.
            final Throwable cause = e.getCause();
            if (cause instanceof HttpReadException) {
                HttpReadException httpException = (HttpReadException) cause;

                Logger.verbose(TAG, "[onLoadError] got HttpReadException: " + httpException);

                String message;
                // A result state of -12 only logs. Any other failure triggers a CDN change with
                // the failing source and its status code.
                if (httpException.resultState == -12) {
                    message = "[onLoadError] network unavailable!";
                } else {
                    int statusCode = httpException.statusCode;

                    if (statusCode == 403) {
                        // 403表示失败
                        if (!cacheInvalidated) {
                            Logger.debug(TAG, "[onLoadError] invalidate vkey cache");
                            cacheInvalidated = true;
                        }
                    }

                    Logger.debug(TAG, "[onLoadError] statusCode: " + statusCode + ", changing cdn...");

                    streamProvider.changeCdn(httpException.getSource(), statusCode);
                    message = "[onLoadError] can't change cdn anymore! ret: " + 2;
                }

                Logger.verbose(TAG, message);
            }

            // The listener receives the original exception in every case, after any CDN change.
            listener.onError(e);
        }

        @Override
        public final void onStateChanged(boolean success) {
            listener.onStateChanged(success);
        }
    }

    public interface Factory {
        /**
         * Builds an inner loader that reports to the given callback and takes its requests from
         * infoSource.
         */
        Loader create(DownloadServiceLoader.DownloadCallback callback, Observable<StreamingRequest> infoSource);
    }

    public interface UriCallback {
        /**
         * Receives the URI of the stream opened by a reload.
         */
        void onUri(Uri uri);
    }

    public interface CompletionCallback {
        void onComplete();
    }
}
