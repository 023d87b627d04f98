package com.tencent.ai.tvs.tvsinterface;

/**
 * Defines multi-state control for key events
 *
 */
public interface StateListener {

    /**
     * This method is trigger when the event has started.
     */
    void onStart();

    /**
     * This method is triggered when the event is paused.
     */
    void onPause();

    /**
     * This method is triggered when the event has stopped.
     */
    void onStop();

}
