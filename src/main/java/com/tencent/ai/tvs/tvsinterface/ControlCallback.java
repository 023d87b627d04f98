package com.tencent.ai.tvs.tvsinterface;

/**
 * Notifies the upper logic layer about control key actions.
 */
public interface ControlCallback {

    /**
     * Interface fields are implicitly public static final. No callback method takes this value.
     */
    public static final int CONTROL_NONE = 0;

    /**
     * Used to notify the upper logic layer about the user press on play button.
     */
    void onPlay();

    /**
     * Used to notify the upper logic layer about the user press on skip button.
     */
    void onSkip();

    /**
     * Used to notify the upper logic layer about the user press on mute button.
     */
    void onMute();
}
