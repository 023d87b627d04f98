/*
 * Acts only if the hub state is 4 when the task runs. It then sets state 3, adds the slaver
 * session to the hub's idle sessions and clears the slaver slot; in any other state it does
 * nothing.
 */
package com.tencent.wns.session;

import com.tencent.wns.log.WnsLogger;

/**
 * 进入省电模式的任务
 *
 */
final class PowerSavingTask implements Runnable {

    final SessionHub hub;

    PowerSavingTask(SessionHub hub) {
        this.hub = hub;
    }

    @Override
    public void run() {
        // 省电模式下关闭SlaverSession
        if (hub.state == 4) {
            WnsLogger.warn("WNS#SessionManager", "enterPowerSavingMode close SlaverSession");
            hub.setState(3);
            hub.idleSessions.add(hub.slaverSession);
            hub.slaverSession = null;
        }
    }
}
