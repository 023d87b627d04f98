package com.tencent.ai.tvs.tvsinterface;

/**
 * 暂停回调
 */
public interface PauseCallback {
    /**
     * called when the state changes to paused.
     */
    void onPaused();

    /**
     * called when the state changes to not paused.
     */
    void onResumed();
}
