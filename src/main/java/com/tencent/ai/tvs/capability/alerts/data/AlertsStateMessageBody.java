package com.tencent.ai.tvs.capability.alerts.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.util.List;

/**
 * The AlertsState message body data structure.
 */
public class AlertsStateMessageBody extends MessageBody {

    /**
     * List of active alerts at the time this event was generated.
     */
    public List<AlertBaseInfo> activeAlerts;
    /**
     * List of all alerts at the time this event was generated.
     */
    public List<AlertBaseInfo> allAlerts;

    /**
     * AlertsState
     *
     * @param allAlerts    allAlerts
     * @param activeAlerts activeAlerts
     */
    public AlertsStateMessageBody(List<AlertBaseInfo> allAlerts, List<AlertBaseInfo> activeAlerts) {
        // Both lists are stored by reference, so later changes to them show here. The constructor
        // takes all alerts first, then active alerts.
        this.allAlerts = allAlerts;
        this.activeAlerts = activeAlerts;
    }
}
