/*
 * Callbacks a player can invoke for errors, loading and playing flags, state with its
 * playWhenReady flag, extras, playback position and buffered position.
 */
package dordara.wave;

import android.os.Bundle;
import android.support.annotation.NonNull;

public interface PlayerListener {
    void onError(@NonNull PlaybackException error);
    void onLoadingChanged(boolean isLoading);
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    void onPlayingChanged(boolean isPlaying);

    void onExtrasChanged(Bundle extras);
    void onPositionChanged(long position);
    void onBufferChanged(long position, long bufferedPosition);
}
