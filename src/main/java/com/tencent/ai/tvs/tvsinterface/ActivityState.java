/*
 * Three string constants naming an activity state; callers compare against them by string value.
 */
package com.tencent.ai.tvs.tvsinterface;

/**
 * 状态常量
 */
public final class ActivityState {
    public static final String STATE_INACTIVE = "INACTIVE";
    public static final String STATE_ACTIVE = "ACTIVE";
    public static final String STATE_PAUSED = "PAUSED";
}
