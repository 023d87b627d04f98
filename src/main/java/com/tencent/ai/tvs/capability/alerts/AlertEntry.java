package com.tencent.ai.tvs.capability.alerts;

import com.tencent.ai.tvs.capability.alerts.data.Alert;

/**
 * One scheduled alert as AlertsCapability keeps it. Only an alert whose time is still ahead is
 * valid; a cancelled entry is never valid again.
 */
final class AlertEntry {
    final Alert alert;
    private volatile boolean cancelled;

    AlertEntry(Alert alert) {
        this.alert = alert;
    }

    boolean isValid() {
        return alert != null && !cancelled && alert.getScheduledTimeUnix() > System.currentTimeMillis();
    }

    void cancel() {
        cancelled = true;
    }
}
