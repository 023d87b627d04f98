/*
 * Media player contract that adds entering and exiting a channel on behalf of a ChannelObserver,
 * and a check of whether the channel is active.
 */
package com.tencent.ai.tvs.core.channel;

import com.tencent.ai.tvs.tvsinterface.IMediaPlayer;

public interface ChannelController extends IMediaPlayer {

    boolean exit(ChannelObserver observer, boolean allInvalid);
    boolean exitWithFlag(ChannelObserver observer, boolean da, boolean allInvalid);
    boolean enter(ChannelObserver observer, boolean needAudioFocus, boolean allInvalid, String label);

    boolean isActive();
}
