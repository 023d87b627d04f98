package com.tencent.ai.tvs.core.channel;

import com.tencent.ai.tvs.core.focus.ChannelFocusManager;

/**
 * A single-listener manager bound to EXCLUSIVE_MODE. The tag labels its log lines.
 */
public final class ModeChannelManager extends ChannelManager {
    public ModeChannelManager(ChannelFocusManager channelManager) {
        super(channelManager, MediaChannel.EXCLUSIVE_MODE);
    }
    @Override
    final String getTag() {
        return "ModeChannelManager";
    }
}
