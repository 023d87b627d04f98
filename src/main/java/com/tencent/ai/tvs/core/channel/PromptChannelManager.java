/*
 * Channel manager bound to PROMPT_SOUND; all enter and exit behaviour is inherited, only the log
 * tag differs.
 */
package com.tencent.ai.tvs.core.channel;


public final class PromptChannelManager extends ChannelManager {
    public PromptChannelManager(com.tencent.ai.tvs.core.playback.ChannelManager channelManager) {
        super(channelManager, MediaChannel.PROMPT_SOUND);
    }
    @Override
    final String getTag() {
        return "PromptChannelManager";
    }
}
