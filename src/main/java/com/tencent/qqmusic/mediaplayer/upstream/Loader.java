/*
 * Contract for a background loader of a Chunk that reports bundles, progress, completion, errors
 * and loading-state changes to its Listener; a Factory binds each new Loader to one listener.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface Loader {
    void cancel();

    boolean isLoading();

    interface Listener {
        void onBundle(Bundle bundle);

        void onComplete();

        void onError(IOException error);

        void onProgress(long bytes, long length);

        void onStateChanged(boolean isLoading);
    }

    interface Factory {
        Loader create(Listener listener);
    }

    void startLoading(@NonNull Chunk chunk);

    long getPosition();

    void prepare() throws IOException;

    void shutdown() throws InterruptedException;
}
