package com.tencent.ai.tvs.capability.alerts.data;

import java.io.Serializable;

/**
 * The basic meta data structure of alert.
 */
public class AlertBaseInfo implements Serializable {

    /**
     * Set once in the constructor and never changed afterwards. Serializable, so these fields go
     * into any serialized form.
     */
    protected final String token;
    protected final SetAlertMessageBody.AlertType type;
    protected final String scheduledTime;

    /**
     * No argument is checked, so a null token is accepted. Alert.equals handles a null token.
     */
    public AlertBaseInfo(String token, SetAlertMessageBody.AlertType type,
        String scheduledTime) {
        this.token = token;
        this.type = type;
        this.scheduledTime = scheduledTime;
    }

    // The alert token.
    public final String getToken() {
        return token;
    }

    // The alert type.
    public final SetAlertMessageBody.AlertType getType() {
        return type;
    }

    // The time alert to be fired.
    public final String getScheduledTime() {
        return scheduledTime;
    }
}
