package com.tencent.qqmusic.mediaplayer.upstream;

import java.util.concurrent.TimeUnit;

/**
 * Finds the address of a stream before it is played, which may take a while.
 */
public interface UriLoader {
    /** Starts looking the address up; the callback gets the result within the timeout. */
    void startLoading(long timeout, TimeUnit timeUnit, Callback callback);

    boolean isLoading();

    void cancelLoading();

    interface Callback {
        void onUriLoaded(StreamingRequest request);

        void onUriLoadCancelled();

        void onUriLoadFailed(Throwable error);
    }
}
