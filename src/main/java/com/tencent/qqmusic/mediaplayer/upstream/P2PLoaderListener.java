package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Bundle;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface P2PLoaderListener extends Loader.Listener {

    @Override
    void onError(@Nullable IOException error);

    @Override
    void onComplete();

    @Override
    void onBundle(@Nullable Bundle bundle);

    @Override
    void onStateChanged(boolean isLoading);

    @Override
    void onProgress(long bytes, long length);

    /**
     * The wrapped listener that DefaultImpls forwards to. It may be null, and then the helpers
     * drop the event.
     */
    @Nullable Loader.Listener getListener();

    /**
     * The default helper ignores these values and does not forward them.
     */
    void onPlaybackInfo(long first, long second, long third);

    // Default implementation for Kotlin default methods
    final class DefaultImpls {
        /**
         * Forward state change to the wrapped listener
         */
        public static void forwardStateChanged(@NotNull P2PLoaderListener thiz, boolean isLoading) {
            Loader.Listener listener = thiz.getListener();
            if (listener != null) {
                listener.onStateChanged(isLoading);
            }
        }

        /**
         * Forward completion to the wrapped listener
         */
        public static void forwardComplete(@NotNull P2PLoaderListener thiz) {
            Loader.Listener listener = thiz.getListener();
            if (listener != null) {
                listener.onComplete();
            }
        }

        /**
         * Forward error to the wrapped listener
         */
        public static void forwardError(@NotNull P2PLoaderListener thiz, @Nullable IOException error) {
            Loader.Listener listener = thiz.getListener();
            if (listener != null) {
                listener.onError(error);
            }
        }

        /**
         * Forward progress to the wrapped listener
         */
        public static void forwardProgress(@NotNull P2PLoaderListener thiz, long total, long loaded) {
            Loader.Listener listener = thiz.getListener();
            if (listener != null) {
                listener.onProgress(total, loaded);
            }
        }

        /**
         * Playback info is ignored by default
         */
        public static void forwardPlaybackInfo(@NotNull P2PLoaderListener thiz, long first, long second, long third) {
        }

        /**
         * Forward bundle to the wrapped listener
         */
        public static void forwardBundle(@NotNull P2PLoaderListener thiz, @Nullable Bundle bundle) {
            Loader.Listener listener = thiz.getListener();
            if (listener != null) {
                listener.onBundle(bundle);
            }
        }

        /**
         * Get the default wrapped listener (can be overridden)
         * Default implementation returns null
         */
        @Nullable
        public static Loader.Listener getDefaultListener(@NotNull P2PLoaderListener thiz) {
            // Returning null makes every forwarding helper drop its event.
            return null;
        }
    }
}
