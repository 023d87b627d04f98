/*
 * Source-only annotation type naming the int states of a PCM player: idle, started, paused,
 * stopped, prepared, completed and error.
 */
package com.tencent.qqmusicsdk.player.pcmplayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface GeneratePCMPlayerState {
    /**
     * The values are not contiguous (1, 3 and 6 are skipped), so a state cannot be used as an
     * array index or walked as 0 to 6.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PREPARED = 7;
    public static final int STATE_COMPLETED = 8;
    public static final int STATE_ERROR = 9;

    @NotNull
    public static final Companion CONSTANTS = Companion.INSTANCE;

    /**
     * Mirrors each outer state under a _VALUE name with the same number; keep both sets identical
     * when adding or changing a state.
     */
    final class Companion {
        public static final int STATE_IDLE_VALUE = 0;
        public static final int STATE_STARTED_VALUE = 2;
        public static final int STATE_PAUSED_VALUE = 4;
        public static final int STATE_STOPPED_VALUE = 5;
        public static final int STATE_PREPARED_VALUE = 7;
        public static final int STATE_COMPLETED_VALUE = 8;
        public static final int STATE_ERROR_VALUE = 9;

        public static final Companion INSTANCE = new Companion();
    }
}
