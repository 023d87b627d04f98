/*
 * Closes every session the hub holds, logging the reason first. It sets the hub state to 0 before
 * touching any session. Then, for each non-null slot among main, active and slaver, it closes that
 * session with the same reason and clears the slot.
 */
package com.tencent.wns.session;

import com.tencent.wns.log.WnsLogger;

/**
 * 关闭所有session的任务
 *
 */
public final class CloseSessionTask implements Runnable {

    final SessionHub hub;
    final int reason;

    public CloseSessionTask(SessionHub hub, int reason) {
        this.hub = hub;
        this.reason = reason;
    }

    @Override
    public void run() {
        SessionHub hub = this.hub;
        int nReason = this.reason;
        WnsLogger.warn("WNS#SessionManager", "close " + "nReason = " + nReason);
        hub.setState(0);
        if (hub.mainSession != null) {
            hub.mainSession.closeWithReason(nReason);
            hub.mainSession = null;
        }
        if (hub.activeSession != null) {
            hub.activeSession.closeWithReason(nReason);
            // The active slot is cleared through setActiveSession rather than by direct assignment
            // like the other two slots.
            hub.setActiveSession(null);
        }
        if (hub.slaverSession != null) {
            hub.slaverSession.closeWithReason(nReason);
            hub.slaverSession = null;
        }
    }
}
