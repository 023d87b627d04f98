package com.tencent.ai.tvs.tvsinterface;

/**
 * This interface is used to notify when dialog reset.
 *
 */
public interface ResetCallback {

    /**
     * Notifies when the dialog reseted.
     */
    void onReset();
}
