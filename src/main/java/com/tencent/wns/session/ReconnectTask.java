/*
 * Reconnects only when reconnection is enabled and the hub state is neither 1 nor 2. It calls
 * findServer(false), stores the profile that follows the current server profile as nextProfile,
 * then calls reconnect().
 */
package com.tencent.wns.session;

/**
 * 重连任务
 *
 */
public final class ReconnectTask implements Runnable {

    final SessionHub hub;

    public ReconnectTask(SessionHub hub) {
        this.hub = hub;
    }

    @Override
    public void run() {
        SessionHub hub = this.hub;
        if (hub.reconnectEnabled && hub.state != 2 && hub.state != 1) {
            hub.findServer(false);
            hub.nextProfile = hub.getNextProfile(hub.serverProfile);

            hub.reconnect();
        }
    }
}
