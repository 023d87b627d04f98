package com.tencent.ai.tvs.tvsinterface;

/**
 * Implementers should expect onDisconnected both for a lost link and for a deliberate close.
 */
public interface ConnectionCallback {

    /**
     * Called when the connection has been established.
     */
    void onConnected();

    /**
     * Called when the connection has been lost or closed.
     */
    void onDisconnected();

}
