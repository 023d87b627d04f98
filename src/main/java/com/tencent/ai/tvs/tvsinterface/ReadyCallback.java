package com.tencent.ai.tvs.tvsinterface;

/**
 * Notifies the app when the device is ready.
 *
 */
public interface ReadyCallback {

    /**
     * Called when the device is ready to take signals from a user.
     */
    void onReady();
}
