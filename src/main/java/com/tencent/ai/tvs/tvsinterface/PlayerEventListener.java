package com.tencent.ai.tvs.tvsinterface;

/**
 * Listens to a third-party player; its Callback is told when such a player enters or leaves.
 */
public interface PlayerEventListener {

    interface Callback {
        void onPlayerEntered(String packageName);

        void onPlayerExited(String packageName);
    }
}
