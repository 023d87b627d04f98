/*
 * Lets one StateListener at a time hold a single channel, created once from the playback
 * ChannelManager for the MediaChannel that a subclass passes in. The controller only ever sees the
 * same ProxyChannelObserver. Handing the channel to a new listener therefore swaps the proxy's
 * callback instead of registering a new observer. enter and exit both read the current listener
 * from that proxy, so it is the shared state between them.
 */
package com.tencent.ai.tvs.core.channel;

import com.tencent.ai.tvs.tvsinterface.StateListener;
import com.tencent.ai.tvs.util.Logger;

public abstract class ChannelManager {

    private com.tencent.ai.tvs.core.playback.ChannelManager channelManager;
    private com.tencent.ai.tvs.core.channel.ChannelController controller;
    private com.tencent.ai.tvs.core.channel.ProxyChannelObserver observer;

    abstract String getTag();

    public ChannelManager(com.tencent.ai.tvs.core.playback.ChannelManager channelManager, com.tencent.ai.tvs.core.channel.MediaChannel channel) {
        this.channelManager = channelManager;
        this.controller = this.channelManager.createChannel(null, channel);

        this.observer = new com.tencent.ai.tvs.core.channel.ProxyChannelObserver();
    }

    /**
     * Only the listener that currently holds the channel can release it; a null or different
     * listener is ignored. The proxy callback is cleared after the exit call.
     */
    public final void exit(StateListener listener) {
        com.tencent.ai.tvs.tvsinterface.StateListener currentChannel = this.observer.getCallback();
        Logger.info(getTag(),  "exit : " + listener + ", current : " + currentChannel);
        if (listener == null) {
            return;
        }
        if (currentChannel == listener) {
            this.controller.exit(this.observer, false);
            this.observer.setCallback((StateListener)null);
        }
    }

    public final void enter(StateListener listener, String label) {
        com.tencent.ai.tvs.tvsinterface.StateListener currentChannel = this.observer.getCallback();
        Logger.info(getTag(),  "enter : " + listener + ", current : " + currentChannel);
        if (listener == null) {
            return;
        }

        // The previous holder is told to stop before it is replaced. A repeated enter by the same
        // listener does not stop it.
        boolean changed = currentChannel != listener;
        if (changed && currentChannel != null) {
            currentChannel.onStop();
        }

        // While the callback is null, any observer event raised during the exit below reaches no
        // listener.
        this.observer.setCallback((StateListener)null);

        boolean active = this.controller.isActive();
        if (!active) {
            this.controller.exit(this.observer, false);
        }

        this.observer.setCallback(listener);
        // An inactive channel is re-entered with audio focus requested. An already active channel
        // is not re-entered, so a new holder gets onStart directly.
        if (!active) {
            this.controller.enter(this.observer, true, true, label);
        } else if (changed) {
            listener.onStart();
        }

    }
}
