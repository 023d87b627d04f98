/*
 * Starts a slaver session while an active one exists. It sets the hub state to 5, then either
 * stops the existing slaver's connection or creates a new WnsSession. It opens that session for
 * the hub's uin on the active session's server profile, enters power saving mode and sends a
 * statistics record. With no active session it calls hub.reconnect() instead.
 */
package com.tencent.wns.session;

/**
 * 开启SlaverSession的任务，没有可用session时重连
 *
 */
final class ConnectTask implements Runnable {

    final SessionHub hub;

    ConnectTask(SessionHub hub) {
        this.hub = hub;
    }

    @Override
    public void run() {
        SessionHub hub = this.hub;
                if (hub.activeSession != null) {
                    hub.setState(5);

                    // 创建新session
                    if (hub.slaverSession != null) {
                        hub.slaverSession.stopConnection();

                    } else {
                        hub.slaverSession = new WnsSession();
                    }
                    hub.slaverSession.openSession(hub.uin, hub.activeSession.mServerProfile, false);
                    hub.enterPowerSavingMode();

                    hub.sendDataStatics(hub.uin, hub.activeSession, 10000, false, (byte) 5);
                } else {
                    hub.reconnect();
                }


    }
}
