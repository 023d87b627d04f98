package com.tencent.qqmusicsdk.player.playermanager;

/**
 * Told when a fade-out has brought the volume down to 0.
 */
public interface OnFadeOutListener {
    void onFadeOut();
}
