/*
 * String names of the playback modes the player supports: single, single cycle, list, list cycle
 * and random.
 */
package com.tencent.ai.tvs.tvsinterface;

/**
 * 播放器支持的模式
 */
public final class PlayModes {

    public static final String SINGLE_MODE = "SingleMode";

    public static final String SINGLE_CYCLE_MODE = "SingleCycleMode";

    public static final String LIST_MODE = "ListMode";

    public static final String LIST_CYCLE_MODE = "ListCycleMode";

    public static final String RANDOM_MODE = "RandomMode";

}
