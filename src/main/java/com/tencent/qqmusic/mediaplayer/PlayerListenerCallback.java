package com.tencent.qqmusic.mediaplayer;

/**
 * Events of a {@link BaseMediaPlayer}.
 */
public interface PlayerListenerCallback {
    void onPrepared(BaseMediaPlayer player);

    void onStarted(BaseMediaPlayer player);

    void onCompletion(BaseMediaPlayer player);

    void onSeekComplete(BaseMediaPlayer player, int position);

    /** Buffered share of the stream, in percent; only streaming players report it. */
    default void onBufferingUpdate(BaseMediaPlayer player, int percent) {
    }

    void onStateChanged(BaseMediaPlayer player, int state);

    /** what/extra name the failure; code is the decoder's or server's own error code. */
    void onError(BaseMediaPlayer player, int what, int extra, int code);

    /** Play position moved on, in milliseconds; only some players report it. */
    default void onProgressUpdate(BaseMediaPlayer player, int currentTime) {
    }
}
