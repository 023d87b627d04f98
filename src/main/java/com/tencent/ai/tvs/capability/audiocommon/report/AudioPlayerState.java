/*
 * Lifecycle states tracked by AudioPlayerReporter, which starts at FINISHED.
 */
package com.tencent.ai.tvs.capability.audiocommon.report;

public enum AudioPlayerState {
    IDLE,
    PREPARE_PLAYING,
    PLAYING,
    PAUSED,
    FINISHED,
    STOPPED,
    BUFFER_UNDERRUN
}
