/*
 * Channel manager bound to EXCLUSIVE_MODE; all enter and exit behaviour is inherited, only the log
 * tag differs.
 */
package com.tencent.ai.tvs.core.channel;


public final class ModeChannelManager extends ChannelManager {
    public ModeChannelManager(com.tencent.ai.tvs.core.playback.ChannelManager channelManager) {
        super(channelManager, MediaChannel.EXCLUSIVE_MODE);
    }
    @Override
    final String getTag() {
        return "ModeChannelManager";
    }
}
