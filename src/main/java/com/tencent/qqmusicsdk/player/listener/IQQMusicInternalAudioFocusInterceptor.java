package com.tencent.qqmusicsdk.player.listener;

/**
 * Gets each audio focus change first; true means it handled the change and the player leaves it.
 */
public interface IQQMusicInternalAudioFocusInterceptor {
    boolean onFocusChange(int focusChange);
}
