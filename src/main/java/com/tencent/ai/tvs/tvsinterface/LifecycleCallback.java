package com.tencent.ai.tvs.tvsinterface;

/**
 * Informs the client App about the lifecycle state of an AI service.
 */
public interface LifecycleCallback {

    /**
     * Notifies the client that the AI service has started from the lifecycle perspective.
     */
    void onStart();

    /**
     * Checks if the AI service is running.
     *
     * @return true if this service is running
     */
    boolean isRunning();
}
