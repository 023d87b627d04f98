package com.tencent.ai.tvs.tvsinterface;

/**
 * This callback is deprecated.
 */
@Deprecated
public interface LegacyCallback {
    /**
     * Called when opened.
     */
    void onOpen();

    /**
     * Called when closed.
     */
    void onClose();
}
