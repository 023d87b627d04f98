/*
 * Minimal contract for pausing, resuming and querying the paused state of playback.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components;

public interface PlaybackControl {
    void pause();

    void resume();

    boolean isPaused();
}
