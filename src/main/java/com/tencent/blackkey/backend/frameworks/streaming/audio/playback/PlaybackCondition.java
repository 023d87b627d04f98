/*
 * Lets callers query a single boolean readiness state through isReady.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.playback;

public interface PlaybackCondition {
    boolean isReady();
}
