/*
 * Callbacks for a channel's foreground, background, focus and forced-exit events, plus queries on
 * interruption and retention.
 */
package com.tencent.ai.tvs.core.channel;

public interface ChannelObserver {
    void onForeground(String lastChannel);

    void onFocusChanged(String curChannel, boolean hasFocus);

    boolean canInterrupt();

    void onBackground(String curChannel);

    void onForceExited(String curChannel);

    boolean shouldRetain(String obj);

    void onReset();
}
