/*
 * Holds int sub-codes for video playback errors as compile-time constants, plus one shared
 * instance of the holder class.
 */
package com.tencent.qqmusic.qplayer.core.player.video;

import org.jetbrains.annotations.NotNull;

public final class VideoErrorSubCode {
    public static final int SUB_CODE_B = -808465656;
    public static final int SUB_CODE_C = -825242872;
    public static final int SUB_CODE_D = -858797304;
    public static final int SUB_CODE_E = -875574520;
    public static final int SUB_CODE_F = -1482175736;
    public static final int SUB_CODE_G = -1482175992;

    @NotNull
    public static final VideoErrorSubCode instance = new VideoErrorSubCode();
}
