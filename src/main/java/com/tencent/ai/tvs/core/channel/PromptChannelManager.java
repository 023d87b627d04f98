package com.tencent.ai.tvs.core.channel;

import com.tencent.ai.tvs.core.focus.ChannelFocusManager;

/**
 * A single-listener manager bound to PROMPT_SOUND. The tag labels its log lines.
 */
public final class PromptChannelManager extends ChannelManager {
    public PromptChannelManager(ChannelFocusManager channelManager) {
        super(channelManager, MediaChannel.PROMPT_SOUND);
    }
    @Override
    final String getTag() {
        return "PromptChannelManager";
    }
}
