package com.tencent.ai.tvs.tvsinterface;

/**
 * Allows you to call actions in the app after an event
 *
 */
public interface ActionCallback {

    /**
     * Called when an action is needed to take place.
     */
    void onAction();

    /**
     * Counterpart of onAction, called when that action is done.
     */
    void onActionDone();

}
